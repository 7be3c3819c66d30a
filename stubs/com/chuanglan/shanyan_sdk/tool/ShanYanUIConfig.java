/*
 * Stand-in for the one-key carrier login SDK's auth-page look (com.chuanglan.shanyan_sdk, a vendor
 * library no registry serves): the Builder setters the project calls. The stand-in page (AuthPage)
 * uses the size, colours (privacy names in the base colour), texts, drawables, privacy names and custom views; offsets, dim, slogan,
 * logo, privacy links and the loading view only tune the vendor's own page and are not kept.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ShanYanUIConfig {
    int dialogWidth;
    int dialogHeight;
    Drawable background;
    int numberColor = 0xff000000;
    int numberSize = 18;
    boolean numberBold;
    String logBtnText = "本机号码一键登录";
    int logBtnTextColor = 0xffffffff;
    Drawable logBtnBackground;
    int logBtnTextSize = 15;
    int logBtnWidth;
    int logBtnHeight;
    String privacyOneName;
    String privacyTwoName;
    int privacyBaseColor = 0xff999999;
    int privacyTextSize = 10;
    Drawable uncheckedImg;
    Drawable checkedImg;
    boolean checkBoxHidden;
    boolean privacyState;
    final List<View> customViews = new ArrayList<>();

    public static class Builder {
        private final ShanYanUIConfig config = new ShanYanUIConfig();

        /**
         * The dialog and bottom flags are dropped, so the stub page is always a dialog (see
         * AuthPage), while the vendor SDK shows its full page when the dialog flag is false.
         */
        public Builder setDialogTheme(boolean dialog, int width, int height, int offsetX, int offsetY, boolean bottom) {
            config.dialogWidth = width;
            config.dialogHeight = height;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            config.background = drawable;
            return this;
        }

        public Builder setDialogDimAmount(float amount) {
            return this;
        }

        /**
         * Ignored: the stub page is a title-less dialog with no nav bar to hide.
         */
        public Builder setAuthNavHidden(boolean hidden) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setNumberColor(int color) {
            config.numberColor = color;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setNumberSize(int size) {
            config.numberSize = size;
            return this;
        }

        public Builder setNumberBold(boolean bold) {
            config.numberBold = bold;
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            config.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            config.logBtnBackground = drawable;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            config.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            config.logBtnWidth = width;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            config.logBtnHeight = height;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyOneName = name;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.privacyTwoName = name;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int nameColor) {
            config.privacyBaseColor = baseColor;
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int offsetY) {
            return this;
        }

        public Builder setPrivacyOffsetX(int offsetX) {
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            config.privacyTextSize = size;
            return this;
        }

        public Builder setUncheckedImgPath(Drawable drawable) {
            config.uncheckedImg = drawable;
            return this;
        }

        public Builder setCheckedImgPath(Drawable drawable) {
            config.checkedImg = drawable;
            return this;
        }

        public Builder setcheckBoxOffsetXY(int offsetX, int offsetY) {
            return this;
        }

        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) {
            return this;
        }

        /**
         * Margins and size are dropped, so the stub check box keeps the platform's size and
         * spacing.
         */
        public Builder setCheckBoxWH(int width, int height) {
            return this;
        }

        public Builder setCheckBoxHidden(boolean hidden) {
            config.checkBoxHidden = hidden;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            config.privacyState = checked;
            return this;
        }

        public Builder setSloganTextColor(int color) {
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            return this;
        }

        public Builder setSloganTextSize(int size) {
            return this;
        }

        public Builder setLoadingView(View view) {
            return this;
        }

        /**
         * The view is kept, but the finish flag, margins and listener are dropped. On the stub
         * page it is appended after the check box, and a tap on it neither closes the page nor
         * reaches a listener, unlike the vendor page.
         */
        public Builder setRelativeCustomView(View view, boolean finish, int left, int top, int right, int bottom, ShanYanCustomInterface listener) {
            config.customViews.add(view);
            return this;
        }

        public Builder addCustomView(View view, boolean finish, boolean type, ShanYanCustomInterface listener) {
            config.customViews.add(view);
            return this;
        }

        public ShanYanUIConfig build() {
            return config;
        }
    }
}
