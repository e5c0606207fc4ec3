/*
 * UDP endpoints for discovery: each instance owns a socket and a receive thread, while one static
 * queue and one static sender thread serve every instance. start spawns the receive loop. The loop
 * creates the socket through creatSocket and waits on receive with a 500 ms timeout, so it can
 * re-check isRunning, then hands each datagram to callback. sendData has the subclass build a
 * SendPack, queues it and makes sure a sender thread is alive. The sender sends one packet every
 * 300 ms and exits after about 100 empty polls.
 */
package com.obbetia.discover.sky;

import com.obbetia.utils.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 广播类基类
 */
public abstract class SocketBase {
    /**
     * Empty polls sleep a third of this, 100 ms, so the sender exits after about 10 s of empty
     * queue.
     */
    private static final long SEND_INTERVAL = 300; //发送间隔 每次发送间隔300毫秒
    public static final int TIMEOUT = 500; // 超时时间 500毫秒
    /**
     * Longer datagrams are truncated to this size by receive.
     */
    static final int RECEIVE_LENGTH = 1024; //接收缓冲区

    private DatagramSocket mSocket;
    private Thread receiveThread; //接收广播的线程，循环接收

    private Boolean isRunning = false;

    private String mClassName = getClass().getSimpleName();

    /**
     * Must be set before start; the receive loop calls it without a null check.
     */
    protected DataReceiveCallback callback;

    public DataReceiveCallback getCallback() {
        return callback;
    }

    public void setCallback(DataReceiveCallback callback) {
        this.callback = callback;
    }

    public abstract DatagramSocket creatSocket() throws Exception;

    public DatagramSocket getSocket() {
        return mSocket;
    }

    /**
     * Does nothing while running; each start makes a new receive thread.
     */
    public void start() {
        if(!SocketBase.this.isRunning()) {
            synchronized (isRunning) {
                isRunning = true;
            }

            receiveThread = new Thread(new RecevieRunnable());
            receiveThread.start();
            Logger.i("discovery "+ mClassName +" start");
        }
    }

    /**
     * The interrupt wakes the receive thread from its sleeps. Closing the socket makes a blocked
     * receive throw, so the loop sees the cleared flag.
     */
    public void stop() {
        if(isRunning()) {
            synchronized (isRunning) {
                isRunning = false;
            }

            receiveThread.interrupt();
            receiveThread = null;

            synchronized (isRunning) {
                try {
                    if (mSocket != null) {
                        mSocket.disconnect();
                        mSocket.close();
                        mSocket = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.i("discovery "+ mClassName +" stop");
        }
    }

    public synchronized boolean isRunning() {
        return isRunning;
    }

    /**
     * Pairs a packet with its owning instance, so the shared sender sends through that instance's
     * socket.
     */
    protected static class SendPack {
        SocketBase mBase;
        DatagramPacket mPacket;

        public SendPack(SocketBase base, DatagramPacket packet) {
            mBase = base;
            mPacket = packet;
        }
    }

    /**
     * Shared by every instance; its monitor also guards sendThread.
     */
    private static Queue<SendPack> sSocketQueue =  new LinkedList<SendPack>(); // 发送广播队列
    private static SendRunnable sSendRunnable = new SendRunnable();
    private static Thread sendThread; //发送广播的线程

    protected void  addQueue(SendPack sendPack) { //添加到队列
        synchronized (sSocketQueue) {
            sSocketQueue.offer(sendPack);
        }
    }

    abstract protected  void addPack(byte[] bytes) throws Exception; //转换数据为SendPack

    /**
     * The thread check runs under the queue lock, so at most one sender thread sends. A sender that
     * has exited, or has found the queue empty in its last round, is replaced.
     */
    public synchronized void sendData(byte[] bytes) throws Exception {
        // If addPack throws, nothing is queued and no sender is started.
        addPack(bytes);
        synchronized (sSocketQueue) {
            if(sendThread == null || !sendThread.isAlive()) {
                sendThread = new Thread(sSendRunnable);
                sendThread.start();
            }
        }
    }

    /**
     * Drops the packet once the instance is stopped. It creates the socket under the same lock as
     * the receive loop, so both use one socket; send errors are only printed.
     */
    private void sendMsg(DatagramPacket dp)
    {
        synchronized (isRunning) {
            if(!isRunning) {
                return;
            }

            try {
                if (mSocket == null || mSocket.isClosed()) {
                    mSocket = creatSocket();
                    mSocket.setSoTimeout(TIMEOUT); //设置超时500毫秒
                }
            } catch (Exception e) {
                Logger.e("discovery " + mClassName + " SendRunnable create mSocket fail");
                Logger.i(e.getMessage());
                mSocket = null;
                return;
            }
        }
        try {
            mSocket.send(dp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * countdown starts at 100 and drops by one per empty 100 ms poll; any packet resets it. On the
     * last round (countdown 0 with an empty queue), sendThread is cleared under the queue lock, so
     * a sendData from then on starts a fresh thread.
     */
    static final class SendRunnable implements Runnable {
        @Override
        public void run() {
            Logger.i("discovery SendRunnable ");
            int countdown = 100; //倒数100个数字之内,有广播则重新设置为100
            try {
                while (countdown-- > 0) {
                    SendPack sendPack = null;
                    synchronized (sSocketQueue) {
                        sendPack = sSocketQueue.poll();
                        if (sendPack == null && countdown == 0) {
                            sendThread = null; // last round: the next sendData starts a new sender
                        }
                    }
                    if (sendPack == null) {
                        try {
                            Thread.sleep(SEND_INTERVAL / 3);
                        } catch (InterruptedException e) {
                             ;//唤醒
                        }
                        continue;
                    }

                    countdown = 100;//有广播重新设置为100
                    // Sent on this shared thread through the owning instance's socket.
                    sendPack.mBase.sendMsg(sendPack.mPacket);

                    try {
                        Thread.sleep(SEND_INTERVAL);
                    } catch (InterruptedException e) {
                        ;//唤醒
                    }
                }
                Logger.i("SendRunnable " + " countdown over");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class RecevieRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Logger.i("discovery " + mClassName + " RecevieRunnable ");
                byte[] receiveData = new byte[RECEIVE_LENGTH]; //接收数据
                DatagramPacket dp = new DatagramPacket(receiveData, RECEIVE_LENGTH);
                // This read is unlocked; the check under the lock below decides.
                while (isRunning) {
                    synchronized (isRunning) {
                        // stop may have run since the loop check. A socket made now would never
                        // be closed.
                        if (!isRunning) {
                            break;
                        }
                        try {
                            if (mSocket == null || mSocket.isClosed()) {
                                mSocket = creatSocket();
                                mSocket.setSoTimeout(TIMEOUT); //超时500毫秒
                            }
                        } catch (Exception e1) {
                            // A failed creation leaves the socket null, and the loop retries after
                            // 100 ms.
                            mSocket = null;
                        }
                    }
                    if (mSocket == null) {
                        Thread.sleep(100);
                        continue;
                    }

                    try {
                        // dp and its array are reused, so callback must use the data before the
                        // next receive overwrites it.
                        mSocket.receive(dp);
                        callback.discoverDevice(dp);
                    } catch (SocketTimeoutException e) {
                    } catch (SocketException e) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            ;//休眠被重新唤醒怎么办
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
                e.printStackTrace();
            }
        }

    }


}
