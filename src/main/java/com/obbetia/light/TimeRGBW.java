/*
 * Holds one timed colour point: an RGB triple with a W value, an index, a transition amount and an
 * off flag, all set through chainable setters. Setting the time also caches a
 * minutes:seconds:millis string, which toString prints.
 */
package com.obbetia.light;

import android.graphics.Color;

public class TimeRGBW {

    // 该点RGB值
    private int[] mRGB = {0, 0, 0};
    // 序号
    private int mIndex;
    // 时间戳
    private long mTime;
    // 时间字符串
    private String mTimeStr;
    // 该点偏移变化量
    private int mTransition = 0;
    // 该点是否关闭
    private boolean mOff = false;
    // W值
    private int mW;

    public long getTime() {
        return mTime;
    }

    public TimeRGBW setTime(long time) {
        mTime = time;
        mTimeStr = toTimeStr(time);
        return this;
    }

    public boolean isOff() {
        return mOff;
    }

    public TimeRGBW setOff(boolean off) {
        mOff = off;
        return this;
    }

    public int getR() {
        return mRGB[0];
    }

    public TimeRGBW setR(int r) {
        mRGB[0] = r;
        return this;
    }

    public int getG() {
        return mRGB[1];
    }

    public TimeRGBW setG(int g) {
        mRGB[1] = g;
        return this;
    }

    public int getIndex() {
        return mIndex;
    }

    public TimeRGBW setIndex(int index) {
        mIndex = index;
        return this;
    }

    public int getB() {
        return mRGB[2];
    }

    public TimeRGBW setB(int b) {
        mRGB[2] = b;
        return this;
    }

    /**
     * Returns the internal array itself, so writing to it changes this point.
     */
    public int[] getRGB() {
        return mRGB;
    }

    public int getTransition() {
        return mTransition;
    }

    /**
     * Packs only the R, G and B channels; W is not included.
     */
    public int asColor() {
        return Color.rgb(mRGB[0], mRGB[1], mRGB[2]);
    }

    public TimeRGBW setTransition(int transition) {
        mTransition = transition;
        return this;
    }

    public int getW() {
        return mW;
    }

    public TimeRGBW setW(int w) {
        mW = w;
        return this;
    }

    public String getTimeStr() {
        return mTimeStr;
    }

    /**
     * Example: 125043 ms gives 2:5:43, since the fields are not zero-padded.
     */
    public static String toTimeStr(long time) {
        return (time / (60 * 1000)) + ":"
                + ((time % (60 * 1000)) / 1000) + ":"
                + (time % 1000);
    }

    /**
     * Each channel prints as two hex digits, so R=255, G=16, B=0 gives FF1000. Before setTime is
     * called, the time part prints as null.
     */
    public String toString() {
        return mTimeStr + " "
                + String.format("%02X", mRGB[0])
                + String.format("%02X", mRGB[1])
                + String.format("%02X", mRGB[2])
                + " t:" + mTransition;
    }
}
