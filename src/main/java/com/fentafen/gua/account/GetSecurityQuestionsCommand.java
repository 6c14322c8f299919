/*
 * Fetches the account's security questions with a GET to the PUSL "/questions" endpoint, sending
 * the inherited puslHeaders authorization and expiry values through puslService. A transport
 * failure is mapped to a GUAError kind by HTTP status and handed to the delegate's callFailed. On
 * a response, the questions come from the mapped envelope when puslCallSucceeded is true.
 * Otherwise the raw body is parsed by hand as a fallback. The delegate hears success only when at
 * least one question was collected.
 */
package com.fentafen.gua.account;

import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.networking.pusl.PUSLCommand;
import com.fentafen.gua.networking.pusl.PUSLConfiguration;
import com.fentafen.gua.networking.pusl.PUSLService;
import com.fentafen.gua.networking.pusl.json.questions.SecurityQuestion;
import com.fentafen.gua.networking.pusl.json.questions.SecurityQuestionsResponseEnvelope;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetSecurityQuestionsCommand extends PUSLCommand<GetSecurityQuestionsDelegate> {

    public GetSecurityQuestionsCommand(PUSLConfiguration puslConfiguration, PUSLService puslService, GetSecurityQuestionsDelegate delegate) {
        // The path "/questions", the method "GET" and an empty body string go to the PUSLCommand
        // base, which also supplies the puslHeaders, puslService and getDelegate used below.
        super(puslConfiguration, "/questions", "GET", puslService, "", delegate);
    }

    @Override
    public void doWork() {
        puslService.getSecurityQuestions(puslHeaders.getAuthorizationHeader(), puslHeaders.getExpiresHeader(), new Callback<SecurityQuestionsResponseEnvelope>() {

            @Override
            public void failure(RetrofitError retrofitError) {
                // When no HTTP response exists, the status falls back to 0, and that 0 is stored
                // on the error too.
                int statusCode = (retrofitError.getResponse() != null) ? retrofitError.getResponse().getStatus() : 0;
                GUAError guaError;
                // 401 is tested first, so a rejected login is an auth failure whatever else
                // happened; e.g. no response plus a network error gives networkError with status
                // 0, and a 500 gives internalError with status 500.
                if (statusCode == 401) {
                    guaError = GUAError.authFailure(retrofitError.getMessage(), retrofitError.getCause());
                } else if (retrofitError.isNetworkError()) {
                    guaError = GUAError.networkError(retrofitError.getMessage(), retrofitError.getCause());
                } else {
                    guaError = GUAError.internalError(retrofitError.getMessage(), retrofitError.getCause());
                }
                guaError.setStatusCode(statusCode);
                getDelegate().callFailed(guaError);
            }

            @Override
            public void success(SecurityQuestionsResponseEnvelope puslSecurityQuestionsResponse, Response response) {
                List<SecurityQuestion> securityQuestions = new ArrayList<SecurityQuestion>();

                // When the envelope says the call did not succeed, its mapped fields are not used,
                // and the body is read as raw JSON instead.
                if (puslSecurityQuestionsResponse.puslCallSucceeded()) {
                    securityQuestions.addAll(puslSecurityQuestionsResponse.getSecurityQuestionsResponse().getSecurityQuestion());
                } else {
                    // Read JSON from inputstream, in case it couldn't be mapped into an object
	                if (response != null && response.getBody() != null) {
		                try {
			                InputStream in1 = response.getBody().in();
			                BufferedReader reader = new BufferedReader(new InputStreamReader(in1));
			                StringBuilder sb = new StringBuilder();
			                try {
			                // Each line gets a "\n" appended; the JSON parser ignores this
			                // whitespace.
			                for (String line; (line = reader.readLine()) != null; ) {
				                sb.append(line + "\n");
			                }
			                } finally {
				                // The stream is closed in finally, so it is released even when
				                // readLine throws.
				                in1.close();
			                }

			                String jsonString = sb.toString();

			                JSONObject myObj = null;
			                myObj = new JSONObject(jsonString);
			                JSONArray securityQuestionsJSONArray;
			                // A top-level "securityQuestion" array is required, and each element
			                // must hold a string "question" and an integer "questionId". A missing
			                // key throws and lands in the catch below. Questions added before the
			                // failing element stay in the list.
			                securityQuestionsJSONArray = myObj.getJSONArray("securityQuestion");
			                for (int i = 0; i < securityQuestionsJSONArray.length(); i++) {
				                SecurityQuestion securityQuestionJava = new SecurityQuestion();
				                JSONObject securityQuestionJson;
				                securityQuestionJson = securityQuestionsJSONArray.getJSONObject(i);
				                securityQuestionJava.setQuestion(securityQuestionJson.getString("question"));
				                securityQuestionJava.setQuestionId(securityQuestionJson.getInt("questionId"));
				                securityQuestions.add(securityQuestionJava);
			                }
		                } catch (Exception e) {
			                // Do nothing.  The securityQuestions collection will just be empty.
		                }
	                }
                }

                // An empty list, from an empty array, unreadable JSON or a missing body, becomes
                // an internalError instead of a success with no questions.
                if (securityQuestions.size() > 0) {
                    // callSucceeded fires before securityQuestionsFound delivers the list.
                    getDelegate().callSucceeded();
                    getDelegate().securityQuestionsFound(securityQuestions);
                } else {
                    getDelegate().callFailed(GUAError.internalError("Failure getting security questions, possible unexpected response from server"));
                }
            }
        });
    }
}
