/*
 * Image view that draws its bitmap stretched to fill the view and clipped to rounded corners. On
 * each draw it takes the bitmap from a BitmapDrawable or GlideBitmapDrawable, scales it to the
 * view size, wraps it in a shader and paints a rounded rectangle with it. With no drawable,
 * another drawable type or a null bitmap, it falls back to normal ImageView drawing.
 */
package com.cs.csgamesdk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cs.csgamesdk.util.ResourceUtil;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

public class CSRoundedImageView extends ImageView {
    private static final String TAG = CSRoundedImageView.class.getSimpleName();

    private float cornerRadius = 8f;

    private Paint paint;
    private BitmapShader shader;
    private RectF rectF;


    public CSRoundedImageView(Context context) {
        super(context);
        init();
    }

    public CSRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CSRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // The radius comes from the "dp_8" dimension resource, replacing the 8f field default.
        cornerRadius = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(),"dp_8"));
        paint = new Paint();
        paint.setAntiAlias(true);
        rectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Drawable drawable = getDrawable();

        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable){
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        } else if(drawable instanceof GlideBitmapDrawable){
            bitmap = ((GlideBitmapDrawable)drawable).getBitmap();
        }
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }

        //缩放图片
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own to fill the view exactly, so the aspect ratio is not
        // kept: a 400x400 bitmap in a 200x100 view scales by 0.5 and 0.25 to 200x100.
        matrix.setScale((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        Bitmap zoomedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // The shader paints the scaled bitmap from the view's origin, so the rounded rect over the
        // view bounds shows the whole image with its corners cut.
        shader = new BitmapShader(zoomedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        rectF.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rectF,cornerRadius, cornerRadius, paint);
    }

    public void setCornerRadius(float cornerRadius){
        this.cornerRadius = cornerRadius;
        // invalidate forces a redraw so the new radius takes effect.
        invalidate();
    }
}
