/*
 * Holds identity details fixed at construction, plus an answer list that can be set and replaced
 * later through setAnswers.
 */
package com.fentafen.gua.idproofing;

import com.fentafen.gua.idproofing.json.Answer;

import java.util.Date;
import java.util.List;

/**
 * The signed-in user and the identity details ID proofing checks, with the answers to submit.
 */
public class IDProofableUser {

	private final String username;
	private final String password;
	private final String firstName;
	private final String lastName;
	private final String ssn;
	private final Date dob;
	/**
	 * This is the only field that is not final. It is null until setAnswers runs, so getAnswers
	 * returns null before then.
	 */
	private List<Answer> answers;

	public IDProofableUser(String username, String password, String firstName, String lastName, String ssn, Date dob) {
		this.username = username;
		this.password = password;
		this.firstName = firstName;
		this.lastName = lastName;
		this.ssn = ssn;
		this.dob = dob;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getSsn() {
		return ssn;
	}

	public Date getDob() {
		return dob;
	}

	public List<Answer> getAnswers() {
		return answers;
	}

	/**
	 * Keeps the caller's list as it is, without copying it, so later changes to that list show
	 * through getAnswers.
	 */
	public void setAnswers(List<Answer> answers) {
		this.answers = answers;
	}
}
