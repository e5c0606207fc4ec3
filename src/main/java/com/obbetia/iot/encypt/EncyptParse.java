package com.obbetia.iot.encypt;

import com.obbetia.utils.EncryptUtil;

/**
 * Encryption of commands to bound devices (auth flag bit 0): AES-128-ECB with the device key,
 * zero-filled to whole blocks.
 */
public class EncyptParse {

    public static byte[] encode(byte[] data, String key) throws Exception {
        return EncryptUtil.encrypt(data, "AES/ECB/NoPadding", key, "AES");
    }
}
