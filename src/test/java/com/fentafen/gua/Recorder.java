package com.fentafen.gua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fentafen.gua.account.CreateAccountDelegate;
import com.fentafen.gua.account.GetSecurityQuestionsDelegate;
import com.fentafen.gua.account.ValidationResults;
import com.fentafen.gua.authentication.GetSecurityQuestionDelegate;
import com.fentafen.gua.authentication.ObtainShibbolethSessionDelegate;
import com.fentafen.gua.authentication.saml.ShibbolethSession;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.forgot.SendForgotSecurityAnswerEmailDelegate;
import com.fentafen.gua.idproofing.InitiateIDProofDelegate;
import com.fentafen.gua.idproofing.ValidateIDProofDelegate;
import com.fentafen.gua.idproofing.json.Question;
import com.fentafen.gua.networking.pusl.json.questions.SecurityQuestion;

import java.util.ArrayList;
import java.util.List;

/** Takes the callbacks of one library call and waits on the main looper until they came. */
class Recorder implements ObtainShibbolethSessionDelegate, CreateAccountDelegate, GetSecurityQuestionsDelegate,
        GetSecurityQuestionDelegate, SendForgotSecurityAnswerEmailDelegate, InitiateIDProofDelegate, ValidateIDProofDelegate {

    final List<String> events = new ArrayList<String>();
    ShibbolethSession session;
    String authRequest;
    String sessionId;
    List<SecurityQuestion> securityQuestions;
    List<Question> questions;

    /** The callbacks, comma separated, once the call has answered. */
    String await() {
        long end = System.currentTimeMillis() + 20000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return String.join(",", events);
    }

    @Override
    public void callSucceeded() {
        events.add("succeeded");
    }

    @Override
    public void callFailed(GUAError error) {
        events.add("failed:" + error.getErrorCode() + (error.getErrorCodeStr() == null ? "" : ":" + error.getErrorCodeStr()));
    }

    @Override
    public void userAuthenticated(ShibbolethSession shibbolethSession) {
        session = shibbolethSession;
        events.add("authenticated");
    }

    @Override
    public void securityAnswerRequired(String securityQuestion, String authRequest) {
        this.authRequest = authRequest;
        events.add("question:" + securityQuestion);
    }

    @Override
    public void validationErrorsPresent(ValidationResults errors) {
        events.add("invalid" + (errors.isUsernameAlreadyTaken() ? ":taken" : "") + (errors.isPasswordInvalid() ? ":password" : ""));
    }

    @Override
    public void securityQuestionsFound(List<SecurityQuestion> securityQuestions) {
        this.securityQuestions = securityQuestions;
        events.add("questions:" + securityQuestions.size());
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
