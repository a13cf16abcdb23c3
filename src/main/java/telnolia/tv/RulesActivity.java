/*
 * Shows chat rules fetched from the server in a full-screen WebView under a header bar. onCreate
 * sizes everything from the display metrics and builds a white FrameLayout root. It adds the
 * WebView and a spinner, then the header, and starts a Volley GET whose JSON "text" field is kept
 * in htmlTextTmp. updateView wraps that text in a styled HTML page, loads it and lays out the
 * views for the current orientation; it runs at creation, when the response arrives and on each
 * configuration change. The back key, the home item and the header's back button all finish with a
 * slide animation.
 */
package telnolia.tv;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

import telnolia.tv.infos.UserInfo;
import telnolia.tv.layouts.HeaderFrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class RulesActivity extends AppCompatActivity {

    private Activity act;
    private int width;
    private int height;
    private FrameLayout linLayout;
    private FrameLayout.LayoutParams linLayoutParamBackground;
    private HeaderFrameLayout headerLayout;
    private FrameLayout.LayoutParams headerLayoutParam;
    private WebView htmlTextView;
    private FrameLayout.LayoutParams htmlTextParam;
    private ProgressBar spinner;
    private RequestQueue requestQueue;
    private FrameLayout.LayoutParams progressLayoutParam;
    private Typeface myrprofont;
    private String htmlText = "";
    /**
     * Body fragment from the server with {APP_NAME} already replaced. It stays empty until a
     * response arrives, so pages built before then have an empty body, and every later rebuild,
     * such as on rotation, reuses it.
     */
    private String htmlTextTmp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        act = this;
        // Screen size must be read first because the background, WebView and header params below
        // are all built from width and height.
        resetVisualConfig();

        // Order matters: createUI and createHeader add into linLayout, so the root must exist
        // first. The header is added after the WebView, so the FrameLayout draws it on top where
        // the two overlap. loadRules follows createUI because its callbacks use spinner, and
        // updateView needs the header's layout params.
        createBackground();
        loadRulesText();
        createUI();
        createHeader();
        loadRules();
        updateView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the language from UserInfo to the base resources, then re-reads the display
        // size, which swaps width and height on rotation, before rebuilding the page and layout.
        updateLocale();
        resetVisualConfig();
        updateView();
    }

    private void updateLang(){

        if(headerLayout != null){
            headerLayout.title.setText(getString(R.string.chat_rules));
        }

    }

    private void updateLocale(){
        // translateFrom is used as a bare language code; Locale.setDefault changes the default for
        // the whole process, not only this screen.
        Locale myLocale = new Locale(UserInfo.getSharedInstance().translateFrom);
        Locale.setDefault(myLocale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    private void logAndToast4(String text) {
        Log.d("logapp1",text);
    }

    private void loadRules(){
        Locale current;

        // getLocales() exists from Android N on and its first entry is the preferred locale; older
        // versions expose only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            current = getResources().getConfiguration().getLocales().get(0);
        } else{
            current = getResources().getConfiguration().locale;
        }

        requestQueue = Volley.newRequestQueue(this);
        // Only the language part goes to the server, e.g. a device set to French in Canada sends
        // language=fr.
        String url = PublicHeaderDef.API_CHAT_RULES+"?language="+current.getLanguage();
        final StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            // The body must be a JSON object with a string "text". Otherwise
                            // JSONException is caught, the spinner stays visible and the page
                            // keeps its previous content.
                            htmlTextTmp = resp.getString("text");
                            String appName = getApplicationName(act.getApplication().getBaseContext());
                            // Replaces every {APP_NAME} placeholder with the application's label.
                            htmlTextTmp = htmlTextTmp.replace("{APP_NAME}",appName);
                            spinner.setVisibility(View.INVISIBLE);
                            // Rebuilds the page so the new fragment appears inside the styled
                            // HTML.
                            updateView();
                            logAndToast4("loadRules ok = "+htmlText);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error writes a log line and hides the spinner.
                        spinner.setVisibility(View.INVISIBLE);
                        logAndToast4(error.toString());
                    }
                });
        // Volley delivers both callbacks on the main thread, so they can touch spinner and the
        // WebView directly.
        requestQueue.add(stringRequest);
    }


    private void loadRulesText(){
    }

    private void updateView(){
        // Phone values replace these tablet defaults below; xx3 is the right-hand gap that is
        // subtracted from the WebView width.
        int leftMargin = px(8);
        int lefmrghtml = 0;
        int fontSize = 11;
        int xx3 = px(24);

        if(!MainActivity.isTablet){
            leftMargin = px(5);
            lefmrghtml = px(10);
            xx3 = px(15);
        }

        // Font size in points: 14 on tablets, 9 on phones in landscape and 11 on phones in
        // portrait.
        if(MainActivity.isTablet){
            fontSize = 14;
        }else{
            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fontSize = 9;
            }else {
                fontSize = 11;
            }
        }

        // The whole page is rebuilt on each call, so the font size for the current orientation
        // takes effect. The @font-face loads Roboto from the app's assets, and nested lists get a
        // deeper left indent (30px) than top-level ones (18px).
        htmlText = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
                "<html>\n" +
                "<head>\n" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
                "<style type=\"text/css\">\n" +
                "@font-face {\n" +
                "    font-family: MyFont;\n" +
                "    src: url(\"file:///android_asset/fonts/Roboto-Medium.ttf\")\n" +
                "}\n" +
                "body {\n" +
                "    paddding-left:0;\n" +
                "    margin:0;\n" +
                "    font-family: MyFont;\n" +
                "    font-size: "+fontSize+"pt;\n" +
                "    text-align: left;\n" +
                "}\n" +
                "ol {\n" +
                "padding-left: 18px;"+"padding-right: "+10+"px;margin-right: 0;"+
                "    paddding-right:10px;\n" +
                "}\n" +
                "ol ol{\n" +
                "padding-left: 30px;"+"padding-right: "+10+"px;margin-right: 0;"+"}\n" +
                "li {\n" +
                "padding-left: 0px}\n" +
                "</style>\n" +
                "</head>\n" +
                "<body>\n"+
                htmlTextTmp +
                "</body>\n" +
                "</html>";
        String newStr=null;
        try {
            // Encodes each character as ISO-8859-1 percent escapes and decodes those bytes as
            // UTF-8. Text that holds UTF-8 bytes one per char therefore comes back as the
            // characters they spell.
            newStr = URLDecoder.decode(URLEncoder.encode(htmlText.toString(), "iso8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String htmlAsString = newStr;

        htmlTextView.getSettings().setDefaultTextEncodingName("utf-8");
        htmlTextView.loadDataWithBaseURL(null, htmlAsString, "text/html", "UTF-8", "");

        Log.d("logapp1","onConfigurationChanged from CountryListActivity "+ width);

        linLayoutParamBackground.width = width;
        linLayoutParamBackground.height = height;
        // The WebView starts 3dp above the header's bottom edge and is 3dp taller to match, so its
        // bottom still meets the screen bottom: top margin plus height equals height.
        htmlTextParam.height = height - PublicHeaderDef.HEADER_HEIGHT+px(3);
        htmlTextParam.topMargin = PublicHeaderDef.HEADER_HEIGHT-px(3);

        headerLayoutParam.width = width;
        headerLayoutParam.height = PublicHeaderDef.HEADER_HEIGHT;
        // The header layout is refreshed before its titleLayoutParam is read below, so the text
        // can line up with the title.
        headerLayout.updateView();


        // In landscape, and in portrait on tablets, the text's left edge aligns with the header
        // title; on phones in portrait it uses xx3 (15dp).
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lefmrghtml = headerLayout.titleLayoutParam.leftMargin;
        }else{
            lefmrghtml = xx3;
            if(MainActivity.isTablet){
                lefmrghtml = headerLayout.titleLayoutParam.leftMargin;
            }
        }

        htmlTextParam.leftMargin = lefmrghtml;

        // Example at density 2 on a 1080-pixel-wide phone in portrait: 1080 - 30 - 30 + 10 = 1030
        // pixels. The +10 is raw pixels, not dp.
        htmlTextParam.width = width - lefmrghtml - xx3+10;


        // Centers the 44dp spinner horizontally and puts its top 66dp above the vertical center,
        // e.g. height 1920 at density 2 gives 960 - 88 - 44 = 828.
        progressLayoutParam.leftMargin = width/2-px(22);
        progressLayoutParam.topMargin = height/2-px(44)-px(22);
    }

    /**
     * Converts dp to whole pixels by the screen density, rounding to the nearest: 15dp at density
     * 2.75 is 41.25, which gives 41.
     */
    public  int px(float dips)
    {
        final float DP = getResources().getDisplayMetrics().density;
        return Math.round(dips * DP);
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes is 0 when the manifest label is a literal string, so the non-localized label is
        // used instead of a resource lookup.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    private void createUI(){
        String htmlAsString = htmlText;
        // Loaded with the still-empty htmlText; updateView replaces this content at the end of
        // onCreate.
        htmlTextView = new WebView(this);
        // Alpha 0.87 lets the white background show through and softens the text.
        htmlTextView.setAlpha((float) 0.87);
        htmlTextView.loadDataWithBaseURL(null, htmlAsString, "text/html", "utf-8", null);

        // Initial size only; updateView sets the real width, height and margins.
        htmlTextParam = new FrameLayout.LayoutParams(width, height-PublicHeaderDef.HEADER_HEIGHT);

        linLayout.addView(htmlTextView, htmlTextParam);


        progressLayoutParam = new FrameLayout.LayoutParams(px(44),px(44));
        spinner = new ProgressBar(this);
        try {

            // The color filter tints the indeterminate animation; any exception while tinting is
            // ignored, so the spinner still shows in its default color.
            spinner.getIndeterminateDrawable().setColorFilter(PublicHeaderDef.TEXT_COLOR_SELF_USER, PorterDuff.Mode.SRC_ATOP);
          }catch (Exception e){
        }
        spinner.setVisibility(View.VISIBLE);
        linLayout.addView(spinner, progressLayoutParam);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                backAction();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shared exit for the back key, the home item and the header button. overridePendingTransition
     * follows finish so the closing uses the slide animations.
     */
    private void backAction(){
        finish();
        overridePendingTransition(R.anim.slide_from_right_in,R.anim.slide_from_right_out);
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    @Override
    protected void onDestroy() {
        // Stops the dispatcher threads that newRequestQueue started in loadRules.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }




    private void resetVisualConfig(){

        myrprofont  = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Medium.ttf");
        // Keeps the keyboard hidden, hides the status bar and stops the screen from sleeping while
        // this screen is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Display metrics follow the current orientation, so width and height swap after rotation.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }

    private void createBackground(){
        linLayout  = new FrameLayout(this);
        linLayout.setBackgroundColor(Color.WHITE);
        linLayout.setFocusableInTouchMode(true);


        linLayoutParamBackground = new FrameLayout.LayoutParams(width, height);

        setContentView(linLayout,linLayoutParamBackground);

        linLayout.setFocusable(true);
    }

    private void createHeader(){
        // The header's back button leads to the same exit as the back key.
        headerLayout = new HeaderFrameLayout(this, getString(R.string.chat_rules), new HeaderFrameLayout.HeaderInterface() {
            @Override
            public void backButtonTapped() {
                backAction();
            }
        });
        headerLayoutParam = new FrameLayout.LayoutParams(width, PublicHeaderDef.HEADER_HEIGHT);
        // The header sits at the top left with the fixed header height; updateView keeps its width
        // matched to the screen.
        linLayout.addView(headerLayout, headerLayoutParam);

    }


}
