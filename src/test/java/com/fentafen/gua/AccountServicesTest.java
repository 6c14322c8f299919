/*
 * Drives AuthenticationManager's account calls from start to end. Each call gets a fresh Recorder,
 * whose await returns the callbacks as one comma-separated string that the test compares.
 * trustedUser registers a user in StandInApp.signIn and passes the security challenge first, for
 * tests whose calls need an account that is already trusted. Usernames and tokens sent by email
 * are read back through StandInApp.signIn.mail. Tests that change static state (the default SSL
 * socket factory, the async client, the log level) restore it in finally blocks.
 */
package com.fentafen.gua;

import com.fentafen.AtHome_1040EZ.StandInApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentafen.gua.idproofing.IDProofableUser;
import com.fentafen.gua.idproofing.json.Answer;
import com.fentafen.gua.idproofing.json.Question;
import com.fentafen.gua.networking.NetworkClientFactory;
import com.fentafen.gua.providers.TaxPrepServiceProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The library's account calls the app does not use yet, against the stand-in. Its https side runs
 * on the JDK's TLS, which does not start with Conscrypt installed as the first provider.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountServicesTest {

    /**
     * Every test user gets this password; calls made after a successful password change must use
     * Secret#456 instead.
     */
    static final String PASSWORD = "Secret#123";
    /**
     * The date of birth, passed with the same names and SSN to the ID-proofing and card calls.
     */
    static final Date DOB = new Date(315532800000L);

    /** A user signed in once on this device, which the identity provider now trusts. */
    private static String trustedUser(String name) {
        // The user's security question is number 1 with the answer Rex, which the challenge
        // response below must repeat.
        StandInApp.signIn.addUser(name, PASSWORD, name + "@mail.example", 1, "Rex");
        Recorder signIn = new Recorder();
        StandInApp.manager().obtainShibbolethSession(name, PASSWORD, signIn);
        // This sign-in ends in a security challenge; await must return first because it stores the
        // challenge's authRequest, which respondToSecurityChallenge needs.
        signIn.await();
        Recorder answer = new Recorder();
        StandInApp.manager().respondToSecurityChallenge(name, PASSWORD, "Rex", signIn.authRequest, answer);
        assertEquals("succeeded,authenticated", answer.await());
        return name;
    }

    @Test
    public void forgotUsernameAndPassword() {
        StandInApp.signIn.addUser("forgot01", PASSWORD, "forgot01@mail.example", 5, "Volvo");
        AuthenticationManager manager = StandInApp.manager();

        Recorder question = new Recorder();
        // The username is given in a different case from the registered one, yet the lookup still
        // finds forgot01, whose question number 5 reads back as the first-car question.
        manager.getSecurityQuestion("Forgot01", question);
        assertEquals("succeeded,question:What was the make of your first car?", question.await());

        Recorder username = new Recorder();
        manager.sendForgotUsernameEmail("forgot01@mail.example", AuthenticationManager.MOBILE_TAX_PREP_APP_URL, username);
        assertEquals("succeeded", username.await());
        // The mail to the account's address carries the username, so the username email is checked
        // by its content.
        assertEquals("forgot01", StandInApp.signIn.mail("forgot01@mail.example"));

        Recorder wrong = new Recorder();
        manager.sendForgotPasswordEmail("forgot01", "Saab", AuthenticationManager.MOBILE_TAX_PREP_APP_URL, wrong);
        // A wrong answer fails with SecurityAnswerIncorrect and code string 5007; the right answer
        // then succeeds in lower case, although it was registered as Volvo.
        assertEquals("failed:SecurityAnswerIncorrect:5007", wrong.await());
        Recorder link = new Recorder();
        manager.sendForgotPasswordEmail("forgot01", "volvo", AuthenticationManager.MOBILE_TAX_PREP_APP_URL, link);
        assertEquals("succeeded", link.await());

        Recorder change = new Recorder();
        // The mail now holds what the password email sent; it goes in as the second argument,
        // ahead of the new password and the app name.
        manager.changePassword("forgot01", StandInApp.signIn.mail("forgot01@mail.example"), "Secret#456", "AtHome 1040EZ", change);
        assertEquals("succeeded", change.await());
        Recorder signIn = new Recorder();
        manager.obtainShibbolethSession("forgot01", "Secret#456", signIn);
        // Signing in with the new password reaches the security question, which shows that the
        // change was accepted.
        assertEquals("succeeded,question:What was the make of your first car?", signIn.await());
    }

    @Test
    public void changeAccountDetails() throws Exception {
        String name = trustedUser("account01");
        AuthenticationManager manager = StandInApp.manager();
        // The identity provider's account services are reached over https only.
        SSLSocketFactory systemDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The current factory is saved first and put back in finally, so tests after this one get
        // it back.
        HttpsURLConnection.setDefaultSSLSocketFactory(StandInApp.signIn.trustingSocketFactory());
        try {
            Recorder same = new Recorder();
            // The four-argument changePassword rejects a new password equal to the old one with
            // code 8006, and the next call still uses PASSWORD.
            manager.changePassword(name, PASSWORD, PASSWORD, same);
            assertEquals("failed:NewPasswordIsSameAsOldPassword:8006", same.await());
            Recorder password = new Recorder();
            manager.changePassword(name, PASSWORD, "Secret#456", password);
            assertEquals("succeeded", password.await());

            Recorder email = new Recorder();
            manager.changeEmail(name, "Secret#456", "other01@mail.example", email);
            assertEquals("succeeded", email.await());

            Recorder answer = new Recorder();
            // Question number 4 gets a new answer; the question read back below shows that the
            // change was applied.
            manager.changeSecurityAnswer(name, "Secret#456", 4, "Lincoln", answer);
            assertEquals("succeeded", answer.await());
            Recorder question = new Recorder();
            manager.getSecurityQuestion(name, question);
            assertEquals("succeeded,question:What was the name of your first school?", question.await());

            Recorder delete = new Recorder();
            manager.deleteAccount(name, "Secret#456", delete);
            assertEquals("succeeded", delete.await());
            Recorder signIn = new Recorder();
            manager.obtainShibbolethSession(name, "Secret#456", signIn);
            // After deleteAccount, the same credentials fail sign-in with AuthenticationFailure,
            // which carries no code string.
            assertEquals("failed:AuthenticationFailure", signIn.await());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(systemDefault);
        }
    }

    @Test
    public void forgotSecurityAnswer() {
        String name = trustedUser("answer01");
        AuthenticationManager manager = StandInApp.manager();

        Recorder email = new Recorder();
        manager.sendForgotSecurityAnswerEmail(name, PASSWORD, email);
        // The email call yields two callbacks; emailSent stores the session id that both
        // changeSecurityAnswer calls below pass back.
        assertEquals("succeeded,emailSent", email.await());

        Recorder rejected = new Recorder();
        // A token that was never mailed is rejected; the token from the mail to answer01's address
        // is accepted on the next call. Here the question number is the text 3, and the password
        // comes after the answer.
        manager.changeSecurityAnswer(name, "00000000", "3", "Smith", PASSWORD, email.sessionId, rejected);
        assertEquals("failed:TokenRejected", rejected.await());
        Recorder change = new Recorder();
        manager.changeSecurityAnswer(name, StandInApp.signIn.mail("answer01@mail.example"), "3", "Smith", PASSWORD, email.sessionId, change);
        assertEquals("succeeded", change.await());

        Recorder question = new Recorder();
        manager.getSecurityQuestion(name, question);
        assertEquals("succeeded,question:What is your mother's maiden name?", question.await());
    }

    @Test
    public void idProofing() {
        String name = trustedUser("proof01");
        // known holds the user's mail address and the SSN's last four digits, and answers uses it
        // to tell right choices from wrong ones.
        IDProofableUser user = new IDProofableUser(name, PASSWORD, "Pat", "Doe", "123456789", DOB);
        List<String> known = Arrays.asList("proof01@mail.example", "6789");

        Recorder initiate = new Recorder();
        StandInApp.manager().initiateIDProofing(user, initiate);
        assertEquals("succeeded,questions:2", initiate.await());

        // With every answer wrong, proofing fails and hands back a new set of two questions.
        user.setAnswers(answers(initiate.questions, known, false));
        Recorder failed = new Recorder();
        StandInApp.manager().submitIDProofing(user, failed);
        assertEquals("notProofed:2", failed.await());

        // The right answers are picked from the failed round's questions, not the first set.
        user.setAnswers(answers(failed.questions, known, true));
        Recorder proofed = new Recorder();
        StandInApp.manager().submitIDProofing(user, proofed);
        assertEquals("succeeded", proofed.await());

        Recorder again = new Recorder();
        StandInApp.manager().initiateIDProofing(user, again);
        // A user who is already proofed cannot start again: UserIsAlreadyIDProofed, 4320.
        assertEquals("failed:UserIsAlreadyIDProofed:4320", again.await());
    }

    /** For each question the choice that is (or is not) one of the user's own details. */
    private static List<Answer> answers(List<Question> questions, List<String> known, boolean right) {
        List<Answer> answers = new ArrayList<Answer>();
        for (Question question : questions) {
            for (int i = 0; i < question.getChoices().size(); i++) {
                if (known.contains(question.getChoices().get(i)) == right) {
                    answers.add(new Answer(question.getQuestionID(), i));
                    break;
                }
            }
        }
        return answers;
    }

    @Test
    public void cardProofing() {
        String name = trustedUser("card01");
        AuthenticationManager manager = StandInApp.manager();

        Recorder none = new Recorder();
        manager.checkCardExistence(name, PASSWORD, none);
        // Before addCard the user has no card: CardDoesNotExist, 5002.
        assertEquals("failed:CardDoesNotExist:5002", none.await());
        StandInApp.signIn.addCard(name, "4111222233334444", "1234", "987");
        Recorder exists = new Recorder();
        // Arguments after the password: first name, last name, SSN, date of birth.
        manager.checkCardExistence(name, PASSWORD, "Pat", "Doe", "123456789", DOB, exists);
        assertEquals("succeeded", exists.await());

        Recorder badPin = new Recorder();
        // Arguments after the password: card number, PIN.
        manager.validateCard(name, PASSWORD, "4111222233334444", "0000", badPin);
        assertEquals("failed:InvalidCardPin:5006", badPin.await());
        Recorder valid = new Recorder();
        manager.validateCard(name, PASSWORD, "4111222233334444", "1234", valid);
        assertEquals("succeeded", valid.await());

        Recorder notProofed = new Recorder();
        // Arguments after the password: card number, PIN, CVV.
        manager.cardIDProofWithCVV(name, PASSWORD, "4111222233334444", "1234", "987", notProofed);
        // The form with only card number, PIN and CVV fails with NotAnIdProofedUser, 5005, for
        // this user who was never proofed; the form that also sends names, SSN and date of birth
        // then succeeds.
        assertEquals("failed:NotAnIdProofedUser:5005", notProofed.await());
        Recorder proofed = new Recorder();
        // Arguments after the password: first name, last name, SSN, date of birth, card number, PIN, CVV.
        manager.cardIDProofWithCVV(name, PASSWORD, "Pat", "Doe", "123456789", DOB, "4111222233334444", "1234", "987", proofed);
        assertEquals("succeeded", proofed.await());
    }

    @Test
    public void logLevelAndInvalidCertificates() throws Exception {
        // The async client is made once, with the certificate setting of that moment.
        Field client = NetworkClientFactory.class.getDeclaredField("client");
        client.setAccessible(true);
        // The service's address with the https scheme, so the logout goes over TLS and meets the
        // certificate setting.
        String tls = StandInApp.signIn.url().replace("http:", "https:");
        try {
            // Clearing the field makes the factory build a new client that picks up the setting
            // made on the next line.
            client.set(null, null);
            NetworkClientFactory.setAcceptInvalidCerts(true);
            AuthenticationManager.setLogLevel(AuthenticationManager.LOG_LEVEL_BASIC);
            Recorder accepted = new Recorder();
            new AuthenticationManager(new TaxPrepServiceProvider(tls)).logoutOfService(accepted);
            assertEquals("succeeded", accepted.await());
            // At the basic level, the first GUA log entry ends in the logout path.
            assertTrue(ShadowLog.getLogsForTag("GUA").get(0).msg.endsWith("/Shibboleth.sso/Logout"));

            client.set(null, null);
            NetworkClientFactory.setAcceptInvalidCerts(false);
            // With invalid certificates refused, the call fails with NetworkFailure; at log level
            // 7 no GUA entry is added, so only the first call's entry remains.
            AuthenticationManager.setLogLevel(7);
            Recorder rejected = new Recorder();
            new AuthenticationManager(new TaxPrepServiceProvider(tls)).logoutOfService(rejected);
            assertEquals("failed:NetworkFailure", rejected.await());
            assertEquals(1, ShadowLog.getLogsForTag("GUA").size());
        } finally {
            // Cleared again, with logging set to none, so other tests build their own client.
            client.set(null, null);
            AuthenticationManager.setLogLevel(AuthenticationManager.LOG_LEVEL_NONE);
        }
    }
}
