/*
 * Background step after authentication. It builds the session cookie and the other cookies, then
 * fetches the server's list with them. If no server message was recorded, it saves the username,
 * marks the answers qualified unless disqualify is set, and uploads the tax return. It ends by
 * posting SignInResultTask, which reads prefilled and emptyText.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import org.apache.http.cookie.Cookie;
import org.ksoap2.serialization.SoapObject;

class SignInRequestTask implements Runnable {
	final CreateAccountFragment fragment;
	
	SignInRequestTask(CreateAccountFragment o) {
		fragment=o;
	}
	
	public void run() {
		try{
			if (AppUtils.isNetworkAvailable(fragment.getActivity())) {
				// Builds name=value from the session; for example, name S and value V give "S=V".
				String sUsername = new StringBuilder(String.valueOf(fragment.shibbolethSession.getName())).append("=").append(fragment.shibbolethSession.getValue()).toString();
				
				StringBuilder cookies = new StringBuilder();
				// Other cookies are joined as name=value pairs separated by ";" with no space. For
				// example, a=1 and b=2 give "a=1;b=2", and no cookies give an empty string.
				for (Cookie cookie : fragment.shibbolethSession.getOtherCookies()) {
					if (cookies.length() > 0) {
						cookies.append(";");
					}
					cookies.append(cookie.getName());
					cookies.append("=");
					cookies.append(cookie.getValue());
				}
				try {
					SoapObject soapObjectResponse = ServiceFacade.fetchSoapList(sUsername,
							cookies.toString(), fragment.getActivity());
					if(soapObjectResponse != null){
						Object status = soapObjectResponse.getProperty(0);
						// emptyText is set only when the first property reads "false" and
						// serverResponse exists. That text skips the steps below and is shown as
						// an error.
						if(status.toString().equals("false")){
							if(soapObjectResponse.hasProperty("serverResponse")){
							Object serverResponse = soapObjectResponse.getProperty("serverResponse");
							fragment.emptyText = serverResponse.toString();
							}
						}

					}
				} catch (Exception e) {
					ErrorLogger.logException(e);
				}
				AppState.getInstance().setStatus("");

				if(AppUtils.isEmpty(fragment.emptyText)){
				AppUtils.putStringPref("lastUserName", fragment.usernameField.getText().toString()
						.trim());
				if (!fragment.disqualify) {
					AnswerStore firstAnswer = AppState.getInstance().getAppData().getAnswerStore();
					if (firstAnswer != null) {
						firstAnswer.setQualifiedStatus("1");
					}
				}
					TaxReturnHelper.uploadTaxReturn(fragment.getActivity(), false);
				}
			} else {
				// Without network, prefilled is set and nothing is sent.
				fragment.prefilled = true;
			}
		} catch(Exception e){
			ErrorLogger.logException(e);
		}

		TaxPrepMobileApplication.runOnUiThread(new SignInResultTask(this));

	}
}
