/*
 * Holds the result of a create-user call: a numeric status, a list of error code strings and a
 * fingerprint string. errorsAsEnums turns the raw codes into ServerMessage constants through the
 * enum's static lookup map. Every has/is query rebuilds that list and scans it, so the answers
 * follow the current errors list. Codes with no matching constant are logged and left out of every
 * query.
 */
package com.fentafen.gua.networking.pusl.json.account;

import android.util.Log;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Create user response
 */
public class CreateUserResponse {

    private static final String TAG = CreateUserResponse.class.getName();


    /**
     * Status 1 is the same value as USER_CREATED_SUCCESSFULLY's code, and the envelope treats it
     * as success.
     */
    private int status;
    private List<String> errors;
    private String fingerPrint;


    public CreateUserResponse() {
    }


    /**
     * Indicates whether there are any validation errors.
     *
     * @return Returns true if any of the following errors are set: USERNAME_NOT_VALID, PASSWORD_NOT_VALID,
     * EMAIL_NOT_VALID, SEC_ANSWER_NOT_VALID, USERNAME_ALREADY_TAKEN
     */
    public boolean hasValidationErrors() {
        // Stops at the first matching code; SEC_QUESTION_NOT_VALID and the non-validation codes do
        // not count. For errors ["304", "306"], 304 falls to default and the loop goes on, then
        // 306 sets true; for ["304"] alone the result is false.
        List<ServerMessage> asEnums = errorsAsEnums();
        boolean ret = false;
        for (ServerMessage serverMessage : asEnums) {
            switch (serverMessage) {
                case USERNAME_NOT_VALID:
                case PASSWORD_NOT_VALID:
                case EMAIL_NOT_VALID:
                case SEC_ANSWER_NOT_VALID:
                case USERNAME_ALREADY_TAKEN:
                    ret = true;
                    break;
                default:
                    break;
            }
            if (ret) {
                break;
            }
        }
        return ret;
    }

    /**
     * Like the other is- checks below, this rebuilds errorsAsEnums on each call. It returns true
     * if the code appears anywhere in the list, and false for an empty list.
     */
    public boolean isUsernameInvalid() {
        List<ServerMessage> asEnums = errorsAsEnums();
        boolean isUsernameInvalid = false;

        for (ServerMessage serverMessage : asEnums) {
            if (serverMessage == ServerMessage.USERNAME_NOT_VALID) {
                isUsernameInvalid = true;
                break;
            }
        }
        return isUsernameInvalid;
    }

    public boolean isUsernameAlreadyTaken() {
        List<ServerMessage> asEnums = errorsAsEnums();
        boolean alreadyTaken = false;

        for (ServerMessage serverMessage : asEnums) {
            if (serverMessage == ServerMessage.USERNAME_ALREADY_TAKEN) {
                alreadyTaken = true;
                break;
            }
        }
        return alreadyTaken;
    }

    public boolean isPasswordInvalid() {
        List<ServerMessage> asEnums = errorsAsEnums();
        boolean isPasswordInvalid = false;

        for (ServerMessage serverMessage : asEnums) {
            if (serverMessage == ServerMessage.PASSWORD_NOT_VALID) {
                isPasswordInvalid = true;
                break;
            }
        }
        return isPasswordInvalid;
    }

    public boolean isEmailInvalid() {
        List<ServerMessage> asEnums = errorsAsEnums();
        boolean isEmailInvalid = false;
        for (ServerMessage serverMessage : asEnums) {
            if (serverMessage == ServerMessage.EMAIL_NOT_VALID) {
                isEmailInvalid = true;
                break;
            }
        }
        return isEmailInvalid;
    }

    public boolean isSecurityAnswerInvalid() {
        List<ServerMessage> asEnums = errorsAsEnums();
        boolean isSecurityAnswerInvalid = false;
        for (ServerMessage serverMessage : asEnums) {
            if (serverMessage == ServerMessage.SEC_ANSWER_NOT_VALID) {
                isSecurityAnswerInvalid = true;
                break;
            }
        }
        return isSecurityAnswerInvalid;
    }


    /**
     * The errors list must have been set, since it is iterated without a null check. Order is kept
     * and duplicates stay. An unknown code such as "999" maps to null, is logged with its raw text
     * and dropped, so ["301", "999"] yields [USERNAME_NOT_VALID].
     */
    public List<ServerMessage> errorsAsEnums() {
        List<ServerMessage> errors = new ArrayList<>();
        for (String error : this.getErrors()) {
            ServerMessage serverMessage = ServerMessage.get(error);
            if (serverMessage != null) {
                errors.add(serverMessage);
            } else {
                Log.e(TAG, "CreateUserResponse contains unrecognized error code: " + error);
            }
        }
        return errors;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    /**
     * Includes the fingerprint text, so logging this object writes that value.
     */
    @Override
    public String toString() {
        return "CreateUserResponse{" +
                "status=" + status +
                ", errors=" + errors +
                ", fingerPrint='" + fingerPrint + '\'' +
                '}';
    }

    /**
     * Server messages.
     */
    public enum ServerMessage {
        USER_CREATED_SUCCESSFULLY("1"),    // User created successfully
        USERNAME_NOT_VALID("301"),    // Username Validation Error
        PASSWORD_NOT_VALID("302"),    // Password Validation Error
        EMAIL_NOT_VALID("303"),    // Email Validation Error
        SEC_QUESTION_NOT_VALID("304"),    // Security Question Validator Error
        SEC_ANSWER_NOT_VALID("305"),    // Security Answer Validation error
        USERNAME_ALREADY_TAKEN("306"),    // Username is already taken
        JSON_NOT_VALID("307"),    // JSON is not valid
        RUNTIME_EXCEPTION("308"),    // RunTimeException
        USER_CHANNEL_INVALID("309"),    // UserChannel Invalid
        TAX_TYPE_INVALID("310");    // Tax Type Invalid

        private String errCode;

        ServerMessage(String errCode) {
            this.errCode = errCode;
        }

        public String getErrCode() {
            return this.errCode;
        }

        /**
         * Built once when the enum class loads. It is declared before the static block so the map
         * exists when the block fills it. Each code string is distinct, so no entry overwrites
         * another.
         */
        private static final Map<String, ServerMessage> lookup = new HashMap<>();

        static {
            for (ServerMessage m : EnumSet.allOf(ServerMessage.class))
                lookup.put(m.getErrCode(), m);
        }

        /**
         * Returns null for any code not among the constants, including a null code, since HashMap
         * accepts null as a lookup key.
         */
        public static ServerMessage get(String code) {
            return lookup.get(code);
        }
    }


}
