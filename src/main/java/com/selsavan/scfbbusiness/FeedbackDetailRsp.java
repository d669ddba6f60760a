/*
 * Each message arrives as a string-to-string map, so callers read its fields by key and convert
 * the values themselves.
 */
package com.selsavan.scfbbusiness;

import com.selsavan.scnetwork.dispatch.YBBusinessResponse;

import java.util.List;
import java.util.Map;

/**
 * Answer of getfeedbackdetail: the thread's messages, oldest first.
 */
public class FeedbackDetailRsp extends YBBusinessResponse {
    public List<Map<String, String>> submitcontentlist;

    public List<Map<String, String>> getSubmitcontentlist() {
        return submitcontentlist;
    }
}
