/*
 * Performs the app login after authentication: it builds cookie strings from the fragment's
 * authentication session, asks the service for a SOAP record and reads the login result. It writes
 * serverResponse, isLocked, isEzUser and showEula on the fragment. It then posts
 * loginSucceededRunnable or loginFailedRunnable to the UI thread for the fragment to act on.
 * shibbolethSession must be set before run, as the auth callback does before it starts
 * loginRunnable.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import org.apache.http.cookie.Cookie;
import org.ksoap2.serialization.SoapObject;

class SecurityChallengeLoginTask implements Runnable {

    final SecurityChallengeFragment fragment;

    SecurityChallengeLoginTask(SecurityChallengeFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {

        // Setup the session headers
        final String sessionCookie = fragment.shibbolethSession.getName()
                + "=" + fragment.shibbolethSession.getValue();

        // The other cookies are joined as name=value pairs split by semicolons: a=1 and b=2 give
        // a=1;b=2, and an empty list gives an empty string. Both strings are built before the try,
        // so an exception here is not reported through loginFailedRunnable.
        StringBuilder fullOtherCookieData = new StringBuilder();
        for (Cookie cookie : fragment.shibbolethSession
                .getOtherCookies()) {
            if (fullOtherCookieData.length() > 0) {
                fullOtherCookieData.append(";");
            }

            fullOtherCookieData.append(cookie.getName());
            fullOtherCookieData.append("=");
            fullOtherCookieData.append(cookie.getValue());
        }

        try {

            SoapObject rootNode = ServiceFacade.fetchSoapRecord(
                    sessionCookie,
                    fullOtherCookieData.toString(),
                    fragment.getActivity().getBaseContext());

            if (rootNode != null) {
                if (rootNode.hasProperty("MobileGUALoginResult")) {
                    SoapObject result = (SoapObject) rootNode
                            .getProperty("MobileGUALoginResult");
                    String success = result.getPropertyAsString("Success");

                    // Only the exact text false counts as failure; any other value, including
                    // False, takes the success path.
                    if (success.equals("false")) {
                        // Keep the server's error and report the failure
                        
                        fragment.serverResponse = result.getProperty(
                                "ServerResponse").toString();
                        
                        TaxPrepMobileApplication.runOnUiThread(
                                fragment.loginFailedRunnable);
                    } else {
                        AppUtils.putBooleanPref("lateSignIn", false);

                        String userType = result.getPropertyAsString("Is1040ezUser");
                        String showEula = result.getPropertyAsString("ShowEULA");

                        // A user who is not a 1040EZ user is locked
                        if (!userType.equalsIgnoreCase("true")) {
                            // These flags are only ever set here, never cleared, so values left on
                            // the same fragment by an earlier attempt stay in place.
                            fragment.isLocked = true;
                            fragment.isEzUser = false;
                        }

                        // Check to see if we show the EULA
                        if (showEula.equalsIgnoreCase("true")) {
                            fragment.showEula = true;
                        }

                        TaxPrepMobileApplication.runOnUiThread(
                                fragment.loginSucceededRunnable);
                    }
                } else {
                    // No login result in the response, so fail
                    TaxPrepMobileApplication.runOnUiThread(
                            fragment.loginFailedRunnable);
                }
            } else {
                // There was no soap object, there must have been an error so fail
                TaxPrepMobileApplication.runOnUiThread(
                        fragment.loginFailedRunnable);
            }
        } catch (Exception e) {
            // An exception here is logged and reported as a failed login.
            ErrorLogger.log(e);
            // The same failure runnable serves the missing-record, missing-result and exception
            // cases, so the fragment cannot tell them apart.
            TaxPrepMobileApplication.runOnUiThread(
                    fragment.loginFailedRunnable);
        }
    }
}
