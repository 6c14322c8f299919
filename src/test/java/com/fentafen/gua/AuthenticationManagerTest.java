package com.fentafen.gua;

import com.fentafen.AtHome_1040EZ.StandInApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentafen.gua.networking.pusl.json.account.UserCredentials;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-in jobs of the app, through the manager its start-up registers, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationManagerTest {

    static final String PET = "What was the name of your first pet?";

    @Test
    public void signInWithPassword() {
        StandInApp.signIn.addUser("signin01", "Secret#123", "signin01@mail.example", 1, "Rex");

        Recorder wrong = new Recorder();
        StandInApp.manager().obtainShibbolethSession("SignIn01", "Secret#000", wrong);
        assertEquals("failed:AuthenticationFailure", wrong.await());

        // The device is not known yet, so the right password leads to the security question.
        Recorder right = new Recorder();
        StandInApp.manager().obtainShibbolethSession("SignIn01", "Secret#123", right);
        assertEquals("succeeded,question:" + PET, right.await());
    }

    @Test
    public void securityChallenge() {
        StandInApp.signIn.addUser("challenge01", "Secret#123", "challenge01@mail.example", 1, "Rex");
        Recorder first = new Recorder();
        StandInApp.manager().obtainShibbolethSession("challenge01", "Secret#123", first);
        first.await();

        Recorder wrong = new Recorder();
        StandInApp.manager().respondToSecurityChallenge("challenge01", "Secret#123", "Max", first.authRequest, wrong);
        assertEquals("succeeded,question:" + PET, wrong.await());

        Recorder right = new Recorder();
        StandInApp.manager().respondToSecurityChallenge("challenge01", "Secret#123", "rex", first.authRequest, right);
        assertEquals("succeeded,authenticated", right.await());
        assertTrue(right.session.getName().startsWith("_shibsession_"));

        // The answered device is trusted from now on: the next sign-in needs no answer.
        Recorder again = new Recorder();
        StandInApp.manager().obtainShibbolethSession("challenge01", "Secret#123", again);
        assertEquals("succeeded,authenticated", again.await());
    }

    @Test
    public void createAccountThenFirstSignIn() {
        UserCredentials credentials = new UserCredentials();
        credentials.setUserName("NewUser01");
        credentials.setPassword("Secret#123");
        credentials.setEmailId("newuser01@mail.example");
        credentials.setSecurityQuestionId(2);
        credentials.setSecurityAnswer("Springfield");
        Recorder create = new Recorder();
        StandInApp.manager().createAccount(credentials, create);
        assertEquals("succeeded", create.await());

        Recorder signIn = new Recorder();
        StandInApp.manager().obtainShibbolethSession("NewUser01", "Secret#123", signIn);
        assertEquals("succeeded,question:In what city were you born?", signIn.await());
        Recorder answer = new Recorder();
        StandInApp.manager().respondToSecurityChallenge("NewUser01", "Secret#123", "Springfield", signIn.authRequest, answer);
        assertEquals("succeeded,authenticated", answer.await());

        credentials.setPassword("short");
        Recorder taken = new Recorder();
        StandInApp.manager().createAccount(credentials, taken);
        assertEquals("invalid:taken:password", taken.await());
    }

    @Test
    public void securityQuestionList() {
        Recorder recorder = new Recorder();
        StandInApp.manager().getSecurityQuestions(recorder);
        assertEquals("succeeded,questions:9", recorder.await());
        assertEquals(9, recorder.securityQuestions.get(8).getQuestionId());
        assertEquals(PET, recorder.securityQuestions.get(0).toString());
    }

    @Test
    public void logOut() {
        Recorder recorder = new Recorder();
        StandInApp.manager().logoutOfService(recorder);
        assertEquals("succeeded", recorder.await());
    }
}
