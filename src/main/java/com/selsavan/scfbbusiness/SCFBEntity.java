/*
 * Mutable bean with a getter and a setter per field; it computes nothing from its data.
 */
package com.selsavan.scfbbusiness;

/**
 * One feedback thread in the list: id, times, the first words and whether a reply is unread.
 */
public class SCFBEntity {
    private String feedbackId;
    /**
     * Times are held as strings, so any comparison or formatting is done by the reader.
     */
    private String feedbackSubmitTime;
    private String feedbackModifyTime;
    private String firstWord;
    /**
     * Defaults to false, so an entity that was never set reads as having no unread reply.
     */
    private boolean feedbackHasNewReply;

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getFeedbackSubmitTime() {
        return feedbackSubmitTime;
    }

    public void setFeedbackSubmitTime(String feedbackSubmitTime) {
        this.feedbackSubmitTime = feedbackSubmitTime;
    }

    public String getFeedbackModifyTime() {
        return feedbackModifyTime;
    }

    public void setFeedbackModifyTime(String feedbackModifyTime) {
        this.feedbackModifyTime = feedbackModifyTime;
    }

    public String getFirstWord() {
        return firstWord;
    }

    public void setFirstWord(String firstWord) {
        this.firstWord = firstWord;
    }

    public boolean isFeedbackHasNewReply() {
        return feedbackHasNewReply;
    }

    public void setFeedbackHasNewReply(boolean feedbackHasNewReply) {
        this.feedbackHasNewReply = feedbackHasNewReply;
    }
}
