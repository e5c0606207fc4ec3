/*
 * A DataSeqSetter that also accepts a PacketParser.
 */
package com.obbetia.iot.encypt;

public interface ParserSetter extends DataSeqSetter{

    void setPacketParser(PacketParser parser);
}
