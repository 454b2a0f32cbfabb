/*
 * Pairs one question a user sent to customer service with its reply, each with a date kept as a
 * string exactly as set. The reply and its date stay null until their setters fill them.
 */
package com.obbenex.sdk.bean;

/**
 * A question sent to customer service and its reply.
 */
public class FeedBackProblem {
	private String question;
	private String question_date;
	private String feedback;
	private String feedback_date;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQuestion_date() {
		return question_date;
	}

	public void setQuestion_date(String question_date) {
		this.question_date = question_date;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public String getFeedback_date() {
		return feedback_date;
	}

	public void setFeedback_date(String feedback_date) {
		this.feedback_date = feedback_date;
	}
}
