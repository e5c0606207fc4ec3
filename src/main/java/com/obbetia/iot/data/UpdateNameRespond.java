/*
 * Reads a name from a frame whose header command is WIFI_STATUS_RESPOND and whose payload starts
 * with the UPDATE_NAME sub-command; any other or truncated frame returns null.
 */
package com.obbetia.iot.data;

import java.nio.ByteBuffer;

public class UpdateNameRespond {

    private int len;
    String name;
    private SkyData mSkyData;

    public static UpdateNameRespond toUpdateNameRespond(byte[] data){
        UpdateNameRespond cmdName = null;
        SkyData skyData = SkyData.toSkyData(data);
        if (skyData == null){
            return cmdName;
        }
        if ((skyData.getCmd() & 0xff) == CmdType.WIFI_STATUS_RESPOND.getID()) {
            ByteBuffer buffer = ByteBuffer.wrap(data, SkyData.DATA_LENGTH, data.length - SkyData.DATA_LENGTH);
            if (buffer.remaining() < 2) {
                return cmdName;
            }
            int subCmd = buffer.get() & 0xff;
            if (subCmd == WifiStatusRespond.UPDATE_NAME.getID()) {
                int len = buffer.get()&0xff;
                // For example, a 15-byte frame leaves 5 payload bytes; after the sub-command and
                // length bytes, 3 remain, so a length of 3 passes and a length of 4 returns null.
                if (len > buffer.remaining()) {
                    return cmdName;
                }
                cmdName = new UpdateNameRespond();
                cmdName.mSkyData = skyData;
                cmdName.len = len;
                // name follows the sub-command byte and the length byte
                cmdName.name = new String(data, SkyData.DATA_LENGTH + 2, cmdName.len);
            }
        }
        return cmdName;
    }

    public String getName() {
        return name;
    }
}
