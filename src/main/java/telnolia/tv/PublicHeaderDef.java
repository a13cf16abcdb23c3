/*
 * Shared static configuration: endpoint URLs, request codes, enums and int-constant groups for
 * message, button and setting kinds, colors parsed from hex strings, and layout sizes that can
 * change at run time. The changeable sizes begin in dp. resetParams restores dp values, and
 * convertDpToPxs overwrites the same fields with pixels for the given context's density. Each
 * conversion must therefore follow a reset, because calling it twice would scale numbers that are
 * already in pixels. LangActivity reads HEADER_HEIGHT as pixels for its layout params.
 */
package telnolia.tv;

import android.content.Context;
import android.graphics.Color;

import com.telnolia.tv.legacy.DeviceInfoUtil;

public class PublicHeaderDef {
    /**
     * Package-private, so it is readable only by classes in telnolia.tv.
     */
    static final String SKU_UNBAN = "unban";

    public static String API_CHAT_URL = "https://chat.example:8080/";
    public static String API_CHAT_RULES = "https://pages.example/api/v1/pages/chatroulette_rules";
    public static String API_URL_UNBAN = "https://moderation.example/api/v1/bans/unban/";
    public static String API_URL_REGULAR_BAD_WORDS = "https://moderation.example/BAD_WORDS_LIST_ID";


    public static String kDefaultRoomRu = "ru";
    public static String kDefaultRoomWorld = "world";

    /**
     * Request codes 1234, 1236 and 1235 (RulesRequestCode) are distinct, so each started
     * activity's result can be told apart.
     */
    public static int ListCountryRequestCode  = 1234;
    public static int ANOTHER_CODE  = 1236;

    public static int RulesRequestCode  = 1235;


    public static int REP_PIC_STACK = 10;

    /**
     * Message, user and alignment kinds are enums, while the groups below use int constants in
     * which 0 is the UNKNOW or first value.
     */
    public static  enum SysMess {CONNECTED, WELCOME, FITLER_SEARCHING, STOP, NETERR, UNKNOW};
    public static  enum UserType {OTHER, SELF, SYS};
    public static  enum UserAlign {RIGHT, LEFT, UNKNOW};

    public static class SETTING_TYPE {
        public static final int UNKNOW = 0;
        public static final int LANG = 1;
        public static final int TRANS = 2;
    }


    public static class BadUserPopupActivityInfoType {
        public static final int  EASY = 0;
        public static final int MEDIUM = 1;
        public static final int  HARD = 2;
    }

    public static class DataTemplate {
        public static final int UNBAN = 0;
    }

    public static class ViewPosition {
        public static final int START_APP = 0;
        public static final int UNBAN_WINDOW = 1;
    }

    public static int BITMAP_SIZE = 160;

    public static class MESSAGE_TRANSLATION_STATE {
        public static final int UNKNOW = 0;
        public static final int TRANSLATED = 1;
        public static final int WAITING = 2;
        public static final int NOT_TRANSLATED = 3;
    }

    public static class ButtonType {
        public static final int STOP = 0;
        public static final int START = 1;
        public static final int GREY = 2;
        public static final int FILTER = 3;
        public static final int SEX = 4;
        public static final int SEND = 5;

    }

    public static  int ID_CLASH_ERROR = 4;

    public static  int ORIGIN_ID = 3001;

    public static String MSG = "Msg";
    /**
     * Camera capture limits: 640x480 pixels at 30 frames per second.
     */
    public static int MAX_CAM_W = 640;
    public static int MAX_CAM_H = 480;
    public static int MAX_CAM_FPS = 30;

    /**
     * Only ALERT_WINDOW_MARGIN, INPUT_MARGIN, INPUT_HOR_MARGIN, INPUT_HOR_MARGIN2, INPUT_HEIGHT
     * and HEADER_HEIGHT are rewritten by resetParams and convertDpToPxs.
     */
    public static int ALERT_WINDOW_MARGIN = 12;
    public static int INPUT_MARGIN = 4;
    public static int INPUT_HOR_MARGIN = 7;

    public static int INPUT_HOR_MARGIN2 = 7;

