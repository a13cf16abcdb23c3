package telnolia.tv;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.neovisionaries.ws.client.WebSocket;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;
import telnolia.tv.buttons.UIButton;
import telnolia.tv.infos.CountryInfo;
import telnolia.tv.infos.FilterCountriesAndRemoteConfig;
import telnolia.tv.infos.OriginInfo;
import telnolia.tv.infos.SexInfo;
import telnolia.tv.infos.UserInfo;
import telnolia.tv.layouts.BadUserFrameView;
import telnolia.tv.layouts.BanInformationView;
import telnolia.tv.layouts.BasePopupView;
import telnolia.tv.layouts.OnlineUsersView;
import telnolia.tv.layouts.ReportAbuseView;
import telnolia.tv.layouts.UpdateAppView;
import telnolia.tv.managers.PopUpManager;
import telnolia.tv.utils.BadTextUtils;
import telnolia.tv.utils.BitmapUtils;
import telnolia.tv.utils.RC4;
import telnolia.tv.utils.SignalingParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoCapturerAndroid1;

public class MainActivity extends AppCompatActivity implements Observer {

    private OnlineUsersView onlineUsersView;
    private boolean permissionsChecked = false;
    private int storedAbuseId;
    private String defaultRoom;

    private boolean isConnecting = false;
    private boolean firstRemoteFrameIsAdded = false;

    public static String rc4KeyBadWords = "RC4_KEY_PLACEHOLDER";

    private int width, pairId;

    private JSONObject registrationJsonObj = null;
    private JSONObject loginJsonObj = null;

    private OriginInfo originInfo;

    private boolean isDisRemUserAudioAndVideo = false;
    private Context context;

    private VideoCapturer localVideoCapturer;

    private FrameLayout linLayoutPopup;
    private BasePopupView targetPopup;

    private RequestQueue queue;

    private UserInfo userInfo;

    private ArrayList<SexInfo> sexInfos;
    private UIButton sexButton;

    private CountryInfo defaultSelectedCountry;

    private SharedPreferences sharedPref;
    private BroadcastReceiver br = null;
    private PeerConnectionFactory peerConnectionFactory;
    private SignalingParams signalingParams;
    private PeerConnection peerConnection;
    private final PCObserver pcObserver;
    private AppRTCGLView remoteRender;
    private ArrayList<String> reportedImages;
    private FrameLayout.LayoutParams onlineUsersViewLayoutParams;
    private FrameLayout.LayoutParams animationLinLayoutParam;
    private static WebSocket mWebSocketClient;

