/*
 * Static string, JSON and path helpers. Most of them build on newBuilder, or append into a
 * caller's StringBuilder, which they change in place before returning its text. fromJson reports
 * parse errors through ToastUtils.logError instead of throwing.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;

public class StringUtils {
    /**
     * Parses JSON into the class (Object.class or Map.class give maps); null for empty or bad
     * JSON.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        // Null and empty strings both return null before any Gson is created.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            ToastUtils.logError(e);
            return null;
        }
    }

    /**
     * Delegates to BundleUtils.of with the single key and value.
     */
    public static Bundle bundleOf(String key, String value) {
        return BundleUtils.of(key, value);
    }

    /**
     * A builder holding the parts in order.
     */
    public static StringBuilder newBuilder(String... parts) {
        StringBuilder builder = new StringBuilder();
        // A null part is appended as the text "null", as StringBuilder does.
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static StringBuilder builder(String text) {
        return newBuilder(text);
    }

    public static StringBuilder builderOf(String text) {
        return newBuilder(text);
    }

    public static StringBuilder startBuilder(String text) {
        return newBuilder(text);
    }

    public static StringBuilder appendText(String text, String more) {
        return newBuilder(text, more);
    }

    public static String concat(String... parts) {
        return newBuilder(parts).toString();
    }

    /**
     * builder + separator + part, also when the builder is empty.
     */
    public static String joinToString(StringBuilder builder, String separator, String part) {
        // Appends to the given builder itself, so a reused builder keeps growing across calls.
        return builder.append(separator).append(part).toString();
    }

    /**
     * Appends the value, the separator and the label of the next value.
     */
    public static StringBuilder appendPart(StringBuilder builder, Object value, String separator, String nextLabel) {
        return builder.append(value).append(separator).append(nextLabel);
    }

    public static String appendAndBuild(StringBuilder builder, Object value, String separator, String end) {
        return appendPart(builder, value, separator, end).toString();
    }

    /**
     * Null and empty paths return false without touching the file system.
     */
    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isValidPath(String path) {
        return fileExists(path);
    }

    /**
     * The text from begin up to end, where a negative end counts back from the end of the text:
     * substring("abc_", -1, 0) gives "abc".
     */
    public static String substring(String text, int end, int begin) {
        if (text == null) {
            return null;
        }
        // With text "abc_" (length 4), end -1 gives stop 3, which is then clamped to at most 4; a
        // stop below begin becomes begin, which gives "". begin must lie between 0 and the length,
        // or substring throws.
        int stop = end < 0 ? text.length() + end : end;
        return text.substring(begin, Math.max(begin, Math.min(stop, text.length())));
    }

    // The QQ share SDK's side of this class.
    public static void notifyError(int code, String message, String detail, ShareCallback callback) {
        // A null callback drops the error silently.
        if (callback != null) {
            callback.onError(new ShareError(code, message, detail));
        }
    }

    public static boolean isValidImagePath(String path) {
        // Unlike fileExists, a directory fails here because isFile is required.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Mutates the caller's builder, like joinToString.
     */
    public static String buildPath(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String normalizeDir(String dir) {
        String result = dir;
        // Trailing separators are stripped one at a time but never below one character: "/a//"
        // gives "/a", "/" stays "/", and null passes through.
        while (result != null && result.length() > 1 && result.endsWith(File.separator)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
