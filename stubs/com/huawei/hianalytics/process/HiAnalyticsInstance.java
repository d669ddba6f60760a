// Stand-in for HiAnalytics' com.huawei.hianalytics.process.HiAnalyticsInstance: records events and page enter/leave in a static list; sends nothing.
package com.huawei.hianalytics.process;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * onEvent, onResume and onPause add a Record to RECORDS; onReport marks this instance's records so
 * far as reported.
 */
public class HiAnalyticsInstance {
    public static final String KIND_EVENT = "event";
    public static final String KIND_RESUME = "resume";
    public static final String KIND_PAUSE = "pause";

    /** Everything recorded by every instance, oldest first. */
    public static final List<Record> RECORDS = Collections.synchronizedList(new ArrayList<>());

    private final String tag;
    private final HiAnalyticsConfig config;

    HiAnalyticsInstance(String tag, HiAnalyticsConfig config) {
        this.tag = tag;
        this.config = config;
    }

    public String getTag() {
        return tag;
    }

    public HiAnalyticsConfig getConfig() {
        return config;
    }

    public void onEvent(int type, String eventId, LinkedHashMap<String, String> params) {
        RECORDS.add(new Record(tag, KIND_EVENT, type, eventId, params));
    }

    public void onResume(String pageName, LinkedHashMap<String, String> params) {
        RECORDS.add(new Record(tag, KIND_RESUME, 0, pageName, params));
    }

    public void onPause(String pageName, LinkedHashMap<String, String> params) {
        RECORDS.add(new Record(tag, KIND_PAUSE, 0, pageName, params));
    }

    /**
     * Unlike HiAnalytics, which reports the events of the given type, this stub ignores type and
     * marks every record of this tag as reported, page records included.
     */
    public void onReport(int type) {
        synchronized (RECORDS) {
            for (Record record : RECORDS) {
                if (tag.equals(record.tag)) {
                    record.reported = true;
                }
            }
        }
    }

    public static final class Record {
        public final String tag;
        public final String kind;
        public final int type;
        /** Event id or page name. */
        public final String name;
        public final LinkedHashMap<String, String> params;
        public volatile boolean reported;

        Record(String tag, String kind, int type, String name, LinkedHashMap<String, String> params) {
            this.tag = tag;
            this.kind = kind;
            this.type = type;
            this.name = name;
            this.params = params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params);
        }
    }

    public static class Builder {
        private final Context context;
        private HiAnalyticsConfig config;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOperConf(HiAnalyticsConfig config) {
            this.config = config;
            return this;
        }

        public HiAnalyticsInstance create(String tag) {
            return new HiAnalyticsInstance(tag, config);
        }
    }
}
