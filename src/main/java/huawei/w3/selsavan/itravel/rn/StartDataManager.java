/*
 * Saves named sets of string values for later screens in the private preferences file "SDM_SP".
 * Each name's values are stored as JSON under that name, and a string set under START_DATA_NAME
 * lists the names written. putData writes a name and then notifies the single registered handler.
 * getData rebuilds a Bundle from the JSON, and clearData wipes both the entries and the list of
 * names.
 */
package huawei.w3.selsavan.itravel.rn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.StringUtils;

public class StartDataManager {

    public static final String START_DATA_NAME = "START_DATA_NAME";

    /**
     * Created eagerly and shared; the instance has no state of its own except the handler.
     */
    public static StartDataManager instance = new StartDataManager();

    private SharedPreferences getSp(Context context){
        return context.getSharedPreferences("SDM_SP", Context.MODE_PRIVATE);
    }

    public void putData(Context context, String name, Bundle data){
        if (context == null)
            return;
        if (TextUtils.isEmpty(name))
            return;
        SharedPreferences sp = getSp(context);
        SharedPreferences.Editor editor = sp.edit();
        Set<String> strings = getDataName(context);
        if (strings == null){
            strings = new HashSet<>();
        } else {
            // the set returned by SharedPreferences must not be modified in place
            strings = new HashSet<>(strings);
        }
        strings.add(name);
        editor.putStringSet(START_DATA_NAME, strings);
        // With null data only the name is recorded, and any JSON stored earlier for that name
        // stays.
        if (data != null) {
            Map<String, String> map = new HashMap<>();
            Set<String> keys = data.keySet();
            for (String key : keys) {
                // Bundle.getString gives null for a value that is not a String, so only string
                // values come through intact.
                map.put(key, data.getString(key));
            }
            Gson gson = new Gson();
            editor.putString(name, gson.toJson(map));
        }
        // apply() updates the in-memory preferences at once and writes to disk later, so a handler
        // calling getData right after sees the new entry.
        editor.apply();
        // Only one handler is kept; registerHandler replaces any earlier one.
        if (mHandler != null){
            mHandler.handleData();
        }
    }

    public DataHandler mHandler;

    @FunctionalInterface
    public interface DataHandler{
        void handleData();
    }

    public void registerHandler(DataHandler handler){
        this.mHandler = handler;
    }

    public Set<String> getDataName(Context context){
        if (context != null){
            return getSp(context).getStringSet(START_DATA_NAME, null);
        }
        return null;
    }

    public Bundle getData(Context context, String name){
        if (context == null){
            return null;
        }
        // A missing or empty entry returns null, not an empty Bundle.
        String ret = getSp(context).getString(name, null);
        if (!TextUtils.isEmpty(ret)){
            // The stored JSON is parsed back into a map and each value is put into the Bundle as a
            // string.
            Map<String, String> map = (Map<String, String>) StringUtils.fromJson(ret, Map.class);
            Bundle rnBundle = new Bundle();
            Set<String> strings = map.keySet();
            for (String s : strings) {
                rnBundle.putString(s, map.get(s));
            }
            return rnBundle;
        }
        return null;
    }

    public void clearData(Context context) {
        if (context == null){
            return;
        }
        // Clears every entry in the file, including the START_DATA_NAME list of names.
        getSp(context).edit().clear().apply();
    }
}
