/*
 * Response type whose payload Gson reads as a string-keyed map from either the data or the Data
 * field.
 */
package com.selsavan.scnetwork.dispatch;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class MapResponse extends YBBusinessResponse {

    @SerializedName(value = "data", alternate = "Data")
    public Map<String, Object> data;
    public Map<String, Object> getData() {
        return data;
    }
}