    private void showUpdateView() {
        if (reportedImages != null) {
            logAndToast4("clear reportedImages");
            reportedImages.clear();
        }
        if (checkPopupPriority()) {
            removeCustomPopUpViews();
            logAndToast3("show ban information");
            targetPopup = new UpdateAppView(this, context, originInfo, new UpdateAppView.UpdateAppViewInteface() {
                @Override
                public void updateAppClick(String url) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(originInfo.url));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void reasonLinkClick() {
                }
            });
            ViewGroup.LayoutParams banInfoParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linLayoutPopup.addView(targetPopup, banInfoParam);
        }
    }

    private void showBadUserFrameView(int score, Bitmap bitmap, int timeStep) {

        if (targetPopup == null) {
            targetPopup = new BadUserFrameView(this, context,bitmap, new BadUserFrameView.BadUserFrameInteface() {
                @Override
                public void okClick() {
                    removeCustomPopUpViews();
                    userInfo.currentConnectionStep = 0;
                    startTranslation(null);
                }

            }, timeStep);
            ViewGroup.LayoutParams banInfoParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linLayoutPopup.addView(targetPopup, banInfoParam);

            VideoCapturerAndroid1 localVideoCapturerRef = (VideoCapturerAndroid1) localVideoCapturer;

            // Camera activity above the threshold restarts the popup countdown once
            localVideoCapturerRef.setCameraActivityCallback(new VideoCapturerAndroid1.CameraFrameActivity() {
                @Override
                public void cameraActivityStatusFrameReady(int statusScore) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (statusScore > userInfo.badUserPopupActivityInfo.pictureTracehold) {
                                if (targetPopup != null && targetPopup instanceof BadUserFrameView) {
                                    BadUserFrameView badUserFrameViewRef = (BadUserFrameView) targetPopup;
                                    badUserFrameViewRef.resetCountdownTime();
                                    localVideoCapturerRef.setCameraActivityCallback(null);
                                }
                            }
                        }
                    });
                }
            }, -1);
        }
    }

    private void removeCustomPopUpViews() {
        if (targetPopup != null) {
            linLayoutPopup.removeView(targetPopup);
            targetPopup = null;
        }
    }

    private void showSettingAlertWithMessage(String message) {
        permissionsChecked = true;
        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        openSettings();
                        permissionsChecked = false;
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        permissionsChecked = false;
                        checkAllPermissions();
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        checkAllPermissions();
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                })
                .title(message)
                .backgroundColor(Color.WHITE)
                .titleColor(PublicHeaderDef.TEXT_COLOR_87)
                .positiveColor(PublicHeaderDef.TEXT_COLOR_OTHER_USER)
                .positiveText(R.string.nastroiki_prilozhieniia)
                .show();
    }

    private void openSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAlertWithMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setMessage(message);
        dialog.show();
    }

    private boolean checkPopupPriority() {
        return PopUpManager.checkPopupPriority(targetPopup);
    }

    private void showReportAbuseView() {
        if (checkPopupPriority()) {
            logAndToast4("show showReportAbuseView");
            logAndToast4("get Frame is ready");

            Bitmap bitmap;
            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            // Without a remote frame yet, report a black picture
            if (!firstRemoteFrameIsAdded) {
                bitmap = Bitmap.createBitmap(PublicHeaderDef.BITMAP_SIZE, PublicHeaderDef.BITMAP_SIZE, conf);
                bitmap.eraseColor(Color.argb(255, 0, 0, 0));
            } else {
                bitmap = remoteRender.getScreenshot();
            }
            bitmap = BitmapUtils.scaleBitmap(bitmap, PublicHeaderDef.BITMAP_SIZE, PublicHeaderDef.BITMAP_SIZE);
            addReportAbusePopupWithBitmap(bitmap);
        }
    }

    private void addReportAbusePopupWithBitmap(Bitmap bitmap) {
        storedAbuseId = pairId;
        final Bitmap finalBitmap = bitmap;
        targetPopup = new ReportAbuseView(context, this, bitmap, new ReportAbuseView.ReportInteface() {
            @Override
            public void yesClicked(ReportAbuseView view) {
                linLayoutPopup.removeView(view);
                targetPopup = null;

                sendAbuseReporBitmapToServer(finalBitmap);

                bitmap.recycle();
            }

            @Override
            public void noClicked(ReportAbuseView view) {
                linLayoutPopup.removeView(view);
                targetPopup = null;
                linLayoutPopup.removeView(view);

                bitmap.recycle();
            }
        });
        ViewGroup.LayoutParams reportAbuseInfoParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linLayoutPopup.addView(targetPopup, reportAbuseInfoParam);
    }

    private void showBanView(final JSONObject jsonObject) {
        removeCustomPopUpViews();
        logAndToast3("show ban information");
        targetPopup = new BanInformationView(this, context, jsonObject, new BanInformationView.BanInteface() {
            @Override
            public void removeBanClick() {
                logAndToast4("remove ban clicked - class is main activity");
                try {
                    buyUnbanClicked(jsonObject.getString("BanId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void reasonLinkClick() {
                pushRulesViewController();
            }
        });
        ViewGroup.LayoutParams banInfoParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linLayoutPopup.addView(targetPopup, banInfoParam);
    }

    private void sendText(String str) {
        if (mWebSocketClient == null) {
            logAndToast4("socket is null");

        } else
            mWebSocketClient.sendText(str);
    }


    private void startUpdateNetworkManager() {
        try {
            logAndToast4("------------- startUpdateNetworkManager");
            if (br == null) {
                // Reconnects to the server whenever the network becomes connected
                br = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        NetworkInfo.State state = null;
                        NetworkInfo info = intent.getExtras().getParcelable("networkInfo");
                        if (info != null) state = info.getState();

                        if (state == NetworkInfo.State.CONNECTED)
                            connectToServer();
                    }
                };
                IntentFilter x = new IntentFilter();
                x.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(br, x);
            }
        } catch (Exception e) {
            logAndToast5(e.toString());
        }
    }


    private void registerNewUser() {
        logAndToast5("start register user");
        if (queue == null)
            queue = Volley.newRequestQueue(this);
        String url = PublicHeaderDef.API_CHAT_URL + "register";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            registrationJsonObj = new JSONObject(response);
                            userInfo.userId = registrationJsonObj.getString("UserId");
                            userInfo.hmac = registrationJsonObj.getString("Hmac");
                            userInfo.initalAddr = registrationJsonObj.getString("InitalAddr");
                            userInfo.setCreatedAt(registrationJsonObj.getString("CreatedAt"));
                            writeDataToExtStorage();
                            loginWithRoom(defaultRoom);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logAndToast4(error.toString());
            }
        }
        );
        queue.add(stringRequest);

    }

    private void loginWithRoom(String def) {
        String roomName = FilterCountriesAndRemoteConfig.getRoomByCountryCode(defaultSelectedCountry.countryCode.toUpperCase());
        logAndToast5("--- login to default room = " + def + "  new room = " + roomName + "   " + defaultSelectedCountry.countryCode);
        defaultRoom = roomName;

        String url;
        def = defaultRoom;
        if (registrationJsonObj != null) {
            try {
                registrationJsonObj.put("OriginId", PublicHeaderDef.ORIGIN_ID);
                registrationJsonObj.put("FirstLogin", true);
                registrationJsonObj.put("Room", def);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (queue == null)
                queue = Volley.newRequestQueue(this);
            url = PublicHeaderDef.API_CHAT_URL + "login";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        String newStr = null;
                        // Reinterprets the response text, read as ISO-8859-1, as UTF-8
                        try {
                            newStr = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        loginJsonObj = new JSONObject(newStr);
                        initUserInfoType();
                        initOriginInfo();
                        isConnecting = false;
                        if (loginJsonObj.has("ChatAddr")) {
                            defaultRoom = loginJsonObj.getString("Room");
                            String initalAdress = loginJsonObj.getString("ChatAddr");
                            reconnectWebSockets(initalAdress);
                        } else {
                            logAndToast4("not connected, is ban, show ban view");
                            if (originInfo.viewPosition == 1)
                                showUpdateView();
                            else
                                showBanView(loginJsonObj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    logAndToast4(error.toString());
                    enableLoadingAnimation(0);
                    setSysMessageText(context.getResources().getString(R.string.no_active_internet_connections), PublicHeaderDef.SysMess.NETERR, true);
                    onlineUsersView.updateViewWithCount(0);
                    onlineUsersView.measure(0, 0);
                    onlineUsersViewLayoutParams.leftMargin = animationLinLayoutParam.width / 2 - onlineUsersView.getMeasuredWidth() / 2;
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    String httpPostBody = registrationJsonObj.toString();
                    logAndToast4("---------");
                    return httpPostBody.getBytes();
                }

            };

            queue.add(stringRequest);
        } else {
            logAndToast5("-------------------- error 98");
        }

    }

    private void reloginToRoom() {
        SharedPreferences.Editor prefEdit2 = sharedPref.edit();
        prefEdit2.putString("countryCode", defaultSelectedCountry.countryCode);
        prefEdit2.apply();

        logAndToast4("start relogin to room");
        animateButtonsToState(0);

        String newRoom = FilterCountriesAndRemoteConfig.getRoomByCountryCode(defaultSelectedCountry.countryCode.toUpperCase());

        if (defaultRoom.equals(newRoom)) {
            logAndToast4("not relogin - only apply country filter");
            applyCountryFilter();
        } else {
            defaultRoom = newRoom;
            closeStream();
            logAndToast4("relogin to new room " + defaultRoom);

            loginWithRoom(defaultRoom);
        }
        updateFilterButton(true);
    }

    private void applyCountryFilter() {
        logAndToast4("apply country filter");
        JSONObject jsonObject = new JSONObject();
        jsonPut(jsonObject, "Country", defaultSelectedCountry.countryCode);
        Log.w("logapp1", "FIL" + jsonObject.toString());
        sendText("FIL" + jsonObject.toString());
    }

    private void applyCountryFilter(String cc) {
        logAndToast4("apply country filter");
        JSONObject jsonObject = new JSONObject();
        jsonPut(jsonObject, "Country", cc);
        Log.w("logapp1", "FIL" + jsonObject.toString());
        sendText("FIL" + jsonObject.toString());
    }

    private void reloadWebRTCConnection() {
        isDisRemUserAudioAndVideo = false;
        logAndToast4("reload1WebRTCConnection");
        closePC();
        logAndToast4("reload1WebRTCConnection peerConnection recr");

        List<PeerConnection.IceServer> iceServer = signalingParams.iceServers;
        logAndToast4(iceServer.get(iceServer.size() - 1).toString());

        peerConnection = peerConnectionFactory.createPeerConnection(signalingParams.iceServers, SignalingParams.defaultInstance().pcConstraints,
                pcObserver);
        logAndToast4("init peerConnection end");
        userInfo.isTranslateMessagesFromOtherSide = false;
        logAndToast4("reload1WebRTCConnection end");
    }

    private void sendAbuseReporBitmapToServer(Bitmap bitmap) {
        BitmapUtils.bitmapToBase64(bitmap);

        JSONObject jsabuse = new JSONObject();
        jsonPut(jsabuse, "PairId", storedAbuseId);
        sendText("REU" + jsabuse.toString());

        bitmap.recycle();

        // Skip to the next partner if the reported one is still connected
        if (storedAbuseId == pairId)
            sendText("NXT{}");
    }

    private void sendBitmapToServer(Bitmap bitmap, boolean isText, boolean isReportedPic) {
        logAndToast4(" with text ---- + " + isText);
        String encoded = BitmapUtils.compressBitmapAndPackToBase64(bitmap);

        bitmap.recycle();
        JSONObject jspic = new JSONObject();
        jsonPut(jspic, "Pic", encoded);
        if (isText) {

            JSONArray mJSONArray = new JSONArray(Arrays.asList(BadTextUtils.badWordsByUser));
            logAndToast3("isText from sendBitmapToServer func" + mJSONArray.toString());
            String enc = RC4.encryptData(mJSONArray.toString(), rc4KeyBadWords);
            jsonPut(jspic, "Quotes", enc);
            BadTextUtils.badWordsByUserList = new ArrayList<>();
        }
        if (isReportedPic) {
            if (reportedImages.size() > 0) {
                JSONArray mJSONArray = new JSONArray(reportedImages);
                logAndToast3("isReportedPic from sendBitmapToServer func" + mJSONArray.toString());
                jsonPut(jspic, "ReportPics", mJSONArray.toString());
            }
        } else
            jsonPut(jspic, "ReportPics", "[]");

        String scstring = "PIC" + jspic.toString();
        logAndToast3(scstring);
        sendText(scstring);
    }

    private void startRefreshCredentialsTimer() {
        logAndToast4("startRefreshCredentialsTimer");
        Handler updateConversationHandler = new Handler();
        updateConversationHandler.postDelayed(new Runnable() {
            public void run() {
                logAndToast4("startRefreshCredentialsTimer end handler send GTC{}");
                sendText("GTC{}");
            }
        }, 3000000);
    }

    private void initUserInfoType() {
        userInfo = UserInfo.specifyUser(loginJsonObj, userInfo, this);
        userInfo.specifyDisCountiresForTrans();
        sexButton.setVisibility(View.VISIBLE);
        int sex = sharedPref.getInt("sex", 0);
        sexButton.state = sex;
        updateSexButton(sexInfos.get(sex), true);
    }

    private void initOriginInfo() {
        originInfo = OriginInfo.specifyOriginInfo(loginJsonObj, originInfo);
    }
}
