/*
 * Joins byte arrays into one buffer, putting each array's length in front of it as five ASCII
 * decimal digits.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Locale;

public final class ArrayPacker {

    public static byte[] pack(byte[]... arrays) {
        // Null or no arguments give null, not an empty array.
        if (arrays == null || arrays.length == 0) {
            return null;
        }

        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] pack = null;

        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            for (byte[] array : arrays) {
                int length = array.length;
                // 长度固定5位，头部补0
                String size = String.format(Locale.US, "%05d", length);
                dos.write(size.getBytes());
                dos.write(array);
            }
            dos.flush();
            pack = baos.toByteArray();
        } catch (Exception e) {
            // Any exception, including one from a null element, makes the method return null.
            ToastUtils.handleException(e);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception ignored) {
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception ignored) {
                }
            }
        }

        return pack;
    }
}
