/*
 * Custom view that fills the shape of a bitmap with the wave colour from the bottom upward, below
 * a moving sine-wave edge, and calls WaveViewListener.finish once the fill reaches the top.
 * onSizeChanged precomputes one sine period across the width and the rise per frame. Each onDraw
 * draws the bitmap into an offscreen layer, then draws vertical lines with SRC_IN so the colour
 * lands only where the bitmap has pixels. It then shifts the wave sideways and raises it. Frames
 * are rescheduled with postInvalidateDelayed until the top is reached. setFinishTime affects speed
 * only if it is called before the view is sized.
 */
package com.obbetia.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.util.Utility;

public class WaveView  extends View{


    /**
     * 波纹可配置属性
     */
    private static final int WAVE_PAINT_COLOR = 0xFF0068B7;
    //y轴方向拉伸的长度
    private static final float STRETCH_FACTOR_A = 20;
    //y轴偏移(不让原点出现在0点)
    private static final int OFFSET_Y = 0;
    //x方向每次移动的距离(dp)
    private static final int TRANSLATE_X_SPEED_ONE = 9;

    /**
     * This is the horizontal shift in pixels per frame, converted from 9 dp.
     */
    private int xOffsetSpeed;//偏移速度
    private int mwidth;//视图宽度
    private int mheight;//视图高度
    private float mCycleFactorW; //周期因子
    /**
     * The phase shift in pixels always stays in the range 0 to width-1 because it wraps to 0.
     */
    private int xOffset;//x偏移量

    /**
     * This is the total rise in pixels. The animation ends once it reaches the view height.
     */
    private float yOffset;// y偏移量
    /**
     * The array holds one sample per pixel column and is rebuilt whenever the size changes.
     */
    private float[] yPositions; //y轴方向上的点
    private float[] resetYPositions; //重新改变y值
    /**
     * The default of 5 is replaced by the value computed in onSizeChanged.
     */
    private int ySpeed = 5;//向上去+，向下去-

    private Context context;

    private Paint wavePaint;
    private DrawFilter drawFilter;//绘画过滤 毛边过滤

    private int delay_time = 20; //重绘间隔时间
    /**
     * This defaults to delay_time, which makes the divisor in the speed formula 1.
     */
    private int total_time = delay_time; //总共执行时间

    private Paint bitmapPaint;  //画笔
    private Bitmap bitmap;  //位图

    private PorterDuffXfermode pXfermode; //混合模式

    private WaveView.WaveViewListener waveViewListener;

    public WaveView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        // Utility.dip2px converts the dp constant into device pixels.
        xOffsetSpeed = Utility.dip2px(context, TRANSLATE_X_SPEED_ONE); //偏移速度

        // 初始化wavePaint
        wavePaint = new Paint();
        //去除画笔锯齿
        wavePaint.setAntiAlias(true);
        //设置风格为实线
        wavePaint.setStyle(Paint.Style.FILL);
        //设置画笔颜色
        wavePaint.setColor(WAVE_PAINT_COLOR);

        // The filter clears no flags and turns on anti-aliasing and bitmap filtering for
        // everything drawn on the canvas.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);

        initBitmapPaint();
        //获取图片
        initBitmap();

        //设置混合模式
        pXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    public void setWaveViewListener(WaveView.WaveViewListener waveViewListener) {
        this.waveViewListener = waveViewListener;
    }

