package com.fentafen.gua;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.fentafen.gua.account.ChangeEmailCommand;
import com.fentafen.gua.account.ChangePasswordCommand;
import com.fentafen.gua.account.ChangeSecurityAnswerCommand;
import com.fentafen.gua.account.CreateAccountCommand;
import com.fentafen.gua.account.CreateAccountDelegate;
import com.fentafen.gua.account.DeleteAccountCommand;
import com.fentafen.gua.account.GetSecurityQuestionsCommand;
import com.fentafen.gua.account.GetSecurityQuestionsDelegate;
import com.fentafen.gua.authentication.EstablishGUASessionCommand;
import com.fentafen.gua.authentication.GetSecurityQuestionDelegate;
import com.fentafen.gua.authentication.LogoutCommand;
import com.fentafen.gua.authentication.ObtainShibbolethSessionDelegate;
import com.fentafen.gua.authentication.ResubmitSessionRequestWithSecurityAnswerCommand;
import com.fentafen.gua.cardproofing.CVVIDProofCommand;
import com.fentafen.gua.cardproofing.CheckCardExistenceCommand;
import com.fentafen.gua.cardproofing.ValidateCardCommand;
import com.fentafen.gua.commands.CommandDelegate;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.forgot.GetSecurityQuestionCommand;
import com.fentafen.gua.forgot.SendForgotPasswordEmailCommand;
import com.fentafen.gua.forgot.SendForgotSecurityAnswerEmailCommand;
import com.fentafen.gua.forgot.SendForgotSecurityAnswerEmailDelegate;
import com.fentafen.gua.forgot.SendForgotUsernameEmailCommand;
import com.fentafen.gua.idproofing.IDProofableUser;
import com.fentafen.gua.idproofing.InitiateCommand;
import com.fentafen.gua.idproofing.InitiateIDProofDelegate;
import com.fentafen.gua.idproofing.ValidateCommand;
import com.fentafen.gua.idproofing.ValidateIDProofDelegate;
import com.fentafen.gua.networking.NetworkClientFactory;
import com.fentafen.gua.networking.idp.IDPService;
import com.fentafen.gua.networking.pusl.PUSLService;
import com.fentafen.gua.networking.pusl.json.account.CreateUserRequest.TaxType;
import com.fentafen.gua.networking.pusl.json.account.UserCredentials;
import com.fentafen.gua.providers.ServiceProvider;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

import retrofit.RequestInterceptor;
import retrofit.RequestInterceptor.RequestFacade;
import retrofit.RestAdapter;
import retrofit.RestAdapter.LogLevel;

/**
 * This class is responsible for managing the various GUA API interactions with authentication/account event requests.
 */
public class AuthenticationManager {

    public static final String BANK_APP_URL = "bank";
    public static final String BLOCKMOBILE_APP_URL = "blockmobile";
    public static final String MOBILE_TAX_PREP_APP_URL = "mtp";

    /**
     * Levels are ordered numbers: HEADERS is 2 and FULL is 3.
     */
    public static final int LOG_LEVEL_NONE = 0;
    /**
     * Each log method below checks level >= threshold. BASIC logs endpoints and failures, HEADERS
     * adds headers and success bodies, FULL adds request params.
     */
    public static final int LOG_LEVEL_BASIC = 1;
    public static final int LOG_LEVEL_HEADERS = 1 << 1;
    public static final int LOG_LEVEL_FULL = 3;

    private static int LOG_LEVEL = LOG_LEVEL_NONE;

    public static int getLogLevel() {
        return LOG_LEVEL;
    }

    /**
     * Any value outside 0 to 3 resets logging to NONE. For example, 4 gives NONE.
     */
    public static void setLogLevel(int logLevel) {
        switch (logLevel) {
            case LOG_LEVEL_NONE:
            case LOG_LEVEL_BASIC:
            case LOG_LEVEL_HEADERS:
            case LOG_LEVEL_FULL:
                LOG_LEVEL = logLevel;
                break;
            default:
                LOG_LEVEL = LOG_LEVEL_NONE;
                break;
        }
    }

    public static void logEndpoint(String url) {
        // Null arguments are skipped silently.
        if (LOG_LEVEL >= LOG_LEVEL_BASIC && url != null) {
            Log.e("GUA", url);
        }
    }

    public static void logHeaders(Header[] headers) {
        if (LOG_LEVEL >= LOG_LEVEL_HEADERS && headers != null) {
            for (Header header : headers) {
                Log.e("GUA", header.getName() + "=" + header.getValue());
            }
        }
    }

