/*
 * Parses and rebuilds the fixed 10-byte header at the start of each frame: a two-byte marker,
 * destination, source, length, a two-byte model, command, protocol version and software version.
 * toSkyData reads these fields big-endian and keeps a copy of just the header bytes. Setters mark
 * that copy stale when a value actually changes, and asBytes then rewrites it from the fields
 * before returning it. Bytes after the header are not kept.
 */
package com.obbetia.iot.data;

import com.obbetia.utils.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SkyData {

    /**
     * Compared against the first two bytes read as an unsigned 16-bit value; any other value makes
     * toSkyData log and return null.
     */
    private static final int HEAD_DATA = 0x7A7A;

    public static final int DATA_LENGTH = 10;

    private ByteBuffer mBuffer;

    private byte dstAddr;
    private byte srcAddr;
    private byte len;
    private short model;
    private byte cmd;
    private byte protocolVer;
    private byte softVer;


    /**
     * Set by any setter whose new value differs from the current one, which makes asBytes call
     * update; setting an equal value leaves it untouched.
     */
    private boolean mNeedFlag = false;


    public static SkyData toSkyData(byte[] data){
        SkyData skyData = null;
        // Shorter input yields null without logging; for example, a 9-byte array fails here, while
        // a 12-byte one is parsed and its last 2 bytes are not kept.
        if(data.length >= DATA_LENGTH) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            int head = buffer.getShort() & 0xffff;
            if(head != HEAD_DATA){
                Logger.e("DistanceData head error! " + head);
            } else {
                skyData = new SkyData();

                skyData.dstAddr = buffer.get();
                skyData.srcAddr = buffer.get();
                skyData.len = buffer.get();
                skyData.model = buffer.getShort();
                skyData.cmd = buffer.get();
                skyData.protocolVer = buffer.get();
                skyData.softVer = buffer.get();

                skyData.mBuffer = ByteBuffer.allocate(DATA_LENGTH);
                // Copies bytes 0 to 9 of the input, so asBytes returns the header exactly as
                // received until a setter changes a field.
                System.arraycopy(buffer.array(), 0, skyData.mBuffer.array(), 0, DATA_LENGTH);
            }
        }
        return skyData;
    }

    // Rewrites the header bytes from the current field values.
    private void update(){
        ((Buffer) mBuffer).position(0);


        // Starting from position 0, these writes fill all 10 bytes in the same order toSkyData
        // read them.
        mBuffer.putShort((short) HEAD_DATA);
        mBuffer.put(dstAddr);
        mBuffer.put(srcAddr);
        mBuffer.put(len);
        mBuffer.putShort(model);
        mBuffer.put(cmd);
        mBuffer.put(protocolVer);
        mBuffer.put(softVer);
    }

    public byte[] asBytes() {
        if (mNeedFlag) {
            update();
        }
        return mBuffer.array();
    }

    public byte getDstAddr() {
        return dstAddr;
    }

    public SkyData setDstAddr(byte dstAddr) {
        if (this.dstAddr != dstAddr) {
            mNeedFlag = true;
        }
        this.dstAddr = dstAddr;
        return this;
    }

    public byte getSrcAddr() {
        return srcAddr;
    }

    public SkyData setSrcAddr(byte srcAddr) {
        if (this.srcAddr != srcAddr) {
            mNeedFlag = true;
        }
        this.srcAddr = srcAddr;
        return this;
    }

    public byte getLen() {
        return len;
    }

    public SkyData setLen(byte len) {
        if (this.len != len) {
            mNeedFlag = true;
        }
        this.len = len;
        return this;
    }

    public short getModel() {
        return model;
    }

    public SkyData setModel(short model) {
        if (this.model != model) {
            mNeedFlag = true;
        }
        this.model = model;
        return this;
    }

    public byte getCmd() {
        return cmd;
    }

    public SkyData setCmd(byte cmd) {
        if (this.cmd != cmd) {
            mNeedFlag = true;
        }
        this.cmd = cmd;
        return this;
    }

    public byte getProtocolVer() {
        return protocolVer;
    }

    public SkyData setProtocolVer(byte protocolVer) {
        if (this.protocolVer != protocolVer) {
            mNeedFlag = true;
        }
        this.protocolVer = protocolVer;
        return this;
    }

    public byte getSoftVer() {
        return softVer;
    }

    public SkyData setSoftVer(byte softVer) {
        if (this.softVer != softVer) {
            mNeedFlag = true;
        }
        this.softVer = softVer;
        return this;
    }
}
