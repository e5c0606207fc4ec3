/*
 * Takes a ReceiveListener in init and raw bytes, optionally with a count, in parse.
 */
package com.obbetia.iot.encypt;

import com.obbetia.transmit.ReceiveListener;

public interface ParserInterface<T> {

    void init(ReceiveListener listener);

    void parse(byte[] data, T extract);

    void parse(byte[] data, int count, T extract);

}