    public static void logParams(RequestParams params) {
        if (LOG_LEVEL >= LOG_LEVEL_FULL && params != null) {
            Log.e("GUA", params.toString());
        }
    }

    public static void logRequestSuccess(String result) {
        if (LOG_LEVEL >= LOG_LEVEL_HEADERS && result != null) {
            Log.e("GUA", result);
        }
    }

    /**
     * The response string and the exception are each logged only when present. The exception's
     * toString is used when it has no message.
     */
    public static void logRequestFailure(Throwable t, String result) {
        if (LOG_LEVEL >= LOG_LEVEL_BASIC) {
            if (result != null) {
                Log.e("GUA", "response string:" + result);
            }
            if (t != null) {
                if (t.getMessage() != null) {
                    Log.e("GUA", t.getMessage());
                } else {
                    Log.e("GUA", t.toString());
                }
            }
        }
    }

    public static void logRequestFailure(GUAError error) {
        if (LOG_LEVEL >= LOG_LEVEL_BASIC && error != null) {
            if (error.getLocalizedMessage() != null) {
                Log.e("GUA", "LocalizedMessage=" + error.getLocalizedMessage());
            }
            if (error.getErrorCodeStr() != null) {
                Log.e("GUA", "ErrorCodeStr=" + error.getErrorCodeStr());
            }
        }
    }

    private ServiceProvider provider;

    // Service object to call PUSL
    private PUSLService puslService;

    // Service object to call IDP
    private IDPService idpService;

