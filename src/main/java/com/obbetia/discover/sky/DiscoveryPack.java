/*
 * Wraps a received UDP datagram as a ParserSetter so the packet parser layer can process it with a
 * fixed discovery key. The parser is kept through setPacketParser, and setDataSeq ignores its
 * argument.
 */
package com.obbetia.discover.sky;

import com.obbetia.iot.encypt.PacketParser;
import com.obbetia.iot.encypt.ParserSetter;

import java.net.DatagramPacket;

class DiscoveryPack implements ParserSetter {
    /**
     * Same key returned by getKey for every discovery packet.
     */
    private static final String DISCOVERY_KEY = "XXXXXXXXXXXXXXXX";
    private DatagramPacket mDatagramPacket;
    private PacketParser mPacketParser;

    public DiscoveryPack(DatagramPacket datagramPacket) {
        mDatagramPacket = datagramPacket;
    }

    @Override
    public String getKey() {
        return DISCOVERY_KEY;
    }

    @Override
    public void setPacketParser(PacketParser parser) {
        mPacketParser = parser;
    }

    public DatagramPacket getDatagramPacket() {
        return mDatagramPacket;
    }

    /**
     * Returns this, so one instance can be reused for a new packet in a chained call.
     */
    public DiscoveryPack setDatagramPacket(DatagramPacket datagramPacket) {
        this.mDatagramPacket = datagramPacket;
        return this;
    }

    @Override
    public void setDataSeq(Integer dataSeq) {}
}
