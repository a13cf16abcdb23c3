/*
 * Reads per-origin settings from a JSON object, defaulting to an empty url, position -1 and
 * version code 0.
 */
package com.model.commonModels;

import org.json.JSONException;
import org.json.JSONObject;

public class OriginModel {
    public String url = "";
    public int viewPosition = -1;
    public int minVersionCode = 0;

    public static OriginModel specifyOriginInfo(JSONObject jsonObject) {
        OriginModel model = new OriginModel();
        if (jsonObject.has("PerOriginData")) {
            try {
                String jsonString = jsonObject.getString("PerOriginData");
                // PerOriginData holds JSON text, so it is parsed a second time. If a key is
                // missing, the fields read before it keep their new values.
                JSONObject jsonObjectModel = new JSONObject(jsonString);
                model.url = jsonObjectModel.getString("url");
                model.viewPosition = jsonObjectModel.getInt("viewPosition");
                model.minVersionCode = jsonObjectModel.getInt("minVersionCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }
}
