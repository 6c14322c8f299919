/*
 * Holds one answer as two ints, the question id and the user's choice, both changeable through
 * setters; it implements Serializable so an instance can be written out and restored whole.
 */
package com.fentafen.gua.idproofing.json;

import java.io.Serializable;

public class Answer implements Serializable {

    /**
     * Fixed so serialized forms stay compatible across builds.
     */
    private static final long serialVersionUID = -5741346148304788262L;
    private int questionID;
    private int userChoice;

    public Answer(int questionID, int userChoice) {
        this.questionID = questionID;
        this.userChoice = userChoice;
    }

    public int getQuestionID() {
        return questionID;
    }

    public void setQuestionID(int questionId) {
        this.questionID = questionId;
    }

    public int getUserChoice() {
        return userChoice;
    }

    public void setUserChoice(int userChoice) {
        this.userChoice = userChoice;
    }
}
