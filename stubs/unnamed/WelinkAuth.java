// Stand-in for the WeLink sign-in SDK (not served): answers "not signed in" unless a test's own call sets an account.
package unnamed;

public class WelinkAuth {
    /** Error code of the failure: no WeLink account is signed in. */
    public static final int NOT_SIGNED_IN = 1;

    private static volatile String[] account;

    public interface AuthCallback {
        void onSuccess(String data, String cookie);

        void onFailure(int code, String message);
    }

    /**
     * Test hook: the signed-in account's data and session cookie; null data means nobody is signed in.
     */
    public static void setSignedInAccount(String data, String cookie) {
        account = data == null ? null : new String[] {data, cookie};
    }

    /**
     * Answers the signed-in account's data and cookie, else NOT_SIGNED_IN.
     */
    public static void auth(AuthCallback callback) {
        String[] signedIn = account;
        if (signedIn == null) {
            callback.onFailure(NOT_SIGNED_IN, "not signed in");
        } else {
            callback.onSuccess(signedIn[0], signedIn[1]);
        }
    }
}