    /**
     * Constructor for AuthenticationManager
     *
     * @param provider the ServiceProvider for this AuthenticationManager
     */
    public AuthenticationManager(ServiceProvider provider) {
        // Builds one REST service for PUSL and one for IDP. Both send the library's User-Agent
        // header on every request.
        this.provider = provider;

        RestAdapter.Builder puslRestAdapterBuilder = new RestAdapter.Builder();
        puslRestAdapterBuilder.setEndpoint(provider.getPUSLConfig().getUri());
        puslRestAdapterBuilder.setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("User-Agent", NetworkClientFactory.GUA_LIB_USER_AGENT);
            }
        });
        RestAdapter puslAdapter = puslRestAdapterBuilder.build();
        puslService = puslAdapter.create(PUSLService.class);

        RestAdapter.Builder idpRestAdapterBuilder = new RestAdapter.Builder();
        // The IDP host is always reached over https.
        idpRestAdapterBuilder.setEndpoint(String.format("https://%s", provider.getIDPHost()));
        idpRestAdapterBuilder.setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("User-Agent", NetworkClientFactory.GUA_LIB_USER_AGENT);
            }
        });
        RestAdapter idpAdapter = idpRestAdapterBuilder.build();
        idpService = idpAdapter.create(IDPService.class);

        // The static log level is read only here. Changing it later does not alter adapters that
        // already exist.
        switch (LOG_LEVEL) {
            case LOG_LEVEL_FULL:
                puslAdapter.setLogLevel(LogLevel.FULL);
                idpAdapter.setLogLevel(LogLevel.FULL);
                break;
            case LOG_LEVEL_BASIC:
                puslAdapter.setLogLevel(LogLevel.BASIC);
                idpAdapter.setLogLevel(LogLevel.BASIC);
                break;
            case LOG_LEVEL_HEADERS:
                puslAdapter.setLogLevel(LogLevel.HEADERS);
                idpAdapter.setLogLevel(LogLevel.HEADERS);
                break;
            default:
                puslAdapter.setLogLevel(LogLevel.NONE);
                idpAdapter.setLogLevel(LogLevel.NONE);
                break;
        }
    }

    /**
     * Starts ID proofing for the given user
     *
     * @param userInfo the {@link com.fentafen.gua.idproofing.IDProofableUser} object that
     *                 contains the information needed for ID proofing
     * @param delegate the {@link com.fentafen.gua.idproofing.InitiateIDProofDelegate} that
     *                 contains the callback functions for handling success/error
     */
    public void initiateIDProofing(IDProofableUser userInfo, InitiateIDProofDelegate delegate) {
        new InitiateCommand(provider, puslService, userInfo, delegate).execute();
    }

    /**
     * Submits ID proofing for the given user for validation
     *
     * @param userInfo the {@link com.fentafen.gua.idproofing.IDProofableUser} object that
     *                 contains the information needed for ID proofing
     * @param delegate the {@link com.fentafen.gua.idproofing.ValidateIDProofDelegate} that
     *                 contains the callback functions for handling success/error
     */
    public void submitIDProofing(IDProofableUser userInfo, ValidateIDProofDelegate delegate) {
        new ValidateCommand(provider, puslService, userInfo, delegate).execute();
    }

    /**
     * Used to change the email for a given username
     *
     * @param username  the username of the account to be changed
     * @param password  the password that matches the username
     * @param newEmail  the value of the new email address to use for the account
     * @param delegate  the {@link com.fentafen.gua.commands.CommandDelegate} that
     *                  contains the callback functions for handling success/error
     */
    public void changeEmail(String username, String password, String newEmail, CommandDelegate delegate) {
        new ChangeEmailCommand(username, password, newEmail, puslService, idpService, provider, delegate).execute();
    }

    /**
     * Used to change the password for a given username
     *
     * @param username  the username of the account to be changed
     * @param password  the password that matches the username
     * @param newPassword  the value of the new password to use for the account
     * @param delegate  the {@link com.fentafen.gua.commands.CommandDelegate} that
     *                  contains the callback functions for handling success/error
     */
    public void changePassword(String username, String password, String newPassword, CommandDelegate delegate) {
        new ChangePasswordCommand(username, password, newPassword, puslService, idpService, provider, delegate).execute();
    }

    /**
     * Used to change the security answer for a given username
     *
     * @param username  the username of the account to be changed
     * @param password  the password that matches the username
     * @param questionId the security question ID
     * @param answer the value of the new security answer to use for the account
     * @param delegate  the {@link com.fentafen.gua.commands.CommandDelegate} that
     *                  contains the callback functions for handling success/error
     */
    public void changeSecurityAnswer(String username, String password, int questionId, String answer, CommandDelegate delegate) {
        new ChangeSecurityAnswerCommand(username, password, questionId, answer, puslService, idpService, provider, delegate).execute();
    }

    /**
     * Used to delete the account for a given username
     *
     * @param username  the username of the account to be changed
     * @param password  the password that matches the username
     * @param delegate  the {@link com.fentafen.gua.commands.CommandDelegate} that
     *                  contains the callback functions for handling success/error
     */
    public void deleteAccount(String username, String password, CommandDelegate delegate) {
        new DeleteAccountCommand(username, password, puslService, idpService, provider, delegate).execute();
    }

    /**
     * This method is used to perform the primary IDP authentication and to obtain the necessary
     * Shibboleth session.
     * <br/>
     * An IllegalStateException will be thrown if:
     * <ul>
     * <li>username is blank</li>
     * <li>password is blank</li>
     * </ul>
     *
     * @param username the user's username
     * @param password the user's password
     * @param delegate the callback object
     */

    public void obtainShibbolethSession(String username, String password, ObtainShibbolethSessionDelegate delegate) {
        // validate inputs
        if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
            throw new IllegalStateException("A blank username or password was passed into the obtainShibbolethSession() call.");
        }

        // blow away any existing cookies when you do this
        NetworkClientFactory.clearCookies();

        // The username is lowercased before it is sent; the password is passed unchanged.
        new EstablishGUASessionCommand(provider, puslService, username.toLowerCase().toLowerCase(), password, null, delegate).execute();
    }

    /**
     * This method logs the user out of the Service Provider
     *
     * @param delegate the object that contains callback functions
     */
    public void logoutOfService(CommandDelegate delegate) {
        new LogoutCommand(provider, delegate).execute();
    }

    /**
     * <p/>
     * Use this method to respond to a security challenge.
     * <p/>
     * An IllegalStateException will be thrown if:
     * <ul>
     * <li>username is blank</li>
     * <li>password is blank</li>
     * <li>securityAnswer is blank</li>
     * <li>authRequest is blank</li>
     * </ul>
     *
     * @param username       the user's username
     * @param password       the user's password
     * @param securityAnswer the user's answer to the security question
     * @param authRequest    the auth request of the security challenge
     * @param delegate       the object that contains the callback functions
     */
    public void respondToSecurityChallenge(String username, String password, String securityAnswer, String authRequest, ObtainShibbolethSessionDelegate delegate) {
        // validate inputs
        if (StringUtils.isBlank(username) || StringUtils.isBlank(password) || StringUtils.isBlank(securityAnswer) || StringUtils.isBlank(authRequest)) {
            throw new IllegalStateException("A blank username, password, securityAnswer or authRequest was passed into the respondToSecurityChallenge() call");
        }

        // The username is lowercased the same way as in obtainShibbolethSession, so both steps
        // send the same identity.
        new ResubmitSessionRequestWithSecurityAnswerCommand(provider, puslService, username.toLowerCase().toLowerCase(), password, securityAnswer, authRequest, delegate).execute();
    }


    /**
     * Needs only the PUSL config, not the full provider.
     */
    public void getSecurityQuestions(GetSecurityQuestionsDelegate delegate) {
        new GetSecurityQuestionsCommand(provider.getPUSLConfig(), puslService, delegate).execute();
    }

    /**
     * The username is not checked. A null username throws NullPointerException from toLowerCase.
     */
    public void getSecurityQuestion(String username, GetSecurityQuestionDelegate delegate) {
        new GetSecurityQuestionCommand(provider.getPUSLConfig(), puslService, delegate, username.toLowerCase()).execute();
    }

    /**
     * A null credentials object throws NullPointerException before isValid can run.
     */
    public void createAccount(UserCredentials credentials, CreateAccountDelegate delegate) {
        // validate inputs
        if (!credentials.isValid()) {
            throw new IllegalStateException("The user credentials passed into the createAccount() call was missing required information");
        }

        new CreateAccountCommand(provider, credentials, provider.getPUSLConfig(), puslService, delegate).execute();
    }

    /**
     * Same check as the short overload. The tax type and tax year are passed on as given.
     */
    public void createAccount(UserCredentials credentials, TaxType taxType, int taxYear, CreateAccountDelegate delegate) {
        // validate inputs
        if (!credentials.isValid()) {
            throw new IllegalStateException("The user credentials passed into the createAccount() call was missing required information");
        }

        new CreateAccountCommand(provider, credentials, taxType, taxYear, provider.getPUSLConfig(), puslService, delegate).execute();
    }

    /**
     * Only the email is required. appUrl (one of the *_APP_URL values) may be blank or null.
     */
    public void sendForgotUsernameEmail(String email, String appUrl, CommandDelegate commandDelegate) {
        if (StringUtils.isBlank(email)) {
            throw new IllegalStateException("Email parameter must not be blank");
        }

        new SendForgotUsernameEmailCommand(email, appUrl, provider.getPUSLConfig(), puslService, commandDelegate).execute();
    }

    /**
     * The appUrl (one of the *_APP_URL values) is not checked here and is passed through as given.
     */
    public void sendForgotPasswordEmail(String username, String securityAnswer, String appUrl, CommandDelegate delegate) {
        if (StringUtils.isBlank(username) || StringUtils.isBlank(securityAnswer)) {
            throw new IllegalStateException("Username and/or security answer must not be blank");
        }

        new SendForgotPasswordEmailCommand(username.toLowerCase(), securityAnswer, appUrl, provider.getPUSLConfig(), puslService, delegate).execute();
    }

    /**
     * Overload for the token-based reset. It is chosen by having five parameters instead of the
     * four of the signed-in password change.
     */
    public void changePassword(String username, String token, String password, String appName, CommandDelegate delegate) {
        if (StringUtils.isBlank(username) || StringUtils.isBlank(token) || StringUtils.isBlank(password) || StringUtils.isBlank(appName)) {
            throw new IllegalStateException("Some of the parameters to 'changePassword' were null or empty");
        }

        new com.fentafen.gua.forgot.ChangePasswordCommand(username.toLowerCase(), token, password, appName, provider.getPUSLConfig(), puslService, delegate).execute();
    }

    public void sendForgotSecurityAnswerEmail(String username, String password, SendForgotSecurityAnswerEmailDelegate delegate) {
        if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
            throw new IllegalStateException("Username and/or password must not be blank or null");
        }

        new SendForgotSecurityAnswerEmailCommand(username.toLowerCase(), password, provider, puslService, delegate).execute();
    }

    /**
     * Token-based reset of the security answer. Every string parameter must be non-blank; sessionId
     * is the one sendForgotSecurityAnswerEmail handed to emailSent.
     */
    public void changeSecurityAnswer(String username, String token, String questionId, String answer, String password, String sessionId, CommandDelegate delegate) {
        if (StringUtils.isBlank(username) || StringUtils.isBlank(token) || StringUtils.isBlank(questionId) || StringUtils.isBlank(answer) || StringUtils.isBlank(password) || StringUtils.isBlank(sessionId)) {
            throw new IllegalStateException("Some of the parameters to 'validateForgotSecurityAnswerToken' were null or empty");
        }

        new com.fentafen.gua.forgot.ChangeSecurityAnswerCommand(username.toLowerCase(), password, token, sessionId, questionId, answer, provider, puslService, delegate).execute();
    }

    /**
     * ssn is the only field here not checked for blank.
     */
    public void checkCardExistence(String ssid, String secret, String ssn, String ein, String productId, Date taxYear, CommandDelegate delegate) {
        if (StringUtils.isBlank(ssid) || StringUtils.isBlank(secret) || StringUtils.isBlank(ein) || taxYear == null || StringUtils.isBlank(productId)) {
            throw new IllegalStateException("One of the parameters passed into the checkCardExistence() call was empty or null");
        }

        new CheckCardExistenceCommand(provider, puslService, ssid.toLowerCase(), secret, ssn, ein, productId, taxYear, delegate).execute();
    }
    
    /**
     * Short overload: only ssid and secret are required.
     */
    public void checkCardExistence(String ssid, String secret, CommandDelegate delegate) {
        if (StringUtils.isBlank(ssid) || StringUtils.isBlank(secret)) {
            throw new IllegalStateException("One of the parameters passed into the checkCardExistence() call was empty or null");
        }

        new CheckCardExistenceCommand(provider, puslService, ssid.toLowerCase(), secret, delegate).execute();
    }
    

    /**
     * The CVV proof variant without tax year or name.
     */
    public void cardIDProofWithCVV(final String ssid, final String secret, final String ssn, final String ein, final String productId, final CommandDelegate delegate) {
        if (StringUtils.isBlank(ssid) || StringUtils.isBlank(secret) || StringUtils.isBlank(ssn) || StringUtils.isBlank(ein) || StringUtils.isBlank(productId)) {
            throw new IllegalStateException("One of the parameters passed into the cardIDProofWithCVV() call was empty or null");
        }

        new CVVIDProofCommand(provider, puslService, ssid.toLowerCase(), secret, ssn, ein, productId, delegate).execute();
    }

    public void cardIDProofWithCVV(final String ssid, final String secret, final String ssn, final String ein, final String productId, final Date taxYear, final String firstName, final String lastName, final String securityCode, final CommandDelegate delegate) {
        if (StringUtils.isBlank(ssid) || StringUtils.isBlank(secret) || StringUtils.isBlank(ssn) || StringUtils.isBlank(ein) || taxYear == null || StringUtils.isBlank(productId) || StringUtils.isBlank(firstName) || StringUtils.isBlank(lastName) || StringUtils.isBlank(securityCode)) {
            throw new IllegalStateException("One of the parameters passed into the cardIDProofWithCVV() call was empty or null");
        }

        new CVVIDProofCommand(provider, puslService, ssid.toLowerCase(), secret, ssn, ein, productId, taxYear, firstName, lastName, securityCode, delegate).execute();
    }

    /**
     * Full validation. Unlike the CVV overload, it takes no security code.
     */
    public void validateCard(final String ssid, final String secret, final String ssn, final String ein, final String productId, final Date taxYear, final String firstName, final String lastName, final CommandDelegate delegate) {
        if (StringUtils.isBlank(ssid) || StringUtils.isBlank(secret) || StringUtils.isBlank(ssn) || StringUtils.isBlank(ein) || taxYear == null || StringUtils.isBlank(productId) || StringUtils.isBlank(firstName) || StringUtils.isBlank(lastName)) {
            throw new IllegalStateException("One of the parameters passed into the validateCard() call was empty or null");
        }

        new ValidateCardCommand(provider, puslService, ssid.toLowerCase(), secret, ssn, ein, productId, taxYear, firstName, lastName, delegate).execute();
    }    
    
    public void validateCard(final String ssid, final String secret, final String ssn, final String ein, final CommandDelegate delegate) {
        if (StringUtils.isBlank(ssid) || StringUtils.isBlank(secret) || StringUtils.isBlank(ssn) || StringUtils.isBlank(ein)) {
            throw new IllegalStateException("One of the parameters passed into the validateCard() call was empty or null");
        }

        new ValidateCardCommand(provider, puslService, ssid.toLowerCase(), secret, ssn, ein, delegate).execute();
    }    

}
