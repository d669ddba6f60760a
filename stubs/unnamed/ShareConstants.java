// Stand-in for the QQ open SDK's share constants (renamed into unnamed).
package unnamed;

public class ShareConstants {
    /** The folder under the app's external Images directory that local images are copied into before a share. */
    public static final String IMAGE_FILE_NAME = "share2qq_temp";
}
