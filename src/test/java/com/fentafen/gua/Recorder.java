/*
 * Collects the callbacks of AuthenticationManager calls as short event strings, and keeps the
 * values that some callbacks carry (auth request, session id, question list) for the test's next
 * call. A test makes one Recorder per call and passes it as the delegate. It then calls await,
 * which runs the main looper until at least one event has come in.
 */
package com.fentafen.gua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fentafen.gua.authentication.GetSecurityQuestionDelegate;
import com.fentafen.gua.authentication.ObtainShibbolethSessionDelegate;
import com.fentafen.gua.authentication.saml.ShibbolethSession;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.forgot.SendForgotSecurityAnswerEmailDelegate;
import com.fentafen.gua.idproofing.InitiateIDProofDelegate;
import com.fentafen.gua.idproofing.ValidateIDProofDelegate;
import com.fentafen.gua.idproofing.json.Question;

import java.util.ArrayList;
import java.util.List;

/** Takes the callbacks of one library call and waits on the main looper until they came. */
class Recorder implements ObtainShibbolethSessionDelegate, GetSecurityQuestionDelegate, SendForgotSecurityAnswerEmailDelegate,
        InitiateIDProofDelegate, ValidateIDProofDelegate {

    final List<String> events = new ArrayList<String>();
    String authRequest;
    String sessionId;
    List<Question> questions;

    /** The callbacks, comma separated, once the call has answered. */
    String await() {
        // Polls for at most 20 seconds of wall time, idling the main looper on each pass so
        // callbacks posted to it run, with a 5 ms sleep for work on other threads.
        long end = System.currentTimeMillis() + 20000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more idle after the first event lets later callbacks of the same call be recorded,
        // as in succeeded,authenticated.
        shadowOf(Looper.getMainLooper()).idle();
        return String.join(",", events);
    }

    @Override
    public void callSucceeded() {
        events.add("succeeded");
    }

    @Override
    public void callFailed(GUAError error) {
        // The code comes first, then the code string if there is one: SecurityAnswerIncorrect with
        // 5007 gives failed:SecurityAnswerIncorrect:5007, and NetworkFailure without one gives
        // failed:NetworkFailure.
        events.add("failed:" + error.getErrorCode() + (error.getErrorCodeStr() == null ? "" : ":" + error.getErrorCodeStr()));
    }

    @Override
    public void userAuthenticated(ShibbolethSession shibbolethSession) {
        events.add("authenticated");
    }

    @Override
    public void securityAnswerRequired(String securityQuestion, String authRequest) {
        this.authRequest = authRequest;
        events.add("question:" + securityQuestion);
    }

    @Override
    public void securityQuestionObtained(String questionText) {
        events.add("question:" + questionText);
    }

    @Override
    public void emailSent(String sessionId) {
        this.sessionId = sessionId;
        events.add("emailSent");
    }

    @Override
    public void questionsReturned(List<Question> questionsAndAnswers) {
        questions = questionsAndAnswers;
        events.add("questions:" + questionsAndAnswers.size());
    }

    @Override
    public void idProofingFailed(List<Question> questionsAndAnswers) {
        questions = questionsAndAnswers;
        events.add("notProofed:" + questionsAndAnswers.size());
    }
}
