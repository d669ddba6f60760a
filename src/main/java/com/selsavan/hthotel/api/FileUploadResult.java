/*
 * Plain bean whose getters return the two public path fields as they are.
 */
package com.selsavan.hthotel.api;

/**
 * Answer of the file servers: accessPath (common upload) or encrytedPath (approval upload).
 */
public class FileUploadResult {
    public String accessPath;
    public String encrytedPath;

    public String getAccessPath() {
        return accessPath;
    }

    public String getEncrytedPath() {
        return encrytedPath;
    }
}
