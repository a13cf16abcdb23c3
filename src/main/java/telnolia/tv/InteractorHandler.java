/*
 * Turns UserInteractor callbacks into changes to VideoChatFragment's cube view, chat list and
 * rendering setup. Partner callbacks show the remote stream and preview, announce the connection
 * with the partner's country and append incoming messages. On end they either return to the start
 * page while paused or move to the next user. Screenshot requests read mIsPaused to choose between
 * the bitmap cached in onPause and a live renderer capture. An error locks paging on page 0 and
 * schedules a relogin on a one-shot timer. Each reset to the welcome text clears the chat list.
 */
package telnolia.tv;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.Constants;
import com.lanritia.UserInteractorHandler;
import com.model.commonModels.SexModel;
import com.model.commonModels.TranslationStateModel;
import com.model.uimodels.ModelsUtil;
import com.model.uimodels.areYouThereModel.AreYouThereModel;
import com.model.uimodels.chatMessageModel.ChatMessageModel;
import com.model.uimodels.countryModel.CountryModel;
import com.ui.fragments.enums.CubeEndDialogState;
import com.ui.view.pageView.PageType;
import com.utils.BitmapUtils;
import com.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.webrtc.MediaStream;

class InteractorHandler implements com.lanritia.UserInteractorHandler
{
    private static final String TAG = "TALLADEX MAIN";

    final VideoChatFragment chatFragment;

