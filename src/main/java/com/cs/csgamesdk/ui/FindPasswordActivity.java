/*
 * Hosts the forgot-password flow as three swipeable pages (by phone, by security question and by
 * account) in a ViewPager kept in step with a RadioGroup of tabs. getExtraParams reads the
 * userName extra. The pager adapter then hands that name to each page fragment as its userName
 * argument. Page changes check the matching radio button, and radio checks move the pager, so
 * either control can drive the other. The back image closes the activity.
 */
package com.cs.csgamesdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.cs.csgamesdk.util.ResourceUtil;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * 类描述：忘记密码主界面
 */
public class FindPasswordActivity extends BaseActivity {

    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    private ImageView mImgBack;

    /**
     * Null when the intent has no extras or no userName key; it is still passed to the fragments
     * as is.
     */
    private String mUserName;

    @Override
    protected void findViewById() {
        mViewPager = (ViewPager) findViewById("cs_vpager");
        mRadioGroup = (RadioGroup) findViewById("cs_findpwd_rgroup");
        mImgBack = (ImageView) findViewById("img_findpwd_back");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_activity_findpwd");
    }

    @Override
    public void onClick(View view) {
        // Ids are looked up by name through ResourceUtil at runtime, so they are compared by
        // value.
        if (view.getId() == ResourceUtil.getId(mContext, "img_findpwd_back")) {
            FindPasswordActivity.this.finish();
        }
    }

    @Override
    protected void processLogic() {
        FindPasswordPagerAdapter adapter = new FindPasswordPagerAdapter(getSupportFragmentManager());
        // Page order in the adapter must match the index-to-tab mapping in setListener.
        mViewPager.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Checking a button fires onCheckedChanged, which asks the pager for the index it
                // already shows, so the two controls stay in step.
                switch (pos) {
                    case 0:
                        mRadioGroup.check(ResourceUtil.getId(mContext, "cs_findpwd_mobilefindpwd"));
                        break;

                    case 1:
                        mRadioGroup.check(ResourceUtil.getId(mContext, "cs_findpwd_questionfindpwd"));
                        break;

                    case 2:
                        mRadioGroup.check(ResourceUtil.getId(mContext, "cs_findpwd_accountfindpwd"));
                        break;

                    default:
                        break;

                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id outside these three leaves the page unchanged.
                if (checkedId == ResourceUtil.getId(mContext, "cs_findpwd_mobilefindpwd")) {
                    mViewPager.setCurrentItem(0);
                } else if (checkedId == ResourceUtil.getId(mContext, "cs_findpwd_questionfindpwd")) {
                    mViewPager.setCurrentItem(1);
                } else if (checkedId == ResourceUtil.getId(mContext, "cs_findpwd_accountfindpwd")) {
                    mViewPager.setCurrentItem(2);
                }
            }

        });

        mImgBack.setOnClickListener(this);

    }

    @Override
    protected void getExtraParams() {
        Bundle mBundle = this.getIntent().getExtras();
        if (mBundle != null) {
            mUserName = mBundle.getString("userName");
        }
    }

    private final class FindPasswordPagerAdapter extends FragmentPagerAdapter {

        public FindPasswordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions below getCount, so 0 to 2, each mapping to one
            // fragment class. Every call creates a fresh fragment with its own arguments bundle.
            Fragment fragment = null;
            switch (position) {
                // 手机找回密码
                case 0:
                    fragment = new MobileFindFragment();
                    break;

                // 问题找回密码
                case 1:
                    fragment = new QuestionFindFragment();
                    break;

                // 账号找回密码
                case 2:
                    fragment = new AccountFindFragment();
                    break;
            }
            // For example, when the activity is opened with a userName extra, each of the three
            // fragments receives that same name under the userName key.
            Bundle args = new Bundle();
            args.putString("userName", mUserName);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the number of cases in getItem and the three tabs handled in setListener.
            return 3;
        }
    }

}
