/*
 * Serializable record of one uploaded attachment: its id, name, type and URL, when and by whom it
 * was uploaded, and its upload and directory types. Fields are public and also reachable through
 * getters and setters. FileDirType has a getter but no setter, so only direct field assignment
 * changes it.
 */
package com.selsavan.hthotel.api.iflight.interflightorderdetail;

import java.io.Serializable;

public class Attachment implements Serializable{
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after edits that
     * leave the fields compatible.
     */
    public static final long serialVersionUID = -7781133037462065442L;
    public String AttachmentID;
    public String AttachmentName;
    public String AttachmentType;
    public String AttachmentUrl;
    /**
     * Upload time is held as raw text; nothing here parses or validates it.
     */
    public String UploadTime;
    public String UploadStaffID;
    public String UploadName;
    public String UploadType;
    public String FileDirType;

    public String getAttachmentID() {
        return AttachmentID;
    }
    public String getAttachmentName() {
        return AttachmentName;
    }
    public String getAttachmentType() {
        return AttachmentType;
    }
    public String getAttachmentUrl() {
        return AttachmentUrl;
    }
    public String getFileDirType() {
        return FileDirType;
    }
    public String getUploadName() {
        return UploadName;
    }
    public String getUploadStaffID() {
        return UploadStaffID;
    }
    public String getUploadTime() {
        return UploadTime;
    }
    public String getUploadType() {
        return UploadType;
    }
    public void setAttachmentID(String attachmentID) {
        AttachmentID = attachmentID;
    }
    public void setAttachmentName(String attachmentName) {
        AttachmentName = attachmentName;
    }
    public void setAttachmentType(String attachmentType) {
        AttachmentType = attachmentType;
    }
    public void setAttachmentUrl(String attachmentUrl) {
        AttachmentUrl = attachmentUrl;
    }
    public void setUploadName(String uploadName) {
        UploadName = uploadName;
    }
    public void setUploadStaffID(String uploadStaffID) {
        UploadStaffID = uploadStaffID;
    }
    public void setUploadTime(String uploadTime) {
        UploadTime = uploadTime;
    }
    public void setUploadType(String uploadType) {
        UploadType = uploadType;
    }

}
