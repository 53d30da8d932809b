package com.dranono.pay1distributor.Modals;

import java.io.Serializable;

/**
 * One alert of the published content (high, medium or low), kept for the all-alerts screen.
 */
public class ModalAlertData implements Serializable {

    private String id;
    private String content;
    private String tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
