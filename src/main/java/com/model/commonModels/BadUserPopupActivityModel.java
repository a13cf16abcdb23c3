/*
 * Mutable holder of popup limits and progress counters, with a helper that turns difficulty names
 * into integer codes.
 */
package com.model.commonModels;

public class BadUserPopupActivityModel {
    public int step = 0;
    public int type;
    public int maxTimeLimit = 0;
    public int pictureTracehold = 0;
    public int connectionLimit = 0;
    public int userType = 0;
    public String [] coutries = null;
    public String room = null;
    public int currentTime = 0;
    public int currentConnectionStep = 0;

    /**
     * Maps "easy", "medium" and "hard" to 0, 1 and 2, and any other string to -1.
     */
    public static int stringTypeToInt(String type){
        switch (type) {
            case "easy":
                return 0;
            case "medium":
                return 1;
            case "hard":
                return 2;
            default:
                return -1;
        }

    }
}


//type // 0 easy
//1 medium
//2 hard
