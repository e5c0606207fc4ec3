/*
 * Holds optional extra data for a Message: an action plus cname, pname, device and keyword
 * strings. The one-argument constructor sets only the action and leaves the other four fields
 * null, so callers must expect null from those getters.
 */
package com.obbetia.message;

/**
 * Message 扩展数据
 */
public class MessageExtra {
    private String action;
    private String cname;
    private String pname;
    private String device;
    private String keyword;

    public MessageExtra(String action, String cname, String pname, String device, String keyword) {
        this.action = action;
        this.cname = cname;
        this.pname = pname;
        this.device = device;
        this.keyword = keyword;
    }
    public MessageExtra(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public String getCname() {
        return cname;
    }

    public String getPname() {
        return pname;
    }

    public String getDevice() {
        return device;
    }

    public String getKeyword() {
        return keyword;
    }
}
