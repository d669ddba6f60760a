/*
 * Mutable bean with a setter for every field except the attachment list, which is created once and
 * changed through its getter.
 */
package com.selsavan.scfbbusiness;

import com.selsavan.scnetwork.file.SCFileEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of a feedback thread: from the user (sender) or from the service, with its
 * attached pictures and audio.
 */
public class SCFBContent {
    private String contentId;
    private boolean sender;
    private String contentSubmitTime;
    private String contentText;
    /**
     * Never null and never replaced; getContentAttaches returns this same list, so adding to the
     * returned list adds to the message.
     */
    private final List<SCFileEntity> contentAttaches = new ArrayList<>();

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public boolean isSender() {
        return sender;
    }

    public void setSender(boolean sender) {
        this.sender = sender;
    }

    public String getContentSubmitTime() {
        return contentSubmitTime;
    }

    public void setContentSubmitTime(String contentSubmitTime) {
        this.contentSubmitTime = contentSubmitTime;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public List<SCFileEntity> getContentAttaches() {
        return contentAttaches;
    }
}
