/*
 * Holds one region entry as plain public fields with matching getters and setters: airport code,
 * local and English names, zone, country identifiers and name, a hot-type marker, and a nested
 * list of nearby entries of the same type, so entries can form a tree. Nothing here validates
 * values, and each getter returns exactly what was stored.
 */
package huawei.w3.selsavan.itravel.common.raw.bean;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.StringUtils;

public class InterRegionInfo implements Serializable {
    /**
     * Fixed serialization version, so serialized instances stay readable after compatible edits to
     * the class.
     */
    public static final long serialVersionUID = -5299052277898056524L;
    public String title = null;
    public String airPortCode = null;
    public String name = null;
    public String enName = null;
    public String zoneId = null;
    public String countryId = null;
    public String countryCode = null;
    /**
     * Unlike the other strings, which start as null, countryName starts empty, so reading it from
     * a fresh instance gives "" rather than null.
     */
    public String countryName = "";
    /**
     * Stays null until set; getNear hands back this same list reference, so changes made through
     * the returned list show up in this object.
     */
    public ArrayList<InterRegionInfo> near;
    public String hotType;

    public InterRegionInfo() {
    }

    public String getAirPortCode() {
        return this.airPortCode;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getCountryId() {
        return this.countryId;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public String getEnName() {
        return this.enName;
    }

    public String getHotType() {
        return this.hotType;
    }

    public String getName() {
        return this.name;
    }

    public ArrayList<InterRegionInfo> getNear() {
        return this.near;
    }

    public String getTitle() {
        return this.title;
    }

    public String getZoneId() {
        return this.zoneId;
    }

    public void setAirPortCode(String airPortCode) {
        this.airPortCode = airPortCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setHotType(String hotType) {
        this.hotType = hotType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNear(ArrayList<InterRegionInfo> near) {
        this.near = near;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Lists title through countryCode only; countryName, near and hotType are left out, and the
     * text begins with the Object identity string from super.toString(). Each appendPart call
     * passes a value together with the label of the field that follows it.
     */
    public String toString() {
        StringBuilder builder = StringUtils.startBuilder("InterRegionInfo ( ");
        StringUtils.appendPart(builder, super.toString(), "    ", "title = ");
        StringUtils.appendPart(builder, this.title, "    ", "airPortCode = ");
        StringUtils.appendPart(builder, this.airPortCode, "    ", "name = ");
        StringUtils.appendPart(builder, this.name, "    ", "enName = ");
        StringUtils.appendPart(builder, this.enName, "    ", "zoneId = ");
        StringUtils.appendPart(builder, this.zoneId, "    ", "countryId = ");
        StringUtils.appendPart(builder, this.countryId, "    ", "countryCode = ");
        return StringUtils.appendAndBuild(builder, this.countryCode, "    ", " )");
    }
}
