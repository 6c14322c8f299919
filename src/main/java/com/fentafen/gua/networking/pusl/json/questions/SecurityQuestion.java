package com.fentafen.gua.networking.pusl.json.questions;

/**
 * One security question a new account can choose; toString is the question text.
 */
public class SecurityQuestion {

    private int questionId;
    private String question;

    public SecurityQuestion() {
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    @Override
    public String toString() {
        return question;
    }
}
