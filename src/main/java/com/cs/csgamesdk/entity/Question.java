/*
 * Plain holder of a single security-question text, null until setQuestion is called.
 */
package com.cs.csgamesdk.entity;

/**
 * One security question.
 */
public class Question {

	private String question;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

}
