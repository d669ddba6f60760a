/*
 * Mutable bean; a new instance reports no unread reply and a count of zero until it is set.
 */
package com.selsavan.scfbbusiness;

/**
 * Feedback summary behind the unread badge: whether a reply is unread and how many threads exist.
 */
public class SCFBNotify {
    private boolean hasNewReply;
    private int feedbackCount;

    public boolean isHasNewReply() {
        return hasNewReply;
    }

    public void setHasNewReply(boolean hasNewReply) {
        this.hasNewReply = hasNewReply;
    }

    public int getFeedbackCount() {
        return feedbackCount;
    }

    public void setFeedbackCount(int feedbackCount) {
        this.feedbackCount = feedbackCount;
    }
}
