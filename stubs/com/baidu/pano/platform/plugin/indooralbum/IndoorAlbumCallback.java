// Stand-in for the Baidu Panorama SDK's com.baidu.pano.platform.plugin.indooralbum.IndoorAlbumCallback and its EntryInfo.
package com.baidu.pano.platform.plugin.indooralbum;

public interface IndoorAlbumCallback {

    /** Where the indoor album is entered (panorama id) and left (place uid). */
    class EntryInfo {
        private String enterPid;
        private String exitUid;

        public void setEnterPid(String enterPid) {
            this.enterPid = enterPid;
        }

        public String getEnterPid() {
            return enterPid;
        }

        public void setExitUid(String exitUid) {
            this.exitUid = exitUid;
        }

        public String getExitUid() {
            return exitUid;
        }
    }
}
