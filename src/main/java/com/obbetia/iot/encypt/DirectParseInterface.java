/*
 * Parses a buffer into a list of items, given extra context of type E.
 */
package com.obbetia.iot.encypt;

import java.nio.ByteBuffer;
import java.util.List;

public interface DirectParseInterface<T, E> {

    List<T> parse(ByteBuffer buffer, E extract);
}
