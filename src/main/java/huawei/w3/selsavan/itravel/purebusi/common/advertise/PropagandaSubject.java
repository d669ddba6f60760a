/*
 * Serializable propaganda subject read from JSON. Gson fills WebURL and SubjectID from the webUrl
 * and propagandaId keys. getTitle returns titleEn when ActivityChecker.isEnglish reports an
 * English context, otherwise titleCn.
 */
package huawei.w3.selsavan.itravel.purebusi.common.advertise;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import unnamed.ActivityChecker;

public class PropagandaSubject implements Serializable {

    /**
     * Fixed so that serialized copies still match after the class changes.
     */
    public static final long serialVersionUID = -1485651944550197546L;

    /**
     * title CN
     */
    public String titleCn;

    /**
     * title EN
     */
    public String titleEn;

    /**
     * web url
     */
    @SerializedName("webUrl")
    public String WebURL;

    /**
     * propaganda id
     */
    @SerializedName("propagandaId")
    public String SubjectID;

    public PropagandaSubject() {
    }

    public String getSubjectID() {
        return this.SubjectID;
    }

    public String getTitle(Context context) {
        return (ActivityChecker.isEnglish(context)) ? this.titleEn : titleCn;
    }

    public String getWebURL() {
        return this.WebURL;
    }
}
