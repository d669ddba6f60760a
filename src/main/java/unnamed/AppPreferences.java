/*
 * Every accessor pair funnels into put and get, so all of them share one private preferences file
 * and one encoding; writes use apply and finish asynchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The app's one key-value store (prefs "selsavan.itravel"), reached as MyApplication's
 * piwikTracker, preferences and storage. Strings are stored as they are, other values as Gson
 * JSON, so a key written through one verb is read through any other; null removes the key.
 */
public class AppPreferences {
    public static final String NAME = "selsavan.itravel";

    public final Context context;
    public final Gson gson = new Gson();

    public AppPreferences(Context context) {
        this.context = context;
    }

    /**
     * Looked up on each call rather than held in a field.
     */
    public SharedPreferences prefs() {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            // Example: put("n", 3) stores 3 and put("flag", true) stores true as Gson text, while
            // put("s", "x") stores x with no JSON quotes.
            prefs().edit().putString(key, value instanceof String ? (String) value : gson.toJson(value)).apply();
        }
    }

    public String get(String key) {
        return prefs().getString(key, null);
    }

    /**
     * The value under key as cls, or null when it is absent or does not parse as cls.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> cls) {
        // A null or empty key is treated as absent and never reaches SharedPreferences.
        String raw = key == null || key.isEmpty() ? null : get(key);
        if (raw == null) {
            return null;
        }
        // Strings come back raw, so text stored without JSON quoting is returned unchanged.
        if (cls == String.class) {
            return (T) raw;
        }
        try {
            // A value of another shape, such as plain text read as a number class, throws
            // JsonParseException (JsonSyntaxException extends it) and yields null.
            return gson.fromJson(raw, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public <T> T getValue(String key, Class<T> cls) {
        return get(key, cls);
    }

    public void putObject(String key, Object value) {
        put(key, value);
    }

    public <T> T getObject(String key, Class<T> cls) {
        return get(key, cls);
    }

    public void save(String key, Object value) {
        put(key, value);
    }

    public <T> T load(String key, Class<T> cls) {
        return get(key, cls);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public String getString(String key) {
        return get(key);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String raw = get(key);
        // Any text other than "true", ignoring case and surrounding spaces, reads as false; only
        // an absent key gives defaultValue.
        return raw == null ? defaultValue : Boolean.parseBoolean(raw.trim());
    }
}
