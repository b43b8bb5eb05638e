package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The question of a guess card. seeAnswerValue 1 means the user may still answer; any other
 * value means the user has guessed and the answer is shown.
 */
public class GuessInfo implements Serializable {

	private String guessQuestion;
	private String guessAnswer;
	private int answerLength;
	private int seeAnswerValue;

	public String getGuessQuestion() {
		return guessQuestion;
	}

	public String getGuessAnswer() {
		return guessAnswer;
	}

	public int getAnswerLength() {
		return answerLength;
	}

	public int getSeeAnswerValue() {
		return seeAnswerValue;
	}

	public void fillThis(JSONObject jsonObject) {
		if (jsonObject != null) {
			guessQuestion = jsonObject.optString("question");
			guessAnswer = jsonObject.optString("answer");
			answerLength = jsonObject.optInt("answerLength");
			seeAnswerValue = jsonObject.optInt("seeAnswer");
		}
	}
}
