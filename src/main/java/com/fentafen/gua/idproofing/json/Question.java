package com.fentafen.gua.idproofing.json;

import java.io.Serializable;
import java.util.List;

/**
 * One identity question; it is answered with an {@link Answer} carrying its questionID and the
 * index of the chosen choice.
 */
public class Question implements Serializable {

    private static final long serialVersionUID = 1L;
    private int questionID;
    private String question;
    private List<String> choices;

    public int getQuestionID() {
        return questionID;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getChoices() {
        return choices;
    }
}
