package com.obbetia.iot.add;

/**
 * Manager that adds devices; loaded by name in API, absent from this build.
 */
public interface AddManagerInterface {
}
