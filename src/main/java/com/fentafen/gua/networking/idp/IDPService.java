/*
 * Retrofit declarations for account management calls on the IDP service: each is an async POST
 * with no body that passes every value, including the new password, email or security answer, as
 * an HTTP header along with an Authorization token and the _idp_fp value, and reports the outcome
 * through a Callback of IDPResponse.
 */
package com.fentafen.gua.networking.idp;

import retrofit.Callback;
import retrofit.http.Header;
import retrofit.http.POST;

public interface IDPService {
	
	@POST("/idp/services/manageAccount/changePassword")
	public void changePassword(@Header("newPassword") String newPassword, @Header("Authorization") String transitToken, @Header("_idp_fp") String _idp_fp, Callback<IDPResponse> idpResponse);

	@POST("/idp/services/manageAccount/changeEmail")
	public void changeEmail(@Header("email") String email, @Header("Authorization") String authToken, @Header("_idp_fp") String fingerPrint, Callback<IDPResponse> idpResponse);

    @POST("/idp/services/manageAccount/changeSecAns")
	public void changeSecurityAnswer(@Header("secQnid") String qnid, @Header("secAns") String answer, @Header("Authorization") String authorization, @Header("_idp_fp") String fingerPrint, Callback<IDPResponse> idpResponse);

    @POST("/idp/services/manageAccount/deleteAccount")
    public void deleteAccount(@Header("Authorization") String userToken, @Header("_idp_fp") String fingerPrint, Callback<IDPResponse> idpResponse);
		
}