    public static int INPUT_HEIGHT = 39;
    /**
     * The initial 48 holds only until resetParams first runs and replaces it with 67 or 51.
     */
    public static int HEADER_HEIGHT = 48;

    /**
     * Neither resetParams nor convertDpToPxs touches these, so they keep their literal values and
     * are never converted to pixels.
     */
    public static int SHADOW_OFFSET_HORIZONTAL = 2;
    public static int SHADOW_OFFSET_BOTTOM = 6;
    public static int BORD_OFFSET = 9;
    public static int BORD_OFFSET_BUTTON = 16;


    /**
     * Colors are parsed once, when the class loads. Eight-digit strings are alpha first, so
     * #7Dffffff is white with alpha 0x7D, which is 125 of 255, or about half.
     */
    public static int NOTIFICATION_BG_COLOR = Color.parseColor("#e05e36");


    public static int HALF_WHITE_COLOR = Color.parseColor("#7Dffffff");
    public static int DIVIDER_COLOR = Color.parseColor("#e0e0e0");

    public static int TAP_COUNTRY_HL_COLOR = Color.parseColor("#fdf7f5");


    public static int RED_SHADOW_BUTTON = Color.parseColor("#e41200");
    public static int GREEN_SHADOW_BUTTON= Color.parseColor("#007b3b");

    public static int HEADER_COLOR_TOP_LIN_GRAD = Color.parseColor("#48000000");
    public static int HEADER_COLOR = Color.parseColor("#f5f5f5");

    public static int REPORT_ABUSE_COLOR = Color.parseColor("#2196f3");

    public static int TEXT_COLOR_OTHER_USER_BUBBLE   = Color.parseColor("#ffffff");
    public static int TEXT_COLOR_SELF_USER_BUBBLE   = Color.parseColor("#ffffff");
    public static int TEXT_COLOR_SYS_BUBBLE   = Color.parseColor("#ffffff");


    public static int BLACK_COLOR_15 = Color.parseColor("#33000000");
    public static int TEXT_COLOR_75 = Color.parseColor("#d9000000");
    public static int TEXT_COLOR_87 = Color.parseColor("#BF000000");

    public static int TEXT_COLOR_OTHER_USER = Color.parseColor("#e15e36");
    public static int TEXT_COLOR_SELF_USER = Color.parseColor("#389a73");


    public static int BORDER_COLOR = Color.parseColor("#e1e1e1");
    public static int BACKGRUND_COLOR2 = Color.parseColor("#f5f5f5");
    public static int BACKGRUND_COLOR = Color.parseColor("#eeeeee");
    public static int HINT_TEXT_COLOR1 = Color.parseColor("#26000000");
    public static int HINT_TEXT_COLOR = Color.parseColor("#4C000000");

    public static int BUTTON_START_DISABLE_COLOR =Color.parseColor("#6b90c5");
    public static int BUTTON_STOP_DISABLE_COLOR =Color.parseColor("#d37675");

    public static int BUTTON_START_COLOR_CENTER_GRAD =Color.parseColor("#51b58e");
    public static int BUTTON_START_COLOR_BOTTOM_GRAD =Color.parseColor("#8ad1b5");

    public static int BUTTON_START_COLOR_TOP_GRAD =Color.parseColor("#68c19e");
    public static int BUTTON_START_COLOR_BOTTOM_BORDER =Color.parseColor("#9fdcc4");

    public static int BUTTON_START_COLOR_TOP_BORDER =Color.parseColor("#42a77f");
    public static int BUTTON_START_COLOR_BOTTOM_BORDER2 =Color.parseColor("#50b58d");

    public static int BUTTON_STOP_COLOR_BOTTOM_GRAD =Color.parseColor("#f4987b");
    public static int BUTTON_STOP_COLOR_CENTER_GRAD =Color.parseColor("#ee6c44");
    public static int BUTTON_STOP_COLOR_TOP_GRAD =Color.parseColor("#f17e5b");
    public static int BUTTON_STOP_COLOR_BOTTOM_BORDER =Color.parseColor("#f6a88f");

    public static int BUTTON_STOP_COLOR_TOP_BORDER =Color.parseColor("#e15e36");

    public static int BUTTON_STOP_COLOR_DIS =Color.parseColor("#d1706f");

