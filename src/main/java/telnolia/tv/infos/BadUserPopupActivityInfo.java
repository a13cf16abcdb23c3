/*
 * Holds one popup rule that UserInfo matches against the user by userType, coutries or room, and
 * maps the difficulty words easy, medium and hard to the numeric type 0, 1 and 2.
 */
package telnolia.tv.infos;

public class BadUserPopupActivityInfo {
    public int type;
    public int step = 0;
    public int maxTimeLimit = 0;
    public int pictureTracehold = 0;
    public int connectionLimit = 0;
    public int userType = 0;
    public String[] coutries = null;
    public String room = null;

    /**
     * Any other string yields -1, and a null argument throws NullPointerException, as any switch
     * on a String does.
     */
    public static int stringTypeToInt(String stringType) {
        int type = -1;
        switch (stringType) {
            case "easy":
                type = 0;
                break;
            case "medium":
                type = 1;
                break;
            case "hard":
                type = 2;
                break;
        }
        return type;
    }
}
