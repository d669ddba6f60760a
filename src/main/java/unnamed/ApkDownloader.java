/*
 * Exposes the DownloadManager as one shared instance; saveFile passes the name and URL straight to
 * download.
 */
package unnamed;

/**
 * The downloader under the name the upgrade flow uses.
 */
public class ApkDownloader extends DownloadManager {
    private static final ApkDownloader INSTANCE = new ApkDownloader();

    public static ApkDownloader getInstance() {
        return INSTANCE;
    }

    public void saveFile(String fileName, String url) {
        download(fileName, url);
    }
}
