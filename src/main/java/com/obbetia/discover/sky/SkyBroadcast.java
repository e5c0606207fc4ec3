/*
 * Sends each payload as UDP broadcast to the limited broadcast address and to the broadcast
 * address of each non-loopback IPv4 interface. The target list is built on the first socket
 * creation or send and reused afterwards. The socket binds localPort (default 1992), and packets
 * go to destPort (default 1995). Every packet is queued as a SendPack through the base class
 * addQueue.
 */
package com.obbetia.discover.sky;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SkyBroadcast extends SocketBase {
    private int localPort = 1992;
    private int destPort = 1995;

    private ArrayList<InetAddress> mInetAddresses;

    public SkyBroadcast() {
    }

    public SkyBroadcast(int destPort) {
        this.destPort = destPort;
    }

    public SkyBroadcast(int localPort, int destPort) {
        this.localPort = localPort;
        this.destPort = destPort;
    }

    /**
     * Runs only while the list is null or empty, so interfaces that appear later are not added;
     * the SocketException comes from listing interfaces.
     */
    private void init() throws SocketException{
        if(mInetAddresses == null || mInetAddresses.size()<=0){
            mInetAddresses = new ArrayList<>();
            try {
                mInetAddresses.add(InetAddress.getByName("255.255.255.255"));
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                List<InterfaceAddress> ifas = ni.getInterfaceAddresses();
                for(InterfaceAddress ifa:ifas){
                    InetAddress ia = ifa.getAddress();
                    // point-to-point interfaces have no broadcast address
                    if(ia instanceof Inet4Address && !ia.isLoopbackAddress() && ifa.getBroadcast() != null) {
                        System.out.println("ip v4 : " + ia.getHostAddress());
                        System.out.println("broadcast : " + ifa.getBroadcast().getHostAddress());
                        mInetAddresses.add(ifa.getBroadcast());
                    }
                }
            }
        }
    }

    @Override
    public DatagramSocket creatSocket() throws SocketException{
        init();
        return new DatagramSocket(localPort);
    }

    @Override
    protected void addPack(byte[] data) throws SocketException{
        // One packet is queued per target; for example, the limited address plus two interfaces
        // gives three packets sharing the same data array.
        init();
        for (InetAddress inetAddress :
                mInetAddresses) {
            addQueue(new SendPack(this, new DatagramPacket(data, data.length, inetAddress, destPort)));
        }
    }
}
