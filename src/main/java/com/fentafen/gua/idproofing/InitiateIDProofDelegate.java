package com.fentafen.gua.idproofing;

import com.fentafen.gua.commands.CommandDelegate;
import com.fentafen.gua.idproofing.json.Question;

import java.util.List;

/**
 * Receives the identity questions produced when ID proofing starts.
 */
public interface InitiateIDProofDelegate extends CommandDelegate {
	/**
	 * Called when the questions and answers were successfully returned from
	 * the call to GUA.
	 * @param questionsAndAnswers	A list of questions and answers returned from the call.
	 */
	void questionsReturned(List<Question> questionsAndAnswers);
}
