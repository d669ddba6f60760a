/*
 * Values are typed as Object, so a reader must check or cast each one, such as hasnewreply, before
 * using it.
 */
package com.selsavan.scfbbusiness;

import com.selsavan.scnetwork.dispatch.YBBusinessResponse;

import java.util.List;
import java.util.Map;

/**
 * Answer of getfeedbacklist: one map per thread (subjectid, submittime, updatetime,
 * contenttextfirst, hasnewreply).
 */
public class FeedbackListRsp extends YBBusinessResponse {
    public List<Map<String, Object>> list;

    public List<Map<String, Object>> getList() {
        return list;
    }
}