    InteractorHandler(VideoChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void countrySpecified(CountryModel countryModel) {
        String countryTitle = chatFragment.getResources().getString(R.string.country);
        chatFragment.cubeFragment.countryButton.setText(countryTitle.toUpperCase());
        // String.format with a single %s just yields the emoji file name, or the text null when
        // the name is null.
        chatFragment.cubeFragment.countryButton.setDrawable(String.format("%s", countryModel.emojiFileName));

    }

    @Override
    public void langSpecified(TranslationStateModel translationStateModel) {
        // Only translateFrom reaches the locale manager; updateUDD then runs on the interactor
        // with the new state.
        chatFragment.initLocale(translationStateModel);
        chatFragment.userInteractor.updateUDD();
    }

    @Override
    public void sexSpecified(SexModel userSexModel) {
        // The update is posted to the UI thread, and a null model leaves the sex button unchanged.
        ThreadUtils.runOnUiThread(() -> {
            if(userSexModel == null) {
                return;
            }

            String sexTitle = chatFragment.getResources().getString(R.string.i_am);
            chatFragment.cubeFragment.sexButton.setText(sexTitle.toUpperCase());
            chatFragment.cubeFragment.sexButton.setDrawable(userSexModel.resID);
        });
    }

    @Override
    public void connected() {
        chatFragment.cubeFragment.progressBar.setVisibility(View.GONE);
        // needClean true wipes the chat list before adding the rules message, so each connection
        // starts from a list holding only that message.
        chatFragment.setSysMessageText(chatFragment.getBaseContext().getString(R.string.roulette_rules),
                ChatMessageModel.SysMess.WELCOME, true);

        chatFragment.cubeFragment.showStartScreen();
    }

    @Override
    public void online(int newValue) {
        chatFragment.cubeFragment.onlineUsersView.setOnline(newValue);
    }

    @Override
    public void countryButtonIsHidden(Boolean shouldHide) {
        int countryButtonVisibility = shouldHide ? View.GONE : View.VISIBLE;
        chatFragment.cubeFragment.countryButton.setVisibility(countryButtonVisibility);

    }

    @Override
    public void streamAdded(MediaStream stream) {
        chatFragment.cubeFragment.addStream(stream);
    }

    @Override
    public void onRemoveStream() {
        chatFragment.cubeFragment.setNoiseVisibility(View.VISIBLE);
    }

    @Override
    public void onPeerClose() {
        chatFragment.cubeFragment.noInterlocutorCameraTextView.setVisibility(View.GONE);
        chatFragment.cubeFragment.previewImageView.setVisibility(View.GONE);

        // Only when Constants.isRecreateEGLBase is set, a new EGL context replaces the released
        // one and is handed to the stream manager's hardware video options and then to the cube
        // view.
        if(Constants.isRecreateEGLBase) {
            chatFragment.recreateEglBaseContext();
            chatFragment.streamManager.setVideoHwAccelerationOptions(chatFragment.rootEglBaseContext);
            chatFragment.cubeFragment.setEglBaseContext(chatFragment.rootEglBaseContext);
        }

    }

    @Override
    public void showPopupWithBlackScreen(AreYouThereModel areYouThereModel) {
        // Same reset as onEnd while paused, with the are-you-there view shown first: the dialog
        // stops, the cube animates to the start page and the welcome rules replace the chat.
        chatFragment.cubeFragment.cubeSate = CubeEndDialogState.IGNORE_END;
        chatFragment.cubeFragment.showAreYouThereView(areYouThereModel);
        chatFragment.userInteractor.stopDialog();
        chatFragment.cubeFragment.cube.setCurrentItem(PageType.START_PAGE.intType(), true);
        chatFragment.setSysMessageText(chatFragment.getBaseContext().getString(R.string.roulette_rules),
                ChatMessageModel.SysMess.WELCOME, true);

    }

    @Override
    public void noInterlocutorDevice(Boolean noDevice) {
        // Unboxing throws a NullPointerException if noDevice is null; true shows the no-camera
        // text and false hides it.
        boolean noBoolean = noDevice;
        int visibilityOfTextView = noBoolean ? View.VISIBLE : View.GONE;
        chatFragment.cubeFragment.noInterlocutorCameraTextView.setVisibility(visibilityOfTextView);
    }

    @Override
    public void dataRecived() {
        Log.d(TAG, "datarec");
        // While the are-you-there view is visible, incoming partner data is ignored entirely, so
        // the search page stays locked and no connection message appears.
        if (chatFragment.cubeFragment.areYouThereView.getVisibility() == View.VISIBLE) {
            return;
        }

        Log.d(TAG, "showsearchqueue dataRecived");

        chatFragment.cubeFragment.disableSearchPage(false);

        // The preview bitmap is prepared for the remote view's current width and shown only if
        // previewIsEnabled allows it.
        Bitmap userPreviewBitmap = chatFragment.userInteractor.preparePreviewBitmap(chatFragment.cubeFragment.getWidthRemoteVeiw());

        chatFragment.cubeFragment.prepareForStreamWithPreview(userPreviewBitmap, chatFragment.userInteractor.previewIsEnabled, chatFragment.streamManager.isDisRemUserAudioAndVideo);

        // A code of ZZ or an empty code shows the R.string.ZZ text with no trailing period; any
        // other code, for example DE, shows the translated country name followed by a period. The
        // literal {flag} token goes into the text as is, and a null code would throw here.
        if (chatFragment.userInteractor.connectedUserCountry.countryCode.equals("ZZ") || chatFragment.userInteractor.connectedUserCountry.countryCode.equals("")) {
            chatFragment.setSysMessageText(chatFragment.getString(R.string.connection_established) + "\n" + "{flag} " + chatFragment.getString(R.string.ZZ), ChatMessageModel.SysMess.CONNECTED, true);
        } else {
            chatFragment.setSysMessageText(chatFragment.getString(R.string.connection_established) + "\n" + "{flag} " + chatFragment.userInteractor.connectedUserCountry.countryTranslatedName + ".", ChatMessageModel.SysMess.CONNECTED, true);
        }

        // The bottom keyboard is enabled only after the connection message, so the user can type
        // once the partner is announced.
        chatFragment.cubeFragment.setBottomKeyboardActive(true);

    }

    @Override
    public void messageRecived(String msg) {
        // The shared list is changed and the adapter notified together on the UI thread, the
        // thread the adapter reads the list on.
        ThreadUtils.runOnUiThread(() -> {
            ArrayList<ChatMessageModel> messages = chatFragment.chatMessages.messages;
            ModelsUtil.createUserMessageModelWithString(msg, messages, chatFragment.userInteractor);
            chatFragment.cubeFragment.chatListAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onEnd() {
        // While paused the dialog is stopped and the cube returns to the start page with the rules
        // text; when active it scrolls straight on to the next user.
        if(chatFragment.mIsPaused) {
            chatFragment.cubeFragment.cubeSate = CubeEndDialogState.IGNORE_END;
            chatFragment.userInteractor.stopDialog();
            chatFragment.cubeFragment.cube.setCurrentItem(PageType.START_PAGE.intType(), true);
            chatFragment.setSysMessageText(chatFragment.getBaseContext().getString(R.string.roulette_rules),
                    ChatMessageModel.SysMess.WELCOME, true);
        }
        else {

            chatFragment.cubeFragment.forceScrollToNextUser();
        }
    }

    @Override
    public void onBeginDialog() {
        // The cube view reads bgdIsReady when streams are added.
        chatFragment.cubeFragment.bgdIsReady = true;
        Log.d(TAG, "bgdIsReady addStream" + (chatFragment.cubeFragment.bgdIsReady));
    }

    @Override
    public void addScreenToReportPack() {
        try {
            // While paused the renderer is not used; the bitmap cropped in onPause is compressed
            // instead. Any exception from either path is swallowed, so a failed capture adds no
            // image.
            if (chatFragment.mIsPaused) {
                String base64 = BitmapUtils.compressBitmapAndPackToBase64(chatFragment.preparedBitmap);
                chatFragment.userInteractor.addEncodedStringToReportedImages(base64);
            } else {

                chatFragment.localViewRenderer.getScreenshot(bitmap -> {
                    // A null screenshot adds nothing to the report pack.
                    if (bitmap != null) {
                        Bitmap preparedBitmap = BitmapUtils.cropBitmap(bitmap);
                        String base64 = BitmapUtils.compressBitmapAndPackToBase64(preparedBitmap);
                        chatFragment.userInteractor.addEncodedStringToReportedImages(base64);
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void prepareScreenshotWithServerRequest(JSONObject jsonObject) {
        try {

            // Paused sends the cached bitmap from onPause directly; active asks the renderer for a
            // new frame.
            if (chatFragment.mIsPaused) {
                Log.d(TAG, "GEP in a pause");
                Bitmap preparedBitmap = chatFragment.preparedBitmap;
                chatFragment.userInteractor.sendBitmapToServer(preparedBitmap, jsonObject);
            } else {
                Log.d(TAG, "GEP in active");
                // ScreenshotSender crops the frame and sends it with this same JSON once the
                // renderer delivers it.
                chatFragment.localViewRenderer.getScreenshot(new ScreenshotSender(this, jsonObject));
            }
        } catch (Exception e) {
            Log.e(TAG, "prepareScreenshotWithServerRequest failed", e);
        }
    }

    @Override
    public void needUpdateCubeStateTo(CubeEndDialogState state) {
        // UserInteractor sets the cube state directly; CubeHandler and the reset paths use the
        // same field with IGNORE_END.
        chatFragment.cubeFragment.cubeSate = state;
    }

    @Override
    public void error(String desc) {
        // Paging is blocked and disabled before scrolling to page 0, so the user cannot swipe away
        // from the error.
        chatFragment.cubeFragment.cube.setPagingBlocked(true);
        chatFragment.cubeFragment.cube.setPagingEnabled(false);
        chatFragment.cubeFragment.forceScrollToPage(0);
        chatFragment.cubeFragment.showError(desc);
        // Each error gets its own Timer that runs the relogin once after 200 ms and then cancels
        // itself, ending the timer thread; repeated errors create separate timers.
        final Timer timer = new Timer();
        final ReloginTask reloginTask = new ReloginTask(this);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // ReloginTask is called directly inside this wrapper rather than scheduled, so
                    // the finally block cancels the timer even when relogin throws.
                    reloginTask.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 200);
    }
}