    public static int BUTTON_START_COLOR_DIS =Color.parseColor("#537dbb");

    public static int BUTTON_GREY_COLOR_BOTTOM_GRAD =Color.parseColor("#f3f3f3");
    public static int BUTTON_GREY_COLOR_CENTER_GRAD =Color.parseColor("#f3f3f3");
    public static int BUTTON_GREY_COLOR_TOP_GRAD =Color.parseColor("#f3f3f3");
    public static int BUTTON_GREY_COLOR_BOTTOM_HL_BORDER =Color.parseColor("#dadada");
    public static int BUTTON_GREY_COLOR_TOP_HL_BORDER =Color.parseColor("#fefefe");
    public static int BUTTON_GREY_COLOR_VERT_BORDER =Color.parseColor("#d0d0d0");
    public static int BUTTON_GREY_COLOR_BOTTOM_BORDER =Color.parseColor("#c4c4c4");
    public static int BUTTON_GREY_COLOR_TOP_BORDER =Color.parseColor("#d8d8d8");

    public static int SEND_BUTTON_TOP_GRAIDENT_COLOR = Color.parseColor("#3869B0");
    public static int SEND_BUTTON_BOTTOM_GRAIDENT_COLOR = Color.parseColor("#194A91");


    public static int MALE_MESSAGE_BACKGROUND_COLOR = Color.parseColor("#E2EDF5");
    public static int FEMALE_MESSAGE_BACKGROUND_COLOR = Color.parseColor("#F5E6F6");
    public static int UNKNOW_MESSAGE_BACKGROUND_COLOR = Color.parseColor("#EAEAEA");


    /**
     * Both start at 0; nothing in this class assigns them.
     */
    public static    int AVATAR_WIDTH = 0;
    public static    int AVATAR_WIDTH2 = 0;


    public static String allCountriesFileName = "emoji_1f30e";
    public static  String allCountriesVectorFileName = "emoji_vector_1f30e";



    /**
     * Multiplies each size field by the density in place. For example, HEADER_HEIGHT 51 at density
     * 3 becomes 153, and a second call without resetParams would make it 459.
     */
    public static void   convertDpToPxs(Context ctx){
        PublicHeaderDef.INPUT_MARGIN = px(PublicHeaderDef.INPUT_MARGIN, ctx);
        PublicHeaderDef.INPUT_HEIGHT = px(PublicHeaderDef.INPUT_HEIGHT, ctx);

        PublicHeaderDef.HEADER_HEIGHT = px(PublicHeaderDef.HEADER_HEIGHT, ctx);

        PublicHeaderDef.INPUT_HOR_MARGIN  = px(PublicHeaderDef.INPUT_HOR_MARGIN, ctx);
        PublicHeaderDef.ALERT_WINDOW_MARGIN  = px(PublicHeaderDef.ALERT_WINDOW_MARGIN, ctx);

        PublicHeaderDef.INPUT_HOR_MARGIN2  = px(PublicHeaderDef.INPUT_HOR_MARGIN2, ctx);


    }


    /**
     * Restores the dp values that convertDpToPxs expects. It reads DeviceInfoUtil.isTablet(), so that
     * flag must be set before this runs.
     */
    public static void  resetParams(){
        PublicHeaderDef.INPUT_MARGIN = 4;
        PublicHeaderDef.INPUT_HEIGHT = 39;
        // Tablets get 67 dp and other devices 51 dp; convertDpToPxs then turns this value into
        // pixels.
        PublicHeaderDef.HEADER_HEIGHT = DeviceInfoUtil.INSTANCE.isTablet()?67:51;
        PublicHeaderDef.INPUT_HOR_MARGIN  = 7;
        PublicHeaderDef.ALERT_WINDOW_MARGIN  = 12;
        PublicHeaderDef.INPUT_HOR_MARGIN2 = 7;
    }


    /**
     * Static counterpart of an activity's px helper; it converts dp to pixels using the given
     * context's display density, rounding to the nearest pixel.
     */
    public static int px(float dips, Context ctx)
    {
        float DP = ctx.getResources().getDisplayMetrics().density;
        return Math.round(dips * DP);
    }


}
