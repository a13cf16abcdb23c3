package telnolia.tv;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import telnolia.tv.buttons.UIButton;
import telnolia.tv.infos.CountryInfo;
import telnolia.tv.infos.FilterCountriesAndRemoteConfig;
import telnolia.tv.infos.UserInfo;
import telnolia.tv.layouts.OnlineUsersView;
import telnolia.tv.utils.BadTextUtils;
import telnolia.tv.utils.BitmapUtils;
import telnolia.tv.utils.JsonUtils;
import telnolia.tv.utils.RC4;
import telnolia.tv.utils.SignalingParams;
import telnolia.tv.webrtc.SurfaceViewRenderer1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera2Enumerator;
import org.webrtc.Camera4Enumerator;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.Size;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoCapturerAndroid1;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class MainActivity extends AppCompatActivity implements Observer {

    private static String VIDEO_TRACK_ID = "testtrack";
    private static String AUDIO_TRACK_ID = "auditrackid";
    private static String LOCAL_MEDIA_STREAM_ID = "mediastream";

    private boolean isMirroredCamera = true;

    public static String rc4KeyBadWords = "RC4_KEY_PLACEHOLDER";

    /**
     * Mutable capture settings. getBestVideoFormat starts from a default and overwrites the fields
     * with the chosen camera format.
     */
    private static class VideoFormatCamera {
        private int width;
        private int height;
        private int frameRate;

        private VideoFormatCamera(int width, int height, int frameRate) {
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
        }
    }

    private AudioTrack localAudioTrack;
    private VideoTrack localVideoTrack;

    private String mDeviceName;

    private EglBase.Context rootEglBaseContext;

    private PeerConnection peerConnection;

    private VideoSource localVideoSource;
    private MediaStream localMediaStream;
    private PeerConnectionFactory peerConnectionFactory;
    private VideoCapturer localVideoCapturer;

    private RequestQueue queue;
    private boolean hasStream = false;

    private AppRTCGLView remoteRender;
    private AppRTCGLView localRender;

    private UserInfo userInfo;
    private Context context;

    private OnlineUsersView onlineUsersView;

    private FrameLayout linLayout;
    private FrameLayout.LayoutParams remoteLinLayoutParam;


    private boolean camDen = true;
    private boolean micDen = true;
    private boolean exStDen = true;
    private boolean rfsDen = true;

    private int width;
    private int height;

    private boolean isAskAgainAll = true;

    private boolean firstRemoteFrameIsAdded = false;

    private Point size;

    private ImageView bgLogo;
    private UIButton filterCountryButton;

    private CountryInfo defaultSelectedCountry;

    private ImageButton settingButton;

    private ProgressBar spinnerCameraSwitch;

    private CameraEnumerator cameraEnumerator;

    private EditText inputField;

    private String defaultRoom;

    private void createLocalVideoStream() {
        logAndToast4( "start create new videostream");
        // Runs only when both camDen and micDen are false. The capturer and tracks are built once;
        // later calls reuse them.
        if (!camDen && !micDen) {

            logAndToast4( "start create new videostream, camDen is false");

            if (localVideoCapturer == null) {

                if (Build.VERSION.SDK_INT >= 21) {
                    cameraEnumerator = new Camera2Enumerator(this);
                } else {
                    cameraEnumerator = new Camera4Enumerator(false);
                }

                // First tries VideoCapturerAndroid1 on the front camera name from a
                // Camera4Enumerator. If that throws, it falls back to createCameraCapturer with
                // cameraEnumerator, which is Camera2 on API 21 and above.
                try {
                    localVideoCapturer = new VideoCapturerAndroid1(getDeviceName(true, new Camera4Enumerator()), null, false);
                } catch (Exception e) {
                    logAndToast5("--------------------- " + e.toString());
                    localVideoCapturer = createCameraCapturer(cameraEnumerator);
                }

                try {
                    localVideoSource = peerConnectionFactory.createVideoSource(localVideoCapturer);
                    localVideoTrack = peerConnectionFactory.createVideoTrack(VIDEO_TRACK_ID, localVideoSource);

                    // mDeviceName is set here only through the fallback path. Otherwise the
                    // previous value is used, and an exception falls back to the 640x480 at 30
                    // default.
                    VideoFormatCamera formatCamera = getBestVideoFormat(cameraEnumerator);
                    localVideoCapturer.startCapture(formatCamera.width, formatCamera.height, formatCamera.frameRate);

                    localVideoTrack.addRenderer(new VideoRenderer(localRender));


                    MediaConstraints audioConstraints = SignalingParams.defaultInstance().audioConstraints;

                    AudioSource audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
                    localAudioTrack = peerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
                    hasStream = true;

                } catch (Exception e) {
                    hasStream = false;
                }

                localVideoTrack.setEnabled(true);
                localAudioTrack.setEnabled(true);
            }

            // A new local media stream wrapping the same tracks is made on every call. It is
            // attached only if a peer connection already exists.
            localMediaStream = peerConnectionFactory.createLocalMediaStream(LOCAL_MEDIA_STREAM_ID);

            localMediaStream.addTrack(localVideoTrack);
            localMediaStream.addTrack(localAudioTrack);

            if (peerConnection != null) {
                peerConnection.addStream(localMediaStream);
            }

            logAndToast4( "start create new videostream end");
        }
    }


    private void switchCamera() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (localVideoCapturer != null) {
                    spinnerCameraSwitch.setVisibility(View.VISIBLE);
                    if (localVideoCapturer instanceof CameraVideoCapturer) {
                        Log.d("logapp1", "Switch camera");
                        // pick the camera on the other side and adapt the capture format to it
                        if (cameraEnumerator != null) {
                            // The target camera's name is chosen before its formats are read, so
                            // the capture format matches the camera being switched to. A true
                            // isMirroredCamera selects the non-front camera.
                            mDeviceName = getDeviceName(isMirroredCamera ? false : true, cameraEnumerator);

                            VideoFormatCamera formatCamera = getBestVideoFormat(cameraEnumerator);

                            localVideoCapturer.changeCaptureFormat(formatCamera.width, formatCamera.height, formatCamera.frameRate);
                        }

                        CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) localVideoCapturer;
                        cameraVideoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                            @Override
                            public void onCameraSwitchDone(boolean success) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        spinnerCameraSwitch.setVisibility(View.INVISIBLE);
                                        // The mirror flag and the renderer's mirroring flip only
                                        // after a successful switch. On error only the spinner is
                                        // hidden.
                                        isMirroredCamera = !isMirroredCamera;
                                        localRender.setMirror(isMirroredCamera);
                                    }
                                });

                            }

                            @Override
                            public void onCameraSwitchError(String errorDescription) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        spinnerCameraSwitch.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                        });
                    } else {
                        Log.d("logapp1", "Will not switch camera, video caputurer is not a camera");
                    }
                }
            }
        });

    }

    private void closePC() {
        logAndToast4( "reload1WebRTCConnection");
        if (peerConnection != null) {
            try {
                peerConnection.removeStream(localMediaStream);
                // Cleared so the next createLocalVideoStream builds a fresh stream for the new
                // connection.
                localMediaStream = null;

                peerConnection.close();
                peerConnection.dispose();
                peerConnection = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadRegularBadWords() {
        if (queue == null) {
            // The request queue is created on first use and reused afterwards.
            queue = Volley.newRequestQueue(this);
        }

        final String url = PublicHeaderDef.API_URL_REGULAR_BAD_WORDS;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Parse and handle the json response

                        String decr = RC4.decryptData(response, MainActivity.rc4KeyBadWords);

                        JSONArray json1 = null;
                        try {
                            json1 = new JSONArray(decr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // If parsing fails, the list is replaced with an empty array. Elements
                        // that cannot be read as strings stay null in the array.
                        String[] boolArray = new String[]{};
                        if (json1 != null) {
                            boolArray = new String[json1.length()];
                        }

                        if (json1 != null) {
                            for (int i = 0; i < json1.length(); i++) {
                                try {
                                    boolArray[i] = json1.getString(i);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        BadTextUtils.badWordsRegular = boolArray;
                        logAndToast4("loadRegularBadWords ok");
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Handle error
                        logAndToast4(error.toString());
                    }
                });

        queue.add(stringRequest);
    }

    private VideoFormatCamera getBestVideoFormat(CameraEnumerator cameraEnumerator) {

        // This default of 640x480 at 30 is returned when the camera lists no formats or when any
        // lookup below throws.
        VideoFormatCamera videoFormatCamera = new VideoFormatCamera(640, 480, 30);

        try {
            // Formats are read for mDeviceName, so callers must set it to the intended camera
            // first.
            List<CameraEnumerationAndroid.CaptureFormat> sizesList = cameraEnumerator.getSupportedFormats(mDeviceName);

            int size = sizesList.size();
            if (size != 0) {
                List<org.webrtc.Size> sizeEntries = new ArrayList<org.webrtc.Size>(size);
                List<org.webrtc.Size> sizeEntriesRatio = new ArrayList<org.webrtc.Size>(size);
                List<CameraEnumerationAndroid.CaptureFormat.FramerateRange> frameRateEntries = new ArrayList<CameraEnumerationAndroid.CaptureFormat.FramerateRange>(size);

                CameraEnumerationAndroid.CaptureFormat captureFormat1 = sizesList.get(0);

                for (int i = 0; i < size; i++) {
                    CameraEnumerationAndroid.CaptureFormat captureFormat = sizesList.get(i);
                    org.webrtc.Size resSize = new org.webrtc.Size(captureFormat.width, captureFormat.height);
                    sizeEntries.add(resSize);
                    frameRateEntries.add(captureFormat.framerate);
                }

                float ratio = 4.0f / 3.0f;

                int sizeSup = sizesList.size();
                for (int i = 0; i < sizeSup; i++) {
                    org.webrtc.Size resSize = sizeEntries.get(i);
                    float ratioLocal = (float) resSize.width / (float) resSize.height;
                    // Exact float comparison. 640x480 and 1280x960 both divide to the same float
                    // as 4/3 and are kept; sizes such as 1280x720 are not.
                    if (ratioLocal == ratio) {
                        sizeEntriesRatio.add(resSize);
                    }
                }

                org.webrtc.Size resMin;

                // Sizes that match 4:3 are preferred; the full list is used only when none match.
                if (sizeEntriesRatio.size() > 0) {
                    resMin = CameraEnumerationAndroid.getClosestSupportedSize(sizeEntriesRatio, PublicHeaderDef.MAX_CAM_W, PublicHeaderDef.MAX_CAM_W);
                } else {
                    resMin = CameraEnumerationAndroid.getClosestSupportedSize(sizeEntries, PublicHeaderDef.MAX_CAM_W, PublicHeaderDef.MAX_CAM_W);
                }

                CameraEnumerationAndroid.CaptureFormat.FramerateRange frameRate = CameraEnumerationAndroid.getClosestSupportedFramerateRange(frameRateEntries, PublicHeaderDef.MAX_CAM_FPS);

                videoFormatCamera.width = resMin.width;
                videoFormatCamera.height = resMin.height;
                videoFormatCamera.frameRate = frameRate.max;

                logAndToast5("----------------------------------------------------------------- " + videoFormatCamera.width + "    " + videoFormatCamera.height);
            }
        } catch (Exception e) {
            logAndToast5("----------------------------------------------------------------- " + e.toString());
        }


        return videoFormatCamera;
    }


    /**
     * For isFront it returns the first front-facing name, or failing that the first other camera.
     * Otherwise it returns only the first non-front name. It returns null when nothing matches,
     * and order follows getDeviceNames.
     */
    private String getDeviceName(boolean isFront, CameraEnumerator cameraEnumerator) {
        String[] deviceNames = cameraEnumerator.getDeviceNames();

        logAndToast5("Looking for front facing cameras.");
        if (isFront) {
            for (String deviceName : deviceNames) {
                if (cameraEnumerator.isFrontFacing(deviceName)) {
                    logAndToast5("Creating front facing camera capturer.");
                    return deviceName;
                }
            }

            Logging.d("logapp1", "Looking for other cameras.");
            // Front facing camera not found, try something else
            for (String deviceName : deviceNames) {
                if (!cameraEnumerator.isFrontFacing(deviceName)) {
                    Logging.d("logapp1", "Creating other camera capturer.");
                    return deviceName;
                }
            }
        } else {
            Logging.d("logapp1", "Looking for other cameras.");
            for (String deviceName : deviceNames) {
                if (!cameraEnumerator.isFrontFacing(deviceName)) {
                    Logging.d("logapp1", "Creating other camera capturer.");
                    cameraEnumerator.createCapturer(deviceName, null);
                    return deviceName;
                }
            }
        }

        return null;
    }

    /**
     * Front-facing cameras are tried before the others. mDeviceName is set to each name tried even
     * when createCapturer returns null, so after a full failure it holds the last name tried and
     * the method returns null.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator cameraEnumerator) {
        String[] deviceNames = cameraEnumerator.getDeviceNames();

        CameraVideoCapturer videoCapturer = null;
        logAndToast5("Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (cameraEnumerator.isFrontFacing(deviceName)) {
                logAndToast5("Creating front facing camera capturer.");
                videoCapturer = cameraEnumerator.createCapturer(deviceName, null);
                mDeviceName = deviceName;

                if (videoCapturer != null) {

                    return videoCapturer;
                }
            }
        }

        Logging.d("logapp1", "Looking for other cameras.");
        // Front facing camera not found, try something else
        for (String deviceName : deviceNames) {
            if (!cameraEnumerator.isFrontFacing(deviceName)) {
                Logging.d("logapp1", "Creating other camera capturer.");
                videoCapturer = cameraEnumerator.createCapturer(deviceName, null);
                mDeviceName = deviceName;

                if (videoCapturer != null) {

                    return videoCapturer;
                }
            }
        }

        return null;
    }

    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    private void applyFilterForArab() {
        // Only users in this group are affected. preIsSelfCountry remembers the last roll, so the
        // country filter is reapplied only when the roll result changes. It switches between the
        // user's own country and defaultSelectedCountry.
        if (userInfo.isArabCountry) {
            Log.w("logapp1", "applyFilterForArab");

            if (FilterCountriesAndRemoteConfig.rollConnectWithSelfCountry(UserInfo.userCountry.countryCode)) {
                Log.w("logapp1", "rollConnectWithSelfCountry true");
                if (!userInfo.preIsSelfCountry) {
                    Log.w("logapp1", "rollConnectWithSelfCountry true change vrt");
                    userInfo.preIsSelfCountry = true;
                    applyCountryFilter(UserInfo.userCountry.countryCode);
                }
            } else {
                Log.w("logapp1", "rollConnectWithSelfCountry false change");
                if (userInfo.preIsSelfCountry) {
                    userInfo.preIsSelfCountry = false;

                    Log.w("logapp1", "rollConnectWithSelfCountry false change change vrt");
                    applyCountryFilter(defaultSelectedCountry.countryCode);
                }
            }
        }
    }

    private void connectToServer() {
        logAndToast5("start connecting to server");

        boolean isPermOk = true;
        // All four flags must be false before connecting.
        if (camDen || exStDen || rfsDen || micDen) {
            isPermOk = false;
        }

        if (isPermOk) {
            logAndToast5("start connecting to server perm passed");
            loadRegularBadWords();

            // A new user is registered when nothing could be read from external storage. Otherwise
            // the stored user logs in to defaultRoom.
            if (!readDataFromExtStorage()) {

                registerNewUser();
            } else {
                loginWithRoom(defaultRoom);
            }
        } else {
            // ask again for permissions
            if (isAskAgainAll) {
                checkAllPermissions();
            }
        }
    }

    private void sendUDDMessage() {
        try {
            JsonUtils.putBooleanToDialogUserData("translate", userInfo.isTranslateMessages, userInfo, context, false, false);
            String dialData = JsonUtils.putStringToDialogUserData("language", userInfo.translateFrom, userInfo, context, false, false).toString();
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("Data", dialData);
            } catch (JSONException e) {
                e.printStackTrace();

            }
            logAndToast2("sendUDDMessage = " + jsonObject.toString());
            // The outgoing text is "UDD" followed by {"Data": ...}. The dialog data is stored as a
            // JSON string inside that object, so it is encoded twice.
            sendText(String.format("%s%s", "UDD", jsonObject.toString()));
        } catch (Exception e) {

        }
    }

    private void closeStream() {
        hideKeyboard(this);
        logAndToast4( "close stream");

        if (inputField != null) {
            inputField.setHintTextColor(PublicHeaderDef.HINT_TEXT_COLOR1);
        }
        // Stays false until the new renderer reports its first frame.
        firstRemoteFrameIsAdded = false;
        linLayout.removeView(remoteRender);

        if (remoteRender != null) {
            remoteRender.release();
            remoteRender = null;
        }

        closePC();

        // A new remote view is created after the old one is released. It gets the same id and
        // layout params so it takes the same place in linLayout.
        remoteRender = new AppRTCGLView(this);
        remoteRender.init(rootEglBaseContext, new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                logAndToast5("---------------- --------------- FIRST FRAME REC");
                firstRemoteFrameIsAdded = true;
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

            }
        });

        remoteRender.setId(R.id.remoteRenderId);

        linLayout.addView(remoteRender, remoteLinLayoutParam);
    }


    private void checkNextFrame() {
        try {
            if (localVideoCapturer == null || userInfo.badUserPopupActivityInfo == null) {
                return;
            }

            // The catch below covers only the request for the screenshot. The callback and the UI
            // runnable run later, outside it.
            localRender.getScreenShotInHiPriority(new SurfaceViewRenderer1.ScreenShotOnBackground() {

                @Override
                public void screenShotReady(Bitmap bitmapRet) {
                    final int statusScore = BitmapUtils.compressBitmapToByteArray(bitmapRet).length;
                    final Bitmap bitmap = bitmapRet;

                    // update UI in main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A frame counts as bad when its compressed size is below
                            // pictureTracehold. Any good frame resets both the step counter and
                            // currentTime to zero.
                            if (statusScore < userInfo.badUserPopupActivityInfo.pictureTracehold) {
                                logAndToast5("setCameraActivityCallback bad -------------- + " + userInfo.currentConnectionStep);

                                // The check runs before the increment below, so with
                                // connectionLimit 3 the first popup comes on the fourth bad frame
                                // in a row (steps 0,1,2,3). After a popup the step is reset to 0
                                // and then incremented to 1, so later popups come every third bad
                                // frame.
                                if (userInfo.currentConnectionStep == userInfo.badUserPopupActivityInfo.connectionLimit) {

                                    // show pop up with banner rules of using app with user frame pic.
                                    showBadUserFrameView(statusScore, bitmap, userInfo.currentTime);

                                    stopTranslation(null);

                                    userInfo.currentConnectionStep = 0;

                                    // The popup is shown with currentTime from before this
                                    // increase. With step 10 and maxTimeLimit 30, successive
                                    // popups get 0, 10, 20, 30, 30.
                                    userInfo.currentTime += userInfo.badUserPopupActivityInfo.step;
                                    if (userInfo.currentTime > userInfo.badUserPopupActivityInfo.maxTimeLimit) {
                                        userInfo.currentTime = userInfo.badUserPopupActivityInfo.maxTimeLimit;
                                    }
                                }

                                userInfo.currentConnectionStep++;
                            } else {
                                userInfo.currentConnectionStep = 0;
                                userInfo.currentTime = 0;
                                logAndToast5("setCameraActivityCallback reset --------------");
                            }
                        }
                    });
                }
            });
        } catch (NullPointerException e) {
            logAndToast5(e.toString());
        }
    }

    private void stopTranslation(View view) {
        logAndToast4( "stopTranslation");

        setSexAndSettingButtonVisibility(View.VISIBLE);
        // The filter button is hidden or shown with the default country's emoji. In both cases the
        // chat list parameters are updated.
        if (userInfo.isHideFilterButton) {
            setFilterButtonVisibility(View.INVISIBLE);

            updateChatListParamOnly();
        } else {
            setFilterButtonVisibility(View.VISIBLE);
            filterCountryButton.updateButtonToImgResId(context.getResources().getIdentifier(defaultSelectedCountry.emojiFileName, "drawable", context.getApplicationContext().getPackageName()));

            updateChatListParamOnly();
        }

        logAndToast4( "send DEA");
        closePC();
        // The Handler binds to the calling thread's looper, so this must be called from a thread
        // that has one.
        final Handler handler = new Handler();
        // The DEA message is sent only after resetConfig and closeStream have run. closePC has
        // already cleared peerConnection, so the closePC inside closeStream finds nothing to close
        // and only the remote renderer is rebuilt.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetConfig();
                closeStream();
                sendText("DEA{}");
                setSysMessageText(R.string.roulette_rules, PublicHeaderDef.SysMess.WELCOME, true);
            }
        }, 11);

        // The welcome text is set here, again after the delay, and again when the animation ends.
        setSysMessageText(R.string.roulette_rules, PublicHeaderDef.SysMess.WELCOME, true);

        animateButtonsToState(0, new UIButton.animationCallback() {
            @Override
            public void animationEnd() {
                bgLogo.setVisibility(View.VISIBLE);
                settingButton.setVisibility(View.VISIBLE);
                onlineUsersView.setVisibility(View.VISIBLE);
                enableLoadingAnimation(0);
                setSysMessageText(R.string.roulette_rules, PublicHeaderDef.SysMess.WELCOME, true);
            }
        });
    }

}
