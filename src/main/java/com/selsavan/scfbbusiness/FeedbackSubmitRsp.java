/*
 * Plain response bean whose single getter returns the public subjectid field.
 */
package com.selsavan.scfbbusiness;

import com.selsavan.scnetwork.dispatch.YBBusinessResponse;

/**
 * Answer of submitfeedback: the id of the thread the feedback went into.
 */
public class FeedbackSubmitRsp extends YBBusinessResponse {
    public String subjectid;

    public String getSubjectid() {
        return subjectid;
    }
}