    @SuppressLint("DrawAllocation")
    @SuppressWarnings("deprecation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int sc = 0;
        // The offscreen layer makes SRC_IN blend only with the bitmap drawn in this layer, not
        // with whatever lies behind the view.
        sc = canvas.saveLayer(0, 0, mwidth, mheight,
                bitmapPaint, Canvas.ALL_SAVE_FLAG);

        // The whole bitmap is scaled to fill the full view.
        canvas.drawBitmap(
                bitmap,
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(0, 0,  mwidth, mheight), bitmapPaint);
        // The blend mode is set after the bitmap is drawn and cleared again before the layer is
        // restored. This keeps each frame's bitmap drawn normally, with only the lines using
        // SRC_IN.
        bitmapPaint.setXfermode(pXfermode); // 图片混合背景

        canvas.setDrawFilter(drawFilter);
        resetPositonY();
        // Each column is drawn from the wave down to the bottom. For example, with height 400,
        // yOffset 100 and a sample of 20, the line spans y 280 to 400.
        for (int i = 0; i < mwidth; i++) {
            // 绘制竖线
            canvas.drawLine(i, mheight - resetYPositions[i] - yOffset, i,
                    mheight, bitmapPaint);
        }
        bitmapPaint.setXfermode(null);
        canvas.restoreToCount(sc);

        // xOffset移动
        xOffset += xOffsetSpeed;
        if (xOffset >= mwidth) {
            xOffset = 0;
        }

        // 垂直升高
        yOffset += ySpeed;
        // Once this is reached, no further frame is scheduled. finish is called again on any later
        // redraw, because yOffset stays at or above the height.
        if (yOffset >= mheight) {
            if (waveViewListener != null) {
                waveViewListener.finish();
            }
        } else {
            postInvalidateDelayed(delay_time);
        }
    }

    /**
     * 重定义y值
     */
    private void resetPositonY() {
        // This rotates the samples left by xOffset. For example, with width 5 and xOffset 2, the
        // result is y2, y3, y4, y0, y1.
        int yOneInterval = yPositions.length - xOffset;
        System.arraycopy(yPositions, xOffset, resetYPositions, 0, yOneInterval);
        System.arraycopy(yPositions, 0, resetYPositions, yOneInterval, xOffset);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mwidth = w;
        mheight = h;
        // 将周期定为view总宽度
        mCycleFactorW = (float) (2 * Math.PI / mwidth);

        // 用于保存原始波纹的y值
        yPositions = new float[mwidth];
        // 用于保存波纹平移后的y值
        resetYPositions = new float[mwidth];

        for (int i = 0; i < mwidth; i++) {
            //A * Math.sin(ω*x+ φ) + h 注意相位是弧度制
            yPositions[i] = (float) (STRETCH_FACTOR_A * Math.sin(mCycleFactorW * i)
                    + OFFSET_Y);
        }
        // Integer division: delay_time 0, or total_time below delay_time, throws an
        // ArithmeticException. Example: setFinishTime(2000, 20) and height 400 give (int)(0.5 + 4)
        // = 4 px per frame, which reaches the top in 100 frames. With the defaults the divisor
        // is 1, so ySpeed is the height and the top is reached in one frame. This overwrites any
        // earlier setYSpeed.
        ySpeed = (int) (0.5f +(mheight * 1.0f) / (total_time / delay_time));
    }

    private void initBitmap() {
        // The drawable must be a BitmapDrawable, or this cast throws.
        bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.obbetia)).getBitmap();
    }

    private void initBitmapPaint() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 用于绘制的画笔，抗锯齿
        bitmapPaint.setDither(true);// 用于防止抖动
        bitmapPaint.setFilterBitmap(true); // 位图过滤
        bitmapPaint.setColor(WAVE_PAINT_COLOR);
    }

    /**
     *
     * 设置Y速度
     *
     * @param ySpeed
     */
    public void setYSpeed(int ySpeed) {
        // The next onSizeChanged replaces this value.
        this.ySpeed = ySpeed;
    }

    /**
     * 设置完成时间
     *
     * @param fTime 总共开启完成时间
     * @param delayTime 每次重绘间隔时间
     */
    public void setFinishTime(int fTime, int delayTime) {
        // This only stores the values. ySpeed is derived from them in onSizeChanged.
        delay_time = delayTime;
        total_time = fTime;
    }

    /**
     * finish is invoked from onDraw, so it runs on the thread that draws the view.
     */
    public interface WaveViewListener {
        void finish();
    }

}
