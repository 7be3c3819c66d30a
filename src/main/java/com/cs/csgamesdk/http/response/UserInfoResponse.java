/*
 * Carries the profile under data: text fields for user name, phone, id card, real name, security
 * question, photo and the anti-addiction tip, and ints for the mobile-bind flag, age and is_pop.
 * getData() is null when the reply has no data object.
 */
package com.cs.csgamesdk.http.response;

/**
 * /user/info reply: the logged-in account's profile.
 */
public class UserInfoResponse extends Response {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Profile fields of /user/info.
	 */
	public static class Data {

		private String username;
		private String phone;
		private String id_card;
		private String realname;
		private String question;
		private String photo;
		private String antiaddict_tips;
		/**
		 * Kept as an int flag, not a boolean; a reply that omits it leaves 0, the same value a
		 * sent 0 gives.
		 */
		private int is_bind_mobile;
		/**
		 * As in RealNameCheckResponse.Data, age and is_pop are ints here, so both replies give the
		 * same types to the same keys.
		 */
		private int age;
		private int is_pop;

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getId_card() {
			return id_card;
		}

		public void setId_card(String id_card) {
			this.id_card = id_card;
		}

		public String getRealname() {
			return realname;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}

		public String getQuestion() {
			return question;
		}

		public void setQuestion(String question) {
			this.question = question;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public String getAntiaddict_tips() {
			return antiaddict_tips;
		}

		public void setAntiaddict_tips(String antiaddict_tips) {
			this.antiaddict_tips = antiaddict_tips;
		}

		public int getIs_bind_mobile() {
			return is_bind_mobile;
		}

		public void setIs_bind_mobile(int is_bind_mobile) {
			this.is_bind_mobile = is_bind_mobile;
		}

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

	}

}
