/*
 * Describes one region as public string fields with accessors, and defines how regions are sorted
 * and matched. Sorting uses the pinyin spelling without regard to case, while equality looks only
 * at hotelId, so two regions can sort as equal yet not be equal. Some getters turn stored values
 * into forms callers can use directly: a missing pinyin or first becomes an empty string, and a
 * price rule of "-1" reads as empty.
 */
package huawei.w3.selsavan.itravel.common.raw.bean;

import java.io.Serializable;
import java.util.Objects;

import unnamed.StringUtils;

public class RegionInfo implements Serializable, Comparable<RegionInfo> {
    public static final long serialVersionUID = 4133774274604252567L;
    public String title = null;
    public String code = null;
    public String hotelId = null;
    public String name = null;
    public String description = null;
    public String pinyin = null;
    public String first = null;
    public String parentCode = null;
    public String zoneId = null;
    public String countryId = null;
    public String beginDate = null;
    public String endDate = null;
    public String newCityId = null;
    public String countryCode = null;
    // cnpc hotelPriceRule
    public String cnpcHotelPriceRule = "";

    public RegionInfo() {
    }

    /**
     * Orders by getPinyin ignoring case, so a null pinyin counts as "" and sorts before every
     * non-empty value; for example "beijing" against "Shanghai" gives a negative result because b
     * comes before s. A null other throws NullPointerException when its getPinyin is called.
     */
    public int compareTo(RegionInfo other) {
        return getPinyin().compareToIgnoreCase(other.getPinyin());
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && RegionInfo.class == object.getClass()) {
            RegionInfo info = (RegionInfo) object;
            return Objects.equals(this.hotelId, info.hotelId);
        } else {
            return false;
        }
    }

    public String getBeginDate() {
        return this.beginDate;
    }

    public String getCnpcHotelPriceRule() {
        // "-1" is shown to callers as an empty string; null stays null, and the field's default is
        // already "".
        if ("-1".equals(this.cnpcHotelPriceRule)) {
            return "";
        }
        return this.cnpcHotelPriceRule;
    }

    public String getCode() {
        return this.code;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getCountryId() {
        return this.countryId;
    }

    public String getDescription() {
        return this.description;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getFirst() {
        // Null becomes "" so callers can use the result without a null check.
        return this.first == null ? "" : this.first;
    }

    public String getHotelId() {
        return this.hotelId;
    }

    public String getName() {
        return this.name;
    }

    public String getNewCityId() {
        return this.newCityId;
    }

    public String getParentCode() {
        return this.parentCode;
    }

    public String getPinyin() {
        return this.pinyin == null ? "" : this.pinyin;
    }

    public String getTitle() {
        return this.title;
    }

    public String getZoneId() {
        return this.zoneId;
    }

    public int hashCode() {
        // Returns the same constant for every instance, which keeps hashCode consistent with
        // equals whatever hotelId holds; hash-based collections then place all regions in one
        // bucket.
        return 0;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setCnpcHotelPriceRule(String cnpcHotelPriceRule) {
        this.cnpcHotelPriceRule = cnpcHotelPriceRule;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewCityId(String newCityId) {
        this.newCityId = newCityId;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Covers title through endDate; newCityId, countryCode and cnpcHotelPriceRule are left out,
     * and the text starts with the Object identity string from super.toString().
     */
    public String toString() {
        StringBuilder builder = StringUtils.startBuilder("RegionInfo ( ");
        StringUtils.appendPart(builder, super.toString(), "    ", "title = ");
        StringUtils.appendPart(builder, this.title, "    ", "code = ");
        StringUtils.appendPart(builder, this.code, "    ", "hotelId = ");
        StringUtils.appendPart(builder, this.hotelId, "    ", "name = ");
        StringUtils.appendPart(builder, this.name, "    ", "description = ");
        StringUtils.appendPart(builder, this.description, "    ", "pinyin = ");
        StringUtils.appendPart(builder, this.pinyin, "    ", "first = ");
        StringUtils.appendPart(builder, this.first, "    ", "parentCode = ");
        StringUtils.appendPart(builder, this.parentCode, "    ", "zoneId = ");
        StringUtils.appendPart(builder, this.zoneId, "    ", "countryId = ");
        StringUtils.appendPart(builder, this.countryId, "    ", "beginDate = ");
        StringUtils.appendPart(builder, this.beginDate, "    ", "endDate = ");
        return StringUtils.appendAndBuild(builder, this.endDate, "    ", " )");
    }
}
