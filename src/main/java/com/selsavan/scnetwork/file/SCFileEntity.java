package com.selsavan.scnetwork.file;

import android.text.TextUtils;

import unnamed.ActivityChecker;

/**
 * 文件实体
 *
 */
public class SCFileEntity {

    /**
     * 类型
     */
    public TYPE mType = TYPE.PICTURE;
    /**
     * 文件名
     */
    public String mFileName;

    /**
     * 时长
     */
    public int mDuration;
    /**
     * 文件本地路径
     */
    public String mFilePath;
    /*
     * 文件远程地址
     */
    public String mFileRemoteUrl;
    /*
     * 秘密文件或公开文件
     */
    public boolean encrypt;
    /*
     * 分组名
     */
    public String groupName;
    /*
     * 成员ID
     */
    public String memberId;
    /*
     * 资源类型
     */
    public String sourceType;

    /**
     * TYPE枚举
     */
    public enum TYPE {
        /**
         * 图片
         */
        PICTURE,
        /**
         * 音频
         */
        AUDIO,
        /**
         * 视频
         */
        VIDEO
    }


    /**
     * Leaves type as PICTURE, duration 0, encrypt false and all strings null.
     */
    public SCFileEntity() {
        ActivityChecker.log("LogUtils", "nothing");
    }

    /**
     * Get type.
     *
     * @return type.
     */
    public TYPE getType() {
        return mType;
    }


    /**
     * SCFileEntity构造函数
     *
     * @param type TYPE值
     * @param name 文件名
     * @param path 文件路径
     */
    public SCFileEntity(TYPE type, String name, String path) {
        mType = type;
        mFileName = name;
        mFilePath = path;
    }

    /**
     * 文件远程地址
     *
     * @return 远程地址
     */
    public String getFileRemoteUrl() {
        return mFileRemoteUrl;
    }

    /**
     * 文件名
     *
     * @return 文件名
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * 文件本地路径
     *
     * @return 本地路径
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * 时长
     *
     * @return 时长
     */
    public int getDuration() {
        return mDuration;
    }

    /**
     * set 时长
     *
     * @param duration 时长
     */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    /**
     * set 远程地址
     *
     * @param fileUrl 远程地址
     */
    public void setFileRemoteUrl(String fileUrl) {
        mFileRemoteUrl = fileUrl;
    }

    /**
     * set private or public file
     *
     * @param encrypt private or public
     */
    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * Get 秘密文件或公开文件
     *
     * @return 秘密文件或公开文件
     */
    public boolean isEncrypt() {
        return encrypt;
    }

    /**
     * 获得展示文件路径
     *
     * @param thumbnails 是否是缩略图
     * @return 文件路径
     */
    public String displayUrl(boolean thumbnails) {
        // An existing local file always wins, for thumbnails too, so no network fetch is made.
        // Without a remote URL the local path is given as well.
        if (ActivityChecker.isFileExist(getFilePath()) || getFileRemoteUrl() == null) {
            return getFilePath();
        } else if (thumbnails) {
            String file = getFileRemoteUrl();
            int lastIndex = file.lastIndexOf(".");
            if (lastIndex > file.lastIndexOf("/")) {
                // Inserts "_small" before the extension, e.g. "pic.jpg" becomes "pic_small.jpg".
                String last = file.substring(lastIndex);
                return file.replace(last, "_small" + last);
            }
        }
        // A remote URL whose last path part has no dot is returned as is, even when a thumbnail
        // was asked for.
        return getFileRemoteUrl();
    }

    /**
     * Get 要保存到的组名
     *
     * @return 返回组名
     */
    public String getGroupName() {
        // An explicitly set non-empty group overrides the default. Null or "" falls back to
        // "private" for encrypted files and "itravel" otherwise.
        if (!TextUtils.isEmpty(groupName)) {
            return groupName;
        }
        return isEncrypt() ? "private" : "itravel";
    }

    /**
     * Get 资源类型
     *
     * @return 资源类型
     */
    public String getSourceType() {
        return sourceType;
    }

    /**
     * Get 成员ID
     *
     * @return 成员ID
     */
    public String getMemberId() {
        return memberId;
    }

    /**
     * set 要保存到的组名
     *
     * @param groupName 组名
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * set 资源类型
     *
     * @param sourceType 资源类型
     */
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * set 成员ID
     *
     * @param memberId 成员ID
     */
    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

}
