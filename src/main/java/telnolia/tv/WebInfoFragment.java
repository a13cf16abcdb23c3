/*
 * Shows an HTML page fetched over the network. The caller passes a WebInfoModel as the "webInfo"
 * extra, and the page URL is built from its requestPage and the current language.
 * CommonApi.getPage returns the HTML, whose {APP_NAME} placeholders become the app's label before
 * it is loaded into the WebView. The action bar's progress bar spins until the request succeeds or
 * fails. onCreate records the language of VideoChatFragment.instance's locale before building the
 * screen and applies it again afterwards.
 */
package telnolia.tv;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.norneDex.LangDataSource;
import com.syvitra.locale.LocaleManager;
import com.model.uimodels.webInfoModel.WebInfoModel;
import com.telbelia.http.CommonApi;
import com.telbelia.http.NetworkManagerHandler;
import com.telbelia.http.StringResponse;
import com.ui.view.actionBar.ActionBar;
import com.utils.DeviceInfoUtil;

public class WebInfoFragment extends BaseActivity {

    private View mainView;
    //outlets
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Holds the last fetched HTML after placeholder replacement; it stays empty until a request
     * succeeds.
     */
    private String htmlTextTmp = "";
    private WebInfoModel webInfo = new WebInfoModel();
    private FrameLayout tabletFrameLayout;

    private static String TAG = "WebInfoFragment";

    /**
     * With a label resource, the localized string is returned; with labelRes 0, the plain label
     * set without a resource is used.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mainView == null) {

            // Captured before any layout or loading, and handed back to updateLocale for
            // VideoChatFragment.instance once setup is done.
            String currentLocalLangCode = LocaleManager.shared().getCurrentLocale(VideoChatFragment.instance.getBaseContext()).getLanguage();
            mainView = View.inflate(this.getBaseContext(), R.layout.fragment_web_info, null);
            createOutlets();
            setContentView(mainView);
            loadRules(webInfo.requestPage);
            setContentView(mainView);

            LocaleManager.shared().updateLocale(VideoChatFragment.instance, currentLocalLangCode);
            setSwipeBackEnable(true);
        }
        loadRules(webInfo.requestPage);
    }

    private void createOutlets() {
        ActionBar actionBar = mainView.findViewById(R.id.actionBar);
        actionBar.activity = this;
        // Replaces the default model, so the caller must supply the "webInfo" extra; headerTtitle
        // and requestPage are read from it.
        webInfo = this.getIntent().getParcelableExtra("webInfo");
        webView = mainView.findViewById(R.id.webView);
        progressBar = actionBar.progressBar;
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        TextView titleActionBar = mainView.findViewById(R.id.titleActionBar);
        titleActionBar.setText(webInfo.headerTtitle);
        tabletFrameLayout = mainView.findViewById(R.id.tabletFrameLayout);
        updateView(null);

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Null makes updateTabletPadding read orientation from the current resources.
        updateView(null);


    }

    @Override
    public void updateView(Configuration newConfig) {
        updateTabletPadding(newConfig);
    }




    /**
     * Tablet-only. The WebView's parent must be a LinearLayout for the layout-params cast, and the
     * WebView gets a top margin of tablet_header_to_content_padding. Frame padding follows the
     * same portrait/landscape swap as the other screens.
     */
    private void updateTabletPadding(Configuration newConfig) {
        if (DeviceInfoUtil.checkIsTablet()) {
            int tabletTopPadding = (int) getResources().getDimension(R.dimen.tablet_top_padding);
            int tabletHorizontalPadding = (int) getResources().getDimension(R.dimen.tablet_horizontal_padding);
            int tabletHeaderToContentPadding = (int) getResources().getDimension(R.dimen.tablet_header_to_content_padding);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.setMargins(0, tabletHeaderToContentPadding, 0, 0);
            boolean newIsLandscape = false;
            if (newConfig != null) {
                newIsLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
            } else {
                newIsLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            }

            if (!newIsLandscape) {
                tabletFrameLayout.setPadding(tabletTopPadding, tabletHorizontalPadding, tabletTopPadding, 0);
            } else {
                tabletFrameLayout.setPadding(tabletHorizontalPadding, tabletTopPadding, tabletHorizontalPadding, 0);
            }
        }

    }

    private void loadRules(String requestPage) {
        String myUrl = requestPage;
        try {
            String langCode = LocaleManager.shared().currentLangCode;
            String languageForRequest = LangDataSource.shared().getNewFormatForRequest(langCode);
            // Example: requestPage P and converted language code L give "P/3001/L.html". If
            // reading or converting the language throws, the URL stays the bare requestPage.
            myUrl = String.format("%s/%s/%s.html", requestPage, 3001, languageForRequest);
            Log.d(TAG, myUrl);
        } catch (Exception error) {
            Log.e(TAG, error.toString());
        }

        CommonApi.shared().getPage(new NetworkManagerHandler() {
            @Override
            public void success(StringResponse result) {
                Log.d(TAG, "success: ");
                htmlTextTmp = result.getResponse();
                String applicationName = WebInfoFragment.getApplicationName(WebInfoFragment.this.getBaseContext());
                // String.replace swaps every occurrence of the placeholder, not only the first.
                htmlTextTmp = htmlTextTmp.replace("{APP_NAME}", applicationName);
                WebSettings settings = webView.getSettings();

                settings.setDefaultTextEncodingName("utf-8");

                // A null base URL gives the page an about:blank origin, so relative links inside
                // it do not resolve against the server.
                webView.loadDataWithBaseURL(null, htmlTextTmp, "text/html", "UTF-8", "");
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void failure(VolleyError error) {
                // On failure the progress bar is hidden and the web view stays empty.
                Log.e(TAG, "error: " + error.toString());
                progressBar.setVisibility(View.GONE);
            }
        }, myUrl);
    }
}
