package com.cs.verificationcode.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cs.csgamesdk.util.annotations.Content;
import com.cs.verificationcode.model.CaptchaGetIt;
import com.cs.verificationcode.utils.ImageUtil;
import com.cs.verificationcode.utils.ResourceUtil;

/**
 * Sliding-puzzle captcha (captcha_type 1). The create answer holds the background with a gap
 * (original_image) and the piece (jigsaw_image, as tall as the background, transparent around the
 * piece). The slider moves the piece sideways; on release its left edge, in pixels of the
 * background, is the answer: AESUtil.encode(String.valueOf(x), secret_key).
 */
@Content("dialog_block_puzzle")
public class BlockPuzzleDialog extends CaptchaDialog {
    private ImageView ivBackground;
    private ImageView ivPiece;
    private SeekBar sbSlider;
    private Bitmap background;
    private Bitmap piece;

    public BlockPuzzleDialog(Context context) {
        super(context, 1);
    }

    @Override
    protected void initCaptchaViews() {
        ivBackground = (ImageView) findViewById("iv_background");
        ivPiece = (ImageView) findViewById("iv_piece");
        sbSlider = (SeekBar) findViewById("sb_slider");
        tvResult = (TextView) findViewById("tv_tips");
        ivBackground.setImageBitmap(ImageUtil.getBitmap(getContext(), ResourceUtil.getDrawableId(mContext, "bg_default")));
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
                if (hasCaptcha()) {
                    checkCaptcha(String.valueOf(seekBar.getProgress()));
                }
            }
        });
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

    @Override
    protected void reset() {
        sbSlider.setProgress(0);
        tvResult.setText("向右拖动滑块完成拼图");
    }

    @Override
    protected void showCaptcha(CaptchaGetIt data) {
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
}
