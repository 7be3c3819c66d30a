/*
 * Nests the question list one level deep, under data.list, so a caller must check both getData()
 * and getList() for null before reading the questions.
 */
package com.cs.csgamesdk.http.response;

import com.cs.csgamesdk.entity.Question;
import java.util.List;

/**
 * Security-question list reply.
 */
public class QuestionResponse extends Response {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * The questions offered.
	 */
	public static class Data {

		private List<Question> list;

		public List<Question> getList() {
			return list;
		}

		public void setList(List<Question> list) {
			this.list = list;
		}

	}

}
