package com.fentafen.gua.idproofing;

import com.fentafen.gua.commands.CommandDelegate;
import com.fentafen.gua.idproofing.json.Question;

import java.util.List;

/**
 * Gets a second chance at ID proofing when the submitted answers do not pass.
 */
public interface ValidateIDProofDelegate extends CommandDelegate {
	/**
	 * Called if id proofing has failed.  This parameter
	 * contains a new set of questions returned by the server.
	 * @param questionsAndAnswers	A set of new questions to present
	 */
	void idProofingFailed(List<Question> questionsAndAnswers);
}
