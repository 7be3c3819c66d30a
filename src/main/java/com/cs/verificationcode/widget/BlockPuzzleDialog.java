package com.cs.verificationcode.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.widget.AbsDialog;
import com.cs.verificationcode.model.CaptchaGetIt;
import com.cs.verificationcode.network.BaseObserver;
import com.cs.verificationcode.network.RetrofitUtils;
import com.cs.verificationcode.network.RxHelper;
import com.cs.verificationcode.utils.AESUtil;
import com.cs.verificationcode.utils.ImageUtil;
import com.cs.verificationcode.utils.ResourceUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Sliding-puzzle captcha (captcha_type 1). The create answer holds the background with a gap
 * (original_image) and the piece (jigsaw_image, as tall as the background, transparent around the
 * piece). The slider moves the piece sideways; on release its left edge, in pixels of the
 * background, is the answer: AESUtil.encode(String.valueOf(x), secret_key).
 */
@Content("dialog_block_puzzle")
public class BlockPuzzleDialog extends AbsDialog {
    private Context mContext;
    private TextView tvDelete;
    private ImageView tvRefresh;
    private ImageView ivBackground;
    private ImageView ivPiece;
    private SeekBar sbSlider;
    private TextView tvTips;
    private String token;
    private String key;
    private Bitmap background;
    private Bitmap piece;
    private Handler handler = new Handler();
    private OnResultsListener mOnResultsListener;

    public BlockPuzzleDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "dialog"));
        mContext = context;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews() {
        tvDelete = (TextView) findViewById("tv_delete");
        tvRefresh = (ImageView) findViewById("tv_refresh");
        ivBackground = (ImageView) findViewById("iv_background");
        ivPiece = (ImageView) findViewById("iv_piece");
        sbSlider = (SeekBar) findViewById("sb_slider");
        tvTips = (TextView) findViewById("tv_tips");
        ivBackground.setImageBitmap(ImageUtil.getBitmap(getContext(), ResourceUtil.getDrawableId(mContext, "bg_default")));
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
        sbSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                movePiece(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (token != null) {
                    checkCaptcha(seekBar.getProgress());
                }
            }
        });
        loadCaptcha();
    }

    private View findViewById(String resName) {
        return findViewById(ResourceUtil.getId(mContext, resName));
    }

    /**
     * The piece's left edge follows the slider, scaled from background pixels to view pixels.
     */
    private void movePiece(int x) {
        if (background == null || ivBackground.getWidth() == 0) {
            ivPiece.setTranslationX(x);
            return;
        }
        ivPiece.setTranslationX(x * (float) ivBackground.getWidth() / background.getWidth());
    }

    private void loadCaptcha() {
        token = null;
        sbSlider.setProgress(0);
        tvTips.setText("向右拖动滑块完成拼图");
        tvTips.setTextColor(Color.DKGRAY);
        Map<String, Object> params = new HashMap<>();
        params.put("captcha_type", 1);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Log.i("captcha", "body:" + jsonObject);
        RetrofitUtils.getServerApi().getAsync(body)
                .compose(RxHelper.observableIO2Main(mContext))
                .subscribe(new BaseObserver<CaptchaGetIt>(mContext, true) {
                    @Override
                    public void onSuccess(CaptchaGetIt data) {
                        token = data.getToken();
                        key = data.getSecret_key();
                        background = ImageUtil.base64ToBitmap(data.getOriginal_image());
                        piece = ImageUtil.base64ToBitmap(data.getJigsaw_image());
                        ivBackground.setImageBitmap(background);
                        ivPiece.setImageBitmap(piece);
                        if (background != null && piece != null) {
                            sbSlider.setMax(Math.max(0, background.getWidth() - piece.getWidth()));
                            // The piece is drawn at the background's scale.
                            if (ivBackground.getWidth() > 0) {
                                ViewGroup.LayoutParams lp = ivPiece.getLayoutParams();
                                lp.width = piece.getWidth() * ivBackground.getWidth() / background.getWidth();
                                lp.height = ivBackground.getHeight();
                                ivPiece.setLayoutParams(lp);
                            }
                        }
                        movePiece(0);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void checkCaptcha(int x) {
        final Map<String, Object> params = new HashMap<>();
        params.put("captcha_type", 1);
        params.put("token", token);
        params.put("answer", AESUtil.encode(String.valueOf(x), key));
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Log.i("captcha", "body:" + jsonObject);
        RetrofitUtils.getServerApi().checkAsync(body)
                .compose(RxHelper.observableIO2Main(mContext))
                .subscribe(new BaseObserver<Boolean>(mContext, false) {
                    @Override
                    public void onSuccess(Boolean data) {
                        if (!Boolean.TRUE.equals(data)) {
                            onFailure(null, null);
                            return;
                        }
                        tvTips.setText("验证成功");
                        tvTips.setTextColor(Color.GREEN);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        }, 1000);
                        if (mOnResultsListener != null) {
                            params.put("captcha_type", "1");
                            mOnResultsListener.onResultsClick(new Gson().toJson(params));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        tvTips.setText("验证失败");
                        tvTips.setTextColor(Color.RED);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadCaptcha();
                            }
                        }, 1000);
                    }
                });
    }

    public void setOnResultsListener(OnResultsListener listener) {
        this.mOnResultsListener = listener;
    }

    public interface OnResultsListener {
        void onResultsClick(String text);
    }
}
