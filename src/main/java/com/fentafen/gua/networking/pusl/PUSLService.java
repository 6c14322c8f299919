/*
 * Retrofit declarations for the PUSL account endpoints. Every call takes the Authorization and
 * Expires header values that AuthorizationHeaders produces and reports asynchronously through a
 * Callback; the POST calls are form-encoded and send one named field whose value is the argument's
 * string form, which for a PUSLDataMap is JSON.
 */
package com.fentafen.gua.networking.pusl;

import com.fentafen.gua.forgot.GetSecurityQuestionResponse;
import com.fentafen.gua.networking.pusl.json.PUSLResponse;
import com.fentafen.gua.networking.pusl.json.account.CreateUserRequestEnvelope;
import com.fentafen.gua.networking.pusl.json.account.CreateUserResponseEnvelope;
import com.fentafen.gua.networking.pusl.json.questions.SecurityQuestionsResponseEnvelope;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;

public interface PUSLService {

    /**
     * The only call without a body; it needs just the signed headers.
     */
    @ GET("/hrbaccount/questions")
    public void getSecurityQuestions(@Header("Authorization") String authHeader, @Header("Expires") String expires, 
    		Callback<SecurityQuestionsResponseEnvelope> securityQuestionsResponse);
    
    /**
     * The map's JSON form becomes the value of the securityAnswerRequest field.
     */
    @ FormUrlEncoded
    @ POST("/hrbaccount/securityAnswer")
    public void sendForgotPasswordEmail(@Field("securityAnswerRequest") PUSLDataMap uidRequest, @Header("Authorization") String authHeader, @Header("Expires") String expires, 
    		Callback<PUSLResponse> puslResponse);
    
    @ FormUrlEncoded
    @ POST("/hrbaccount/forgotUsername")
    public void sendForgotUsernameEmail(@Field("forgotUsernameRequest") PUSLDataMap emailRequest, @Header("Authorization") String authHeader, @Header("Expires") String expires, 
    		Callback<PUSLResponse> puslResponse);
    
    
    /**
     * Unlike the other POSTs, this sends the user id as a plain string rather than a JSON map.
     */
    @FormUrlEncoded
    @POST("/hrbaccount/securityQuestion")
    public void getSecurityQuestion(@Field("securityQuestionRequest") String userId, @Header("Authorization") String authHeader, @Header("Expires") String expires, 
            Callback<GetSecurityQuestionResponse> getSecurityQuestionResponse);
    
    @FormUrlEncoded
    @POST("/hrbaccount/newPassword")
    public void changePassword(@Field("newPasswordRequest") PUSLDataMap newPasswordRequest, @Header("Authorization") String authHeader, @Header("Expires") String expires, 
            Callback<PUSLResponse> puslResponse);
    
    @FormUrlEncoded
    @POST("/hrbaccount/validateSecurityLink")
    public void validateToken(@Field("validateSecurityLinkRequest") PUSLDataMap validateSecurityLinkRequest, @Header("Authorization") String authHeader, @Header("Expires") String expires, 
            Callback<PUSLResponse> puslResponse);
    
    /**
     * Here the field value is the envelope's own string form rather than a PUSLDataMap.
     */
    @FormUrlEncoded
    @POST("/hrbaccount/create")
    public void createUser(@Field("createRequest") CreateUserRequestEnvelope createRequest, @Header("Authorization") String authHeader, @Header("Expires") String expires, 
    		Callback<CreateUserResponseEnvelope> createUserResponse);
}
