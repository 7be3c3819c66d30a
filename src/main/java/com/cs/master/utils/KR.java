/*
 * Groups resource names as string constants in nested classes laid out like an Android R class.
 * Each value equals its field name, so these are names to look up, not generated integer ids.
 */
package com.cs.master.utils;

public final class KR {

	/**
	 * The attr, color, drawable, dimen and anim groups declare no names.
	 */
	public static final class attr {
	}
	public static final class color {
	}
	public static final class drawable {
	}
	public static final class dimen {
	}
	/**
	 * A value must match the resource name exactly; renaming only the field still leaves the old
	 * string in place.
	 */
	public static final class id {
		public static final String action_settings = "action_settings";
		public static final String btn_agree = "btn_agree";
		public static final String btn_deny = "btn_deny";
		public static final String myProgressBar = "myProgressBar";
		public static final String tv_permission = "tv_permission";
		public static final String test = "test";
		public static final String img_back = "img_back";
		public static final String wv_left_layout = "wv_left_layout";
		public static final String txt_floatmenu_title = "txt_floatmenu_title";
		public static final String login_rlayout_username = "login_rlayout_username";
		public static final String relativeLayout2 = "relativeLayout2";
		public static final String textView1 = "textView1";
		public static final String tv_cancle = "tv_cancle";
		public static final String tv_submit = "tv_submit";
		public static final String tv_gittitle = "tv_gittitle";
		public static final String tv_gitdes = "tv_gitdes";
		public static final String tv_gitcode = "tv_gitcode";

	}
	public static final class string {
		public static final String action_settings= "action_settings";
		public static final String app_name= "app_name";
	}
	public static final class menu {
		public static final String main= "main";
	}
	public static final class layout {
		public static final String lanvolor_popup_dialog= "lanvolor_popup_dialog";
		public static final String cs_show_gitcode= "cs_show_gitcode";
	}
	public static final class anim {
	}
	public static final class style {
		public static final String AppBaseTheme= "AppBaseTheme";
		public static final String PopupDialogStyle= "PopupDialogStyle";
		public static final String NotAnimationDialogStyle= "NotAnimationDialogStyle";
	}
}
