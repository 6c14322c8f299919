/*
 * Signs in to the server after authentication by sending the session cookies in a SOAP request.
 * From the MobileGUALoginResult record it sets the fragment's lock, user-type and EULA flags, then
 * posts navigation to the UI thread. A "false" Success, a missing record or any exception posts
 * loginDoneRunnable instead.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import org.apache.http.cookie.Cookie;
import org.ksoap2.serialization.SoapObject;

class SignInRunnable implements Runnable
{
	final LoginFragment fragment;
	
	SignInRunnable(LoginFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run()
	{
		// Builds the main cookie as name=value and joins the other cookies with semicolons and no
		// spaces, as in "a=1;b=2".
		String thisCookie = fragment.session.getName() + "=" + fragment.session.getValue();
		StringBuilder otherCookieTxt = new StringBuilder();
		for(Cookie aCookie : fragment.session.getOtherCookies()) {
			if(otherCookieTxt.length() > 0) {
				otherCookieTxt.append(";");
			}
			otherCookieTxt.append(aCookie.getName());
			otherCookieTxt.append("=");
			otherCookieTxt.append(aCookie.getValue());
		}
		try {
		    
			SoapObject result = ServiceFacade.fetchSoapRecord(thisCookie, otherCookieTxt.toString(),fragment.getActivity().getBaseContext());
			if (result != null && result.hasProperty("MobileGUALoginResult")) 
			{	
				SoapObject _mainRecord = (SoapObject) result.getProperty("MobileGUALoginResult");
				if (_mainRecord.getPropertyAsString("Success").equals("false")) 
				{
					// serverResponse is set before posting, so loginDoneRunnable can pass it to
					// the welcome screen.
					fragment.serverResponse = _mainRecord.getProperty("ServerResponse").toString();
					TaxPrepMobileApplication.runOnUiThread(fragment.loginDoneRunnable);
					return;
				}
				else 
				{
					//Clear the late sign-in flag after a successful login
					AppUtils.putBooleanPref("lateSignIn", false);
					
					String success = _mainRecord.getPropertyAsString("Is1040ezUser");
					String eulaNeeded = _mainRecord.getPropertyAsString("ShowEULA");
					// This code only sets isLocked to true, isEzUser to false and showEula to
					// true; it never resets them.
					if (!success.equalsIgnoreCase("true")) {
						fragment.isLocked = true;
						fragment.isEzUser = false;
					}
					
					if (eulaNeeded.equalsIgnoreCase("true")) {
						fragment.showEula = true;
					}
					
					TaxPrepMobileApplication.runOnUiThread(fragment.navigateRunnable);
				}
			}
			else {
				TaxPrepMobileApplication.runOnUiThread(fragment.loginDoneRunnable);
			}
		} 
		catch (Exception e) {
			ErrorLogger.log(e);
			TaxPrepMobileApplication.runOnUiThread(fragment.loginDoneRunnable);
		}
	}
}
