/*
 * Turns gestures and buttons from the cube view into actions on VideoChatFragment's stream
 * manager, user interactor and chat list. Paging hides the volume indicator, and it returns when a
 * drag settles on page 0 or a first frame renders. Stop, next and search each clear or capture
 * first and then end, begin or await a dialog. Where they show a system message, the chat list is
 * replaced by that single message.
 */
package telnolia.tv;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.model.uimodels.chatMessageModel.ChatMessageModel;
import com.ui.fragments.CubeFragmentInterface;
import com.ui.fragments.enums.CubeEndDialogState;

class CubeHandler implements CubeFragmentInterface {
    private static final String TAG = "TALLADEX MAIN";

    final VideoChatFragment chatFragment;

    CubeHandler(VideoChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onPageScrolled() {
        chatFragment.streamManager.hideVolume();
    }

    @Override
    public void onCurrentPageScrollStopAfterDragging(int position) {
        // Volume comes back only when the drag settles on page 0; other pages leave it hidden
        // until onFirstFrameRendered.
        if (position == 0) {
            chatFragment.streamManager.updateVolume();
        }
    }

    @Override
    public void onFirstFrameRendered() {
        chatFragment.streamManager.updateVolume();
    }

    @Override
    public void onStop() {
        // Unlike onNext this runs unconditionally, and the welcome message is set with needClean
        // true, so the previous conversation is wiped from the list before the peer connection
        // closes.
        chatFragment.capturePreviewFrame();
        chatFragment.cubeFragment.cubeSate = CubeEndDialogState.IGNORE_END;
        chatFragment.userInteractor.stopDialog();
        chatFragment.setSysMessageText(chatFragment.getBaseContext().getString(R.string.roulette_rules),
                ChatMessageModel.SysMess.WELCOME, true);

        chatFragment.streamManager.clearStreamAndClosePC();

    }


    @Override
    public void onNext() {
        Log.d(TAG, "showsearchqueue onnext");
        chatFragment.inputEditText.setText("");

        chatFragment.capturePreviewFrame();
        // A new dialog begins only when none is open, so repeated next taps during a search do
        // nothing beyond clearing the input and capturing a frame.
        if (!chatFragment.userInteractor.diallogIsOpened) {
            Log.d(TAG, "ff111ffffff " + chatFragment.userInteractor.diallogIsOpened);
            chatFragment.cubeFragment.disableSearchPage(true);
            chatFragment.userInteractor.beginNewDialog();
            chatFragment.setSysMessageText(chatFragment.getBaseContext().getString(R.string.searching_the_partner),
                    ChatMessageModel.SysMess.FITLER_SEARCHING, true);

        }
    }

    @Override
    public void needImageForScrollView() {

    }

    @Override
    public void showSearch() {
        Log.d(TAG, "showsearchqueue success");
        chatFragment.inputEditText.setText("");
        chatFragment.capturePreviewFrame();

        // Unlike onNext, this checks dialogIsRunning and never begins a dialog itself; it only
        // locks the search page and shows the searching text.
        if (!chatFragment.userInteractor.dialogIsRunning) {

            chatFragment.cubeFragment.disableSearchPage(true);

            chatFragment.setSysMessageText(chatFragment.getBaseContext().getString(R.string.searching_the_partner),
                    ChatMessageModel.SysMess.FITLER_SEARCHING, true);
        } else {
            Log.d(TAG, "showsearchqueue success block");
        }
    }

    @Override
    public void switchCamera() {
        chatFragment.localCameraProgressBar.setVisibility(View.VISIBLE);
        chatFragment.streamManager.switchCamera(new CubeCameraSwitchHandler(this));
    }


    @Override
    public void swhowInput(Boolean empType) {
        chatFragment.showInputView();
    }

    @Override
    public void onMessageClicked(AdapterView<?> parent, View view, int position, long id) {
        // An out-of-range position or any other exception is logged instead of escaping the click
        // handler.
        try {

            ChatMessageModel ita = chatFragment.chatMessages.messages.get(position);
            // Tapping the welcome system message opens the rules page; tapping any other message
            // hides the input view.
            if (ita.userType == ChatMessageModel.UserType.SYS && ita.sysType == ChatMessageModel.SysMess.WELCOME) {
                chatFragment.pushRules();
            } else {
                chatFragment.cubeFragment.hideInputView();
            }

        } catch (Exception e) {
            Log.e(TAG, "onItemClick:" + e.toString());
        }
    }
}
