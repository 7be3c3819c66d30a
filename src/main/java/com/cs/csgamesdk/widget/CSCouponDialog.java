/*
 * Shows a coupon-claim dialog for one coupon described by a JSON object, held in a static
 * instance. getInstance replaces any earlier dialog, and findViewById fills the amount, limit and
 * expiry texts from the data while recording the coupon id. The commit button posts a claim with
 * that id. On success, or when the close icon is tapped, it saves a per-user preference flag and
 * asks FloatMenuManager to show its coupon message.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CSCouponDialog extends BaseDialog {
    private static final String TAG = CSCouponDialog.class.getSimpleName();
    private TextView coupon_amount_tv, coupon_use_limit_tv, coupon_use_date_tv, coupon_use_platform;
    private TextView coupon_rmb_tv, coupon_off_tv;
    private ImageView mImgBack, close_iv;
    private Button btn_commit;
    /**
     * A single static reference shared by every caller; getInstance replaces it and close clears
     * it.
     */
    private static CSCouponDialog instance = null;
    private Context mContext;
    private String coupon_id = "";

    private JSONObject cuopon_data;

    /**
     * Each branch that finds an existing instance dismisses it and builds a new one, so every call
     * returns a new dialog bound to the given context and data.
     */
    public static CSCouponDialog getInstance(Context context, JSONObject data) {
        if (instance == null) {
            instance = new CSCouponDialog(context, data);
        } else {
            if (!instance.isShowing()) {
                instance.dismiss();
                instance = new CSCouponDialog(context, data);
            } else if (instance.isShowing()) {
                instance.dismiss();
                instance = new CSCouponDialog(context, data);
            }
        }
        return instance;
    }

    public CSCouponDialog(Context context, JSONObject data) {
        // The size arguments depend on screen direction, with 0.85f and 0.7f for direction 1 and
        // 0.5f and 0.95f otherwise.
        super(context, 1F, CommonUtil.getScreenDirection(context) == 1 ? 0.85f : 0.5f, CommonUtil.getScreenDirection(context) == 1 ? 0.7f : 0.95f);
        mContext = context;
        cuopon_data = data;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Views are matched through ResourceUtil ids looked up by name, so the names must match
        // those used in findViewById.
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_commit")) {
            //领取代金券
            receiveCoupon();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "close_iv")) {
            // 关闭代金券弹窗并显示侧边栏满减券消息
            SharedPreferenceUtil.savePreference(getContext(), "cs_show_fv_side_coupon_msg_" + LanvoLorSDK.userId, 1);
            // Closing without claiming sets the same per-user flag as a successful claim, so both
            // paths end with the float menu coupon message.
            FloatMenuManager.getInstance().ShowFloatViewCouponMsg();
            dismiss();
        }

    }

    private void receiveCoupon() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
        params.put("deduction_id", coupon_id);
        // The token is read from preferences with a "" default, and the shared device fields from
        // DevicesUtil are merged in after it.
        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
        params.putAll(DevicesUtil.getpublicData(getContext()));

        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/v1/dudection/drawdown", params, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success is the string "1" in code, and a missing code makes getString throw,
                    // which is caught and logged with no toast.
                    if ("1".equals(jsonObject.getString("code"))) {
                        SharedPreferenceUtil.savePreference(getContext(), "cs_show_fv_side_coupon_msg_" + LanvoLorSDK.userId, 1);
                        // 关闭代金券弹窗并显示侧边栏满减券消息
                        FloatMenuManager.getInstance().ShowFloatViewCouponMsg();
                        // The success toast appears only when data is an object with a msg key;
                        // the dialog is dismissed either way.
                        if (jsonObject.optJSONObject("data") != null && jsonObject.optJSONObject("data").has("msg")) {
                            Toast.makeText(getContext(), jsonObject.getJSONObject("data").optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        dismiss();
                    } else {
                        // On failure the dialog stays open and shows the top-level msg, so the
                        // user can try again.
                        Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A cancelled request closes the dialog without setting the preference flag.
            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }

    private void requestCouponData() {
        try {
            if (cuopon_data != null) {
                Log.e(TAG, "requestCouponData data: " + cuopon_data.toString());

                coupon_id = cuopon_data.optString("id");

                int option_type = cuopon_data.optInt("option_type");
                String option_value_str = cuopon_data.optString("option_value");
                Log.e(TAG, "requestCouponData option_value_str: " + option_value_str);
                // option_value arrives as a JSON string and is parsed again. That parse, or a
                // missing instructions or expired_end_time key, throws before any text is set, so
                // the layout's default texts stay.
                JSONObject option_value = new JSONObject(option_value_str);

                // 缺少该字段时抛出异常，不再显示券信息
                cuopon_data.getString("instructions");

                String expired_end_time = cuopon_data.getString("expired_end_time");

                // Type 0 shows a fixed amount off with a spend threshold, and type 1 a discount
                // with a cap; any other type leaves those two texts unchanged but still sets the
                // expiry date.
                if (option_type == 0) {//代金券
                    coupon_rmb_tv.setVisibility(View.VISIBLE);
                    coupon_off_tv.setVisibility(View.GONE);
                    coupon_amount_tv.setText(option_value.optString("off"));
                    coupon_use_limit_tv.setText("满" + option_value.optString("spend") + "元可用");
                } else if (option_type == 1) {//折扣券
                    coupon_rmb_tv.setVisibility(View.GONE);
                    coupon_off_tv.setVisibility(View.VISIBLE);
                    // The discount is stored in tenths, so 85 shows as 8.5 and 90 as 9.
                    int discount = option_value.optInt("discount");
                    coupon_amount_tv.setText(formattedDiscount(discount));
                    coupon_use_limit_tv.setText("最高减" + option_value.optString("max_money") + "元");
                }
                // The expiry is a timestamp string in seconds; if it is not a number, the label
                // reads "有效期至" with no date.
                coupon_use_date_tv.setText("有效期至" + CSCouponDialog.this.timestampToDate(expired_end_time));

            } else {
                Log.e(TAG, "requestCouponData data == null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void findViewById() {
        coupon_amount_tv = (TextView) findViewById("coupon_amount_tv");
        coupon_use_limit_tv = (TextView) findViewById("coupon_use_limit_tv");
        coupon_use_date_tv = (TextView) findViewById("coupon_use_date_tv");
        coupon_use_platform = (TextView) findViewById("coupon_use_platform");
        coupon_rmb_tv = (TextView) findViewById("coupon_rmb_tv");
        coupon_off_tv = (TextView) findViewById("coupon_off_tv");
        close_iv = (ImageView) findViewById("close_iv");


        btn_commit = (Button) findViewById("btn_commit");
        requestCouponData();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        btn_commit.setOnClickListener(this);
        close_iv.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_v3_dialog_coupon");
    }

    private String timestampToDate(String timestamp) {
        // 定义日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

        try {

            // The result is formatted in the device's default time zone as yyyy.MM.dd, after
            // multiplying the seconds by 1000.
            long timestampInSeconds = Long.parseLong(timestamp);

            // 将秒转换为毫秒（Date需要的是毫秒）
            long timestampInMillis = timestampInSeconds * 1000;
            Date date = new Date(timestampInMillis);

            String formattedDate = sdf.format(date);
            return formattedDate;
        } catch (NumberFormatException e) {
            Log.e(TAG, "无效的时间戳格式 " + e.toString());
            return "";
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "日期解析错误 " + e.toString());
            return "";
        }
    }

    private String formattedDiscount(int discount) {
        // 将输入转换为double，并除以10
        double result = (double) discount / 10;

        // 判断结果是否为整数，如果是则去掉小数点
        if (result == (int) result) {
            // A whole result such as 90/10 = 9.0 drops the decimal to give "9", while 85/10 gives
            // "8.5".
            return String.valueOf((int) result);
        } else {
            return String.valueOf(result);
        }
    }


    public void close() {
        // Only a showing instance is dismissed and cleared; a hidden one keeps the static
        // reference until the next getInstance.
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
            instance = null;
        }
    }
}
