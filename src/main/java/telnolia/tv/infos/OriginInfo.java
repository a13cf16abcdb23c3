/*
 * Reads an origin url and view position from login JSON whose PerOriginData key holds a nested
 * JSON string; the defaults are an empty url and position -1.
 */
package telnolia.tv.infos;

import org.json.JSONException;
import org.json.JSONObject;

public class OriginInfo {
    public String url = "";
    public int viewPosition = -1;

    public OriginInfo() {
        super();
    }

    /**
     * Fills and returns the object passed in. If viewPosition is missing or not an int, the url
     * already read is kept and the error is only printed.
     */
    public static OriginInfo specifyOriginInfo(JSONObject loginJsonObj, OriginInfo originInfo) {


        if (loginJsonObj.has("PerOriginData")) {
            try {
                String perOriginData = loginJsonObj.getString("PerOriginData");
                JSONObject perOriginDataObj = new JSONObject(perOriginData);

                originInfo.url = perOriginDataObj.getString("url");

                originInfo.viewPosition = perOriginDataObj.getInt("viewPosition");


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return originInfo;
    }


}
