/*
 * Carries the check result under data: age and is_pop as ints, plus the anti-addiction tip text
 * and the id card string. The int fields stay 0 when the reply omits them, so an absent age can't
 * be told from an age of 0; getData() is null without a data object.
 */
package com.cs.csgamesdk.http.response;

/**
 * /nppa/check reply: age and anti-addiction state after a real-name check.
 */
public class RealNameCheckResponse extends Response {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Anti-addiction result.
	 */
	public static class Data {

		private int age;
		private int is_pop;
		private String antiaddict_tips;
		private String id_card;

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public int getIs_pop() {
			return is_pop;
		}

		public void setIs_pop(int is_pop) {
			this.is_pop = is_pop;
		}

		public String getAntiaddict_tips() {
			return antiaddict_tips;
		}

		public void setAntiaddict_tips(String antiaddict_tips) {
			this.antiaddict_tips = antiaddict_tips;
		}

		public String getId_card() {
			return id_card;
		}

		public void setId_card(String id_card) {
			this.id_card = id_card;
		}

	}

}
