/*
 * Models an app message with a level, title, content, string ID, time and optional extras. Locally
 * created messages take the text as both title and content and get a time-based ID that is unique
 * within the process. Received messages keep the ID they are given and parse their time from
 * DATE_FORMAT text. Equality is by ID, and a message also equals a String holding its ID.
 */
package com.obbetia.message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * App消息模型
 */
public class Message implements IDGetter {
    public static final transient String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Cached formatted time, marked transient so Java serialization skips it; it is rebuilt from
     * mTime on demand.
     */
    private transient  String mTimeStr = null;
    private int mLevel;//消息等级
    private String mTitle;//消息的title,也就是body中msg的消息。用来推送服务器翻译过的消息描述。
    private String mContent;//消息的内容
    private String mID;//消息UID
    private long mTime;//消息的时间
    private MessageExtra mExtra = null;
    private static long sLastID;//上一条本地消息的ID

    public Message(int level, String msg) {
        this.mLevel = level;
        this.mContent = msg;
        this.mTitle = msg;
        this.mTime = System.currentTimeMillis();
        // Locking on the class lets constructors on different threads read and bump sLastID one at
        // a time. Example: sLastID 1700 and mTime 1700 give ID 1701, while a later mTime of 1800
        // gives 1800.
        synchronized (Message.class) {
            // A message made in the same millisecond as the last one takes the next number, so IDs stay unique.
            sLastID = Math.max(sLastID + 1, mTime);
            this.mID = sLastID + "";
        }
    }

    /**
     * timeStr is kept as given for getDefaultTimeStr. If it does not parse as DATE_FORMAT, the
     * stack trace is printed and mTime stays 0.
     */
    public Message(String content, String title, String ID, String timeStr, MessageExtra extra) {
        // 最高级别
        mLevel = 2;
        mContent = content;
        mTitle = title;
        mID = ID;
        mExtra = extra;
        mTimeStr = timeStr;
        SimpleDateFormat inputSDF = new SimpleDateFormat(DATE_FORMAT);
        try {
            Date date = inputSDF.parse(timeStr);
            mTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public int getLevel() {
        return mLevel;
    }

    public Object getExtra() {
        return mExtra;
    }

    public String getContent() {
        return mContent;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getID() {
        return mID;
    }

    public long getTime() {
        return mTime;
    }

    /**
     * Formats mTime once and caches the result. A message built from a time string returns that
     * string unchanged.
     */
    public String getDefaultTimeStr() {
        if(null == mTimeStr) {
            SimpleDateFormat inputSDF = new SimpleDateFormat(DATE_FORMAT);
            Date date = new Date(mTime);
            mTimeStr = inputSDF.format(date);
        }
        return mTimeStr;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Identity comes first. Otherwise a String matches when it equals mID, and an object whose
        // class is Message matches when its ID equals mID. Subclasses and other types compare
        // unequal.
        boolean isEqual = super.equals(o);
        if (!isEqual) {
            if (o.getClass().isAssignableFrom(String.class)) {
                String uid = (String) o;
                return uid.equals(mID);
            } else if(o.getClass().isAssignableFrom(Message.class)) {
                Message other = (Message) o;
                return other.getID().equals(mID);
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Follows equals: by ID, as the ID string itself hashes, or by instance when there is no ID.
        return mID == null ? super.hashCode() : mID.hashCode();
    }

}
