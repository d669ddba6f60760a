// Stand-in for the QQ open SDK's error value (renamed into unnamed).
package unnamed;

public class ShareError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public ShareError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage + ", errorDetail: " + errorDetail;
    }
}
