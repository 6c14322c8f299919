/*
 * Wraps the error strings a server returned for account creation and answers yes/no questions
 * about them. Each is* predicate rebuilds the enum list through errorsAsEnums and scans it for one
 * ServerMessage value. Nothing is cached, so every call repeats the conversion over the stored
 * list.
 */
package com.fentafen.gua.account;

import com.fentafen.gua.networking.pusl.json.account.CreateUserResponse;

import java.util.ArrayList;
import java.util.List;

public class ValidationResults {

	private List<String> errors;

	public ValidationResults(List<String> errors) {
		// The list is kept as given. A null list makes every predicate throw when errorsAsEnums
		// iterates it.
		this.errors = errors;
	}

	public boolean isUsernameInvalid() {
		for (CreateUserResponse.ServerMessage error : errorsAsEnums()) {
			if (error == CreateUserResponse.ServerMessage.USERNAME_NOT_VALID) return true;
		}
		return false;
	}

	public boolean isUsernameAlreadyTaken() {
		for (CreateUserResponse.ServerMessage error : errorsAsEnums()) {
			if (error == CreateUserResponse.ServerMessage.USERNAME_ALREADY_TAKEN) return true;
		}
		return false;
	}

	public boolean isPasswordInvalid() {
		for (CreateUserResponse.ServerMessage error : errorsAsEnums()) {
			if (error == CreateUserResponse.ServerMessage.PASSWORD_NOT_VALID) return true;
		}
		return false;
	}

	public boolean isEmailInvalid() {
		for (CreateUserResponse.ServerMessage error : errorsAsEnums()) {
			if (error == CreateUserResponse.ServerMessage.EMAIL_NOT_VALID) return true;
		}
		return false;
	}

	public boolean isSecurityAnswerInvalid() {
		for (CreateUserResponse.ServerMessage error : errorsAsEnums()) {
			if (error == CreateUserResponse.ServerMessage.SEC_ANSWER_NOT_VALID) return true;
		}
		return false;
	}

	/**
	 * A string for which ServerMessage.get returns null is skipped, so unrecognised messages never
	 * make any is* method true.
	 */
	public List<CreateUserResponse.ServerMessage> errorsAsEnums() {
		List<CreateUserResponse.ServerMessage> errorsAsEnum = new ArrayList<CreateUserResponse.ServerMessage>();
		for (String error : errors) {
			CreateUserResponse.ServerMessage errorAsEnum = CreateUserResponse.ServerMessage.get(error);
			if (errorAsEnum != null) errorsAsEnum.add(errorAsEnum);
		}
		return errorsAsEnum;
	}

}
