package com.fentafen.gua.networking.pusl.json.account;

import org.apache.commons.lang3.StringUtils;

/**
 * The new user's sign-in details in a create-user request; the field names are the JSON keys.
 */
public class UserCredentials {

    private String userName;
    private String password;
    private String emailId;
    private int securityQuestionId;
    private String securityAnswer;
    private int userChannel;

    public UserCredentials() {
    }

    /** Everything the account needs is present: name, password, e-mail, question and answer. */
    public boolean isValid() {
        return !StringUtils.isBlank(userName) && !StringUtils.isBlank(password) && !StringUtils.isBlank(emailId)
                && securityQuestionId > 0 && !StringUtils.isBlank(securityAnswer);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setSecurityQuestionId(int securityQuestionId) {
        this.securityQuestionId = securityQuestionId;
    }

    public void setSecurityAnswer(String securityAnswer) {
        this.securityAnswer = securityAnswer;
    }

    public void setUserChannel(int userChannel) {
        this.userChannel = userChannel;
    }
}
