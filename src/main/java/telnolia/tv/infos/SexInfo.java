/*
 * Pairs a numeric type with a drawable resource id; the constructor overwrites both field
 * defaults.
 */
package telnolia.tv.infos;

import telnolia.tv.R;

public class SexInfo {

    public int type= 0;
    public int resID = R.drawable.avatar_male;

    public SexInfo(int type, int resID) {
        this.type = type;
        this.resID = resID;
    }
}
