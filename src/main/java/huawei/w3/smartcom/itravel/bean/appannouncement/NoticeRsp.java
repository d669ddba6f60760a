/*
 * Response to the notice request. Callers check getData for null before reading its id, title and
 * content.
 */
package huawei.w3.smartcom.itravel.bean.appannouncement;

import com.selsavan.scnetwork.dispatch.YBBusinessResponse;

/**
 * The notice in force: data is null when there is none.
 */
public class NoticeRsp extends YBBusinessResponse {
    public Data data;

    public Data getData() {
        return data;
    }

    /**
     * Plain holder of one notice. id defaults to 0 and the strings to null until they are filled.
     */
    public static class Data {
        public long id;
        public String title;
        public String content;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
