// Stand-in for the QQ open SDK's share listener (renamed into unnamed).
package unnamed;

public interface ShareCallback {
    void onWarning(int code);

    void onError(ShareError error);
}
