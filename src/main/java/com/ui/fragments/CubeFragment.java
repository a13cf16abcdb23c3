/*
 * Hosts the video-chat screen as a custom FrameLayout: a swipeable three-page "cube" (start,
 * dialog, search) with a non-interactive second PageScroller of remote-video pages that follows
 * the cube's scroll offset. When a swipe settles, updateCubeStateLogic decides from
 * currentPosition whether the user moved forward, which asks the host through
 * cubeFragmentInterface for the next partner and snaps back to page 1, or back to page 0, which
 * stops the chat. One chat ListView and one BottomView are created once and moved between the
 * start and dialog pages. Incoming MediaStreams go to a freshly created AppRTCGLView, and ban or
 * are-you-there overlays lock swiping through shared flags that the next page change reads.
 */
package com.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.app.AppState;
import com.lanritia.UserInteractor;
import com.model.banModel.BanModel;
import com.model.uimodels.areYouThereModel.AreYouThereModel;
import com.ui.buttons.BorderButton;
import com.ui.cube.CubePageAdapter;
import com.ui.cube.CubePageRemoteViewAdapter;
import com.ui.cube.PageScroller;
import com.ui.fragments.enums.CubeEndDialogState;
import com.ui.view.AnimatedLogoView;
import com.ui.view.InputFieldWithButtons;
import com.ui.view.OnlineUsersView;
import com.ui.view.areYouThereView.AreYouThereView;
import com.ui.view.banView.BottomBanView;
import com.ui.view.banView.TopBanView;
import com.ui.view.bottomStatus.BottomStatusLayout;
import com.ui.view.bottomView.BottomView;
import com.ui.view.pageView.MockPageView;
import com.ui.view.pageView.PageView;
import com.ui.view.pageView.PageViewVisibility;
import com.ui.view.remoteViews.EmptyRemoteView;
import com.ui.view.remoteViews.RemoteView;
import com.ui.view.remoteViews.RemoteViewNoRenderer;
import com.ui.view.reportAbuse.ReportAbuseView;
import com.ui.view.updateAppView.UpdateAppView;
import com.utils.DrawableUtils;
import com.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import telnolia.tv.R;

import org.webrtc.AppRTCGLView;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;

public class CubeFragment extends FrameLayout {
    /**
     * Log tag shared by the Log.d and Log.e calls below; the renderer callbacks and stream methods
     * repeat the same text as a literal.
     */
    private final String TAG = "TALLADEX CubeFragment";

    /**
     * Swipe bookkeeping: index 0 is the page last reported by onPageScrolled, index 1 is the page
     * recorded after the last handled page change, and index 2 is 2 from the start of a drag until
     * a page change is handled, then 1.
     */
    final int[] currentPosition = new int[3];
    private View mainView;
    private Context context;
    /**
     * Pages of the cube in adapter order: 0 start, 1 dialog, 2 search; the index is the page
     * number used by moveChatListToView.
     */
    private ArrayList<View> pages = new ArrayList();
    /**
     * Remote pages in the same order as pages, so that scrolling the remote scroller by the cube's
     * offset shows the matching remote view under each cube page.
     */
    private ArrayList<View> pagesOfRemoteView = new ArrayList();
    public ListView chatListView;
    /**
     * Reset to UNKNOW by each forced scroll.
     */
    public CubeEndDialogState cubeSate = CubeEndDialogState.UNKNOW;
    public ArrayAdapter chatListAdapter;
    /**
     * Set by the ban and are-you-there overlays; the first reset method, or page-0 handling, that
     * sees it clears it and skips its own visual reset, so the overlay survives the next page
     * change.
     */
    private boolean ignoreNextState = false;
    /**
     * While true, reaching page 0 leaves the cube's allowed swipe direction as it is instead of
     * reopening all directions.
     */
    private boolean ignoreNextStateWithForceScroll = false;
    private boolean streamIsAdded = false;
    /**
     * Set when a stream arrives while cube.enabled is false; the next forward page change then
     * attaches that stream and does not clear the renderer or request another partner.
     */
    private boolean streamStateNeedLock = false;
    public boolean bgdIsReady  = false;
    /**
     * Views the cube receives as its unscrollableViews list; only the start page's unscrollable
     * container is added.
     */
    private ArrayList<View> unscrollableViews = new ArrayList();

    //Views
    public AppRTCGLView remoteRender;
    private RemoteViewNoRenderer pageStartRemoteView;
    private MockPageView pageStart;
    public PageScroller cube;
    private PageScroller remotePageScroller;
    private FrameLayout remoteViewContainer;
    private PageView pageDialog;
    private MockPageView pageSearch;
    public BorderButton countryButton;
    public BorderButton sexButton;
    public AreYouThereView areYouThereView;
    private FrameLayout bottomFadeFrameLayout;
    public InputFieldWithButtons inputFieldWithButtons;
    public TopBanView topBanView;
    public BottomBanView bottomBanView;
    public View startScreen;
    public OnlineUsersView onlineUsersView;
    public TextView noInterlocutorCameraTextView;
    private ImageView noiseImageView;
    public ReportAbuseView reportAbuseView;
    public UpdateAppView updateAppView;
    private BottomStatusLayout bottomStatusLayout;
    public LinearLayout cubeLinearLayout;
    public BottomView bottomView;
    private EglBase.Context eglBaseContext;

    //control buttons
    public FrameLayout connectedLayout;
    public ProgressBar progressBar;
    public ImageView previewImageView;
    public AnimatedLogoView animatedLogoView;
    public ImageButton settingsImageButton;
    public ImageButton reportAbuseButton;
    public Switch translateLangSwitcher;

    CubeFragmentInterface cubeFragmentInterface;

    /**
     * Stream waiting to be attached by updateStreamSequence; it stays set until attaching
     * succeeds, then is nulled so a stream is attached once.
     */
    private MediaStream globalStream = null;

    public CubeFragment(@NonNull Context context) {
        super(context);
        init();
    }

    public CubeFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CubeFragment(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this; the mainView null check makes repeated calls do nothing. Builds
     * both page sets, wires the scrollers, looks up the child views by id or by public fields of
     * the remote pages, then creates the shared chat list and bottom view and adds the inflated
     * layout to this frame.
     */
    public void init(){
        if (mainView == null) {
            context = getContext();
            mainView = View.inflate(getContext(), R.layout.cube_fragment, null);
            pageStart = new MockPageView(getContext(),null, R.style.AppTheme);
            pageDialog = new PageView(getContext(), null, R.style.AppTheme);
            pageSearch = new MockPageView(getContext(), null, R.style.AppTheme);
            pages.add(pageStart);
            pages.add(pageDialog);
            pages.add(pageSearch);

            remotePageScroller = mainView.findViewById(R.id.remoteViewScroller);
            // The remote scroller takes no swipes, clicks or focus, so it only moves when
            // onPageScrolled drives it from the cube.
            remotePageScroller.transformEnabled = true;
            remotePageScroller.setAllowedSwipeDirection(PageScroller.SwipeDirection.none);
            remotePageScroller.setClickable(false);
            remotePageScroller.setFocusable(false);
            remotePageScroller.setScrollDurationFactor(0.4f);
            // A limit of 3 keeps all three pages of each scroller alive, so views such as
            // remoteRender and the chat hosts are never destroyed by paging.
            remotePageScroller.setOffscreenPageLimit(3);

            pageStartRemoteView = new RemoteViewNoRenderer(context);
            RemoteView remoteView = new RemoteView(context);
            EmptyRemoteView emptyPage = new EmptyRemoteView(context);
            pagesOfRemoteView.add(pageStartRemoteView);
            pagesOfRemoteView.add(remoteView);
            pagesOfRemoteView.add(emptyPage);

            // The remote video page starts out showing only noise, while the start page's remote
            // view is fully visible.
            remoteView.setPageViewVisibility(PageViewVisibility.ONLY_NOISE);
            pageStartRemoteView.setPageViewVisibility(PageViewVisibility.FULL_VISIBILITY);

            CubePageRemoteViewAdapter pageRemoteViewAdapter = new CubePageRemoteViewAdapter(pagesOfRemoteView);
            remotePageScroller.setAdapter(pageRemoteViewAdapter);

            reportAbuseView = (ReportAbuseView)mainView.findViewById(R.id.reportAbuseView);
            updateAppView = (UpdateAppView)mainView.findViewById(R.id.updateAppView);
            updateAppView.setVisibility(GONE);
            // These lookups run after the pages are constructed, because the ids and public fields
            // belong to views built inside the page constructors.
            areYouThereView = (AreYouThereView) pageStartRemoteView.findViewById(R.id.areYouThereView);
            onlineUsersView = (OnlineUsersView)pageStartRemoteView.onlineUsersView;
            countryButton = (BorderButton)  pageStartRemoteView.countryButton;
            sexButton = (BorderButton) pageStartRemoteView.sexButton;
            remoteRender = remoteView.remoteRender;
            startScreen = pageStartRemoteView.findViewById(R.id.commonGraphics);
            remoteViewContainer = (FrameLayout) remoteView.findViewById(R.id.remoteContainer);
            progressBar = (ProgressBar) pageStartRemoteView.findViewById(R.id.mainProgressBar);
            progressBar.setIndeterminate(true);
            noInterlocutorCameraTextView = (TextView) remoteView.findViewById(R.id.noInterlocutorDeviceLabel);
            noiseImageView = (ImageView) remoteView.noiseImageView;
            connectedLayout = (FrameLayout) remoteView.findViewById(R.id.connectedLayout);
            previewImageView = (ImageView) remoteView.findViewById(R.id.previewImageView);
            settingsImageButton = (ImageButton) pageStartRemoteView.settingImageButton;
            reportAbuseButton = (ImageButton) remoteView.reportAbuseButton;
            bottomFadeFrameLayout = (FrameLayout) mainView.findViewById(R.id.bottomFadeLayout);
            inputFieldWithButtons = (InputFieldWithButtons) mainView.findViewById(R.id.chatContainerInputField);
            translateLangSwitcher = (Switch) inputFieldWithButtons.translateLangSwitcher;
            bottomBanView = (BottomBanView) mainView.findViewById(R.id.bottomBanLayout);
            topBanView = (TopBanView) pageStartRemoteView.findViewById(R.id.topBanLayout);
            bottomStatusLayout = (BottomStatusLayout) mainView.findViewById(R.id.messagErrorLayout);
            cubeLinearLayout = (LinearLayout) mainView.findViewById(R.id.cubeFragmentLinearLayout);
            animatedLogoView = (AnimatedLogoView) pageStartRemoteView.logo;
            CubePageAdapter pageAdapter = new CubePageAdapter(pages);
            cube = (PageScroller) mainView.findViewById(R.id.cube);
            cube.setScrollDurationFactor(0.4f);
            cube.setOffscreenPageLimit(3);
            cube.setAdapter(pageAdapter);

            // The chat list and bottom view must exist before the listeners below reference
            // bottomView and before setBottomKeyboardActive is called.
            createCubeListener();
            createChatListView();
            createBottomView();

            // Tapping the dialog page's container closes the text input and soft keyboard.
            pageDialog.unscrollableContainer.setOnClickListener(view -> hideInputView());
            bottomView.switchCameraButton.setOnClickListener(this::switchCamera);
            bottomView.startTextButton.setOnClickListener(this::showInputField);
            unscrollableViews.add(pageStart.unscrollableContainer);
            cube.unscrollableViews = unscrollableViews;
            // The bottom keyboard controls start disabled and stay so until a caller enables them.
            setBottomKeyboardActive(false);
            addView(mainView);
        }
    }

    /**
     * Must be set before a stream is attached, because initRemoteRenderer passes this context to
     * each new renderer.
     */
    public void setEglBaseContext(EglBase.Context eglBaseContext){
        this.eglBaseContext = eglBaseContext;
    }

    //----------------Error-----------------------------//
    //-------------------------------------------------------------//
    public void showErrorTextWithInfinityTime(String error){
        // Shows the message after a 4000 ms delay only if errorSpawned is still true then; this
        // method does not set the flag itself, so it relies on an earlier showError and is
        // cancelled by hideErrors within the delay.
        progressBar.setVisibility(VISIBLE);
        animatedLogoView.stop();
        animatedLogoView.setAlpha(0.5f);
        ThreadUtils.runOnUiThreadWithDelay(()->{
            if(AppState.shared().errorSpawned){
                bottomStatusLayout.showMessageWithInfinityTime(error);
            }
        },4000);
    }

    public void showError(String text){
        // Marks the error first so that the delayed message below appears unless hideErrors clears
        // the flag during the 4000 ms wait.
        AppState.shared().errorSpawned = true;
        onlineUsersView.setOnlineOff();
        progressBar.setVisibility(VISIBLE);
        animatedLogoView.stopImmediately();
        animatedLogoView.setAlpha(0.5f);
        ThreadUtils.runOnUiThreadWithDelay(()->{
            if(AppState.shared().errorSpawned){
                bottomStatusLayout.showMessage(text);
            }
        },4000);
    }

    /**
     * Clears the errorSpawned flag, which also suppresses any error message still waiting on its
     * 4000 ms delay.
     */
    public void hideErrors(){
        progressBar.setVisibility(GONE);
        bottomStatusLayout.hideErrors();
        animatedLogoView.setAlpha(1.0f);
        AppState.shared().errorSpawned = false;
    }
    //---------- END-----------Error--------------------END---------------//
    //-------------------------------------------------------------//
    //------------ START-------Start Screen-----------------START-----------//
    //-------------------------------------------------------------//
    public void disableSearchPage(Boolean disable){
        // True limits the cube to SwipeDirection.left; false reopens all directions.
        if(disable){
            cube.setAllowedSwipeDirection(PageScroller.SwipeDirection.left);
        }
        else {
            cube.setAllowedSwipeDirection(PageScroller.SwipeDirection.all);
        }
    }
    //----------- END--------Start Screen-----------------END--------------//
    //-------------------------------------------------------------//
    //------------- START-------Translate---------------START----------------//
    //-------------------------------------------------------------//
    public Boolean firstFrameRendered(){
       // The renderer is hidden when created in clearStateForNextStream and made visible only in
       // onFirstFrameRendered, so visibility tells whether the current stream has drawn a frame.
       return remoteRender.getVisibility() == View.VISIBLE;
    }

    public void translate(){
        reportAbuseView.translate();
        topBanView.translate();
        bottomBanView.translate();
        areYouThereView.translate();
        inputFieldWithButtons.translate();
        onlineUsersView.translate();
        updateAppView.translate();
        // Button labels are rebuilt from resources, so calling this after a locale change updates
        // them along with each child view's translate.
        String iam = getResources().getString(R.string.i_am).toUpperCase();
        sexButton.setText(iam + ":");
        String country = getResources().getString(R.string.country);
        countryButton.setText(country.toUpperCase());
    }
    //---------- END-----------Translate--------------------END---------------//
    //-------------------------------------------------------------//
    //------------- START-------Keyboard---------------START----------------//
    //-------------------------------------------------------------//
    public void updateEmojiKeyboard(List<String> emojiList){
        bottomView.updateEmojiList(emojiList);
    }

    /**
     * Moves the dialog page's chat container above the soft keyboard when open and restores full
     * height when closed; when keyboardHeight is 0 the orientation-specific default margin is
     * used.
     */
    public void updateBottomLayout(boolean isOpen, int keyboardHeight){
        Log.d(TAG, String.valueOf(isOpen));
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) pageDialog.unscrollableContainer.getLayoutParams();
        int chatWindowHeight = pageDialog.unscrollableContainer.getHeight();
        int margin;
        int isLand = (int) getResources().getDimension(R.dimen.keyboard_bottom_margin_land);
        int isPort = (int) getResources().getDimension(R.dimen.keyboard_bottom_margin);
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        margin = isLandscape ? isLand : isPort;
        // Example: keyboard closed-height report 0 in portrait gives keyboard_bottom_margin; a
        // reported height of 700 is used as is, and bottom_padding1 is added on top when open.
        int keyboardSize = keyboardHeight != 0 ? keyboardHeight : margin;
        if(isOpen){
            int currentMargin = keyboardSize + (int)getResources().getDimension(R.dimen.bottom_padding1);
            params.bottomMargin =  currentMargin;
            chatListView.setPadding(0,0,0,(int)getResources().getDimension(R.dimen.xx));
            // The bottom bar is hidden while typing and the cube is brought to the front so the
            // raised chat container draws above the rest of the layout.
            setBottomViewVisibility(GONE);
            cube.bringToFront();
        }
        else{
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.bottomMargin = 0;
            chatListView.setPadding(
                    0,0,0,
                    (int)getResources().getDimension(R.dimen.bottom_padding1));
            // setBottomViewVisibility keeps the bar hidden while a ban is shown, even though
            // VISIBLE is requested here.
            setBottomViewVisibility(VISIBLE);
            cubeLinearLayout.bringToFront();
        }
        pageDialog.unscrollableContainer.setLayoutParams(params);
        // Notifying the adapter makes the list redraw with its new padding and height.
        chatListAdapter.notifyDataSetChanged();
    }
    //------------------------------------------------------------------//
    public void setTranslateEnabledByDefault(Boolean translateEnabledByDefault){
        translateLangSwitcher.setChecked(translateEnabledByDefault);
    }

    /**
     * Forwards the orientation to each page and the status layout, then lets the start remote view
     * refresh its layout.
     */
    public void setOrientation(int orientation){
        pageStart.setOrientation(orientation);
        pageDialog.setOrientation(orientation);
        pageSearch.setOrientation(orientation);
        bottomStatusLayout.setOrientation(orientation);
        pageStartRemoteView.updateView();
    }

    //-------------------------------------------------------------//
    public void setNoiseVisibility(int noiseVisibility){
        // The connected overlay is shown exactly when noise is not, so one call switches between
        // the two states.
        noiseImageView.setVisibility(noiseVisibility);
        if(noiseVisibility == VISIBLE){
            connectedLayout.setVisibility(GONE);
        }
        else{
            connectedLayout.setVisibility(VISIBLE);
        }
    }
    //-------------------------------------------------------------//
    //----------- START--------LISTENERS-----------------END--------------//
    //-------------------------------------------------------------//
    private void showInputField(View view){
        // This and the other listener forwards call cubeFragmentInterface without a null check, so
        // setCubeFragmentInterface must run before the user can tap or swipe.
        cubeFragmentInterface.swhowInput(true);
    }

    private void switchCamera(View view){
        cubeFragmentInterface.switchCamera();
    }

    private void onItemClickListener(AdapterView<?> parent, View view, int position, long id){
        cubeFragmentInterface.onMessageClicked(parent, view, position, id);
    }
    //-------------------------------------------------------------//

    //-------------------------------------------------------------//
    //----------- START--------Cube-----------------END--------------//

    private void createCubeListener(){
        // One listener drives the whole swipe flow: scrolling mirrors the offset to the remote
        // scroller, dragging notes that a user swipe started, settling blocks further paging, and
        // idle runs the page-change logic.
        cube.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
                currentPosition[0] = position;
                // Any scroll movement closes the text input and keyboard first.
                hideInputView();
                boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                // In landscape the remote scroller is moved by half the cube's scroll offset, e.g.
                // a cube offset of 800 px scrolls the remote scroller to 400 px; in portrait both
                // match.
                int scrollTo = isLandscape ? (cube.getScrollX() / 2) : cube.getScrollX();
                remotePageScroller.scrollTo(scrollTo, 0);
                remotePageScroller.transfrom();
                cubeFragmentInterface.onPageScrolled();
                // positionOffset is fractional only between pages, e.g. 0.3 % 1 is 0.3, so the
                // chat list is pulled back to the start page as soon as the cube is partway
                // through a swipe.
                if (positionOffset % 1 != 0) {
                    moveChatListToViewAtOnce();
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: = " + position);
                // Handles a jump that lands exactly on page 0 with no scroll offset left, running
                // the state logic without waiting for the idle state.
                if(position == 0 && cube.getScrollX() == 0) {
                    Log.d(TAG, "onPageSelected: with updateCubeStateLogic dragging");
                    updateCubeStateLogic();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onCurrentPageScrollStopAfterDragging: " + state + "current position = " + currentPosition[0]);
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // Marks that the page change came from a user drag; updateCubeStateLogic
                        // reads this to reset the dialog flags.
                        currentPosition[2] = 2;
                        moveChatListToView(0);
                        break;

                    case ViewPager.SCROLL_STATE_SETTLING:
                        // Paging stays disabled while the cube settles and is re-enabled at the
                        // start of updateCubeStateLogic.
                        cube.setPagingEnabled(false);
                        Log.d(TAG, "moveChatListToView SCROLL_STATE_SETTLING = " + currentPosition[0]);
                        break;

                    case ViewPager.SCROLL_STATE_IDLE:
                        updateCubeStateLogic();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Runs when a swipe or jump comes to rest. It re-enables paging, restores the normal 0.4
     * scroll speed that forceScrollToNextUser raises to 1, and reattaches the chat list to the
     * current page. If the page differs from the last handled one, moving forward requests the
     * next partner and snaps back to page 1, and returning to page 0 stops the chat; otherwise the
     * host is told the drag ended on the same page.
     */
    private void updateCubeStateLogic() {
        cube.setPagingEnabled(true);
        remotePageScroller.setScrollDurationFactor(0.4f);
        cube.setScrollDurationFactor(0.4f);
        Log.d(TAG, "moveChatListToView SCROLL_STATE_IDLE = " + currentPosition[2]);
        // After a user drag the dialog is marked closed and the background state is reset before
        // the page comparison.
        if(currentPosition[2] == 2){
            UserInteractor.shared().diallogIsOpened = false;
            bgdIsReady = false;
        }
        moveChatListToView(currentPosition[0]);
        if(currentPosition[0] != currentPosition[1]) {
            Log.d(TAG, "onCurrentPageScrollStopAfterDragging: page changed");
            if(currentPosition[2] == 2){
                UserInteractor.shared().diallogIsOpened = false;
                currentPosition[2] = 1;
            }

            // Pages 1 and 2 both mean "next partner": the pending stream is attached if there is
            // one, and only when no stream was deferred is the renderer replaced and the host
            // asked to search and go to the next partner.
            if(currentPosition[0] > 0){
                animatedLogoView.stop();
                updateStreamSequence();
                Log.d(TAG, "showsearchqueue scroll start");
                if(!streamStateNeedLock) {
                    Log.d(TAG, "showsearchqueue scroll with show search");
                    Log.d(TAG, "clearStateForNextStream from on next");
                    clearStateForNextStream();
                    clearPreview();
                    cubeFragmentInterface.showSearch();
                    cubeFragmentInterface.onNext();
                }
                setBottomKeyboardActive(false);
                // Jumping back to page 1 without animation keeps a search page to the right for
                // the following swipe.
                cube.setCurrentItem(1, false);
                // The dialog page is reset before the start page, so a pending ignoreNextState is
                // consumed by the dialog reset and the start screen reset still runs.
                resetVisualStateDialogPage();
                resetVisualStateStartScreenPage();
                streamStateNeedLock = false;
                bgdIsReady = false;
            }
            // Returning to page 0 stops the current chat, replaces the renderer and clears the
            // preview before the start screen is restored.
            if (currentPosition[0] == 0) {
                UserInteractor.shared().diallogIsOpened = false;
                Log.d(TAG, "clearStateForNextStream from on stop");
                clearStateForNextStream();
                clearPreview();
                cubeFragmentInterface.onStop();
                setBottomKeyboardActive(false);
                // When an overlay set ignoreNextState, both visual resets are skipped here so the
                // ban or are-you-there view stays on screen.
                if(ignoreNextState){
                    ignoreNextState = false;
                }else {
                    resetVisualStateStartScreenPage();
                    resetVisualStateDialogPage();
                }
                bottomFadeFrameLayout.setVisibility(GONE);
                reportAbuseView.hideReportAbuseViewWithAnimation(false);
                if(!ignoreNextStateWithForceScroll) {
                    cube.setAllowedSwipeDirection(PageScroller.SwipeDirection.all);
                }
            }
            // Records this page so that a later idle on the same page is reported to the host
            // instead of handled again.
            currentPosition[1] = currentPosition[0];
        }
        else
        {
            cubeFragmentInterface.onCurrentPageScrollStopAfterDragging(0);
        }
    }

    /**
     * The chat list's tag holds the page number it is attached for, so the move only happens when
     * it is not already on the start page.
     */
    private void moveChatListToViewAtOnce(){
        if((int)chatListView.getTag() != 0){
            int tag = 0;
            moveChatListToView(tag);
        }
    }

    /**
     * The list is removed from its current parent first because a view can have only one parent.
     * Pages 1 and 2 both host it on the dialog page and page 0 on the start page; any other value
     * leaves it detached. The bottom view always follows the same page.
     */
    private void moveChatListToView(int page){
        Log.d(TAG, "moveChatListToView = " + page);
        ViewGroup parent = (ViewGroup) chatListView.getParent();
        if(parent != null) {
            parent.removeView(chatListView);
        }
        chatListView.setTag(page);
        if(page == 1 || page == 2) pageDialog.attachChatListView(chatListView);
        if(page == 0) pageStart.attachChatListView(chatListView);
        moveBottomView(page);
    }

    /**
     * Same parent-swap rule as the chat list: detach first, then attach to the dialog page for
     * pages 1 and 2 or to the start page for page 0.
     */
    private void moveBottomView(int page){
        ViewGroup parent = (ViewGroup)bottomView.getParent();
        if(parent != null) parent.removeView(bottomView);
        if (page == 1 || page == 2) pageDialog.attachBottomView(bottomView);
        if (page == 0) pageStart.attachBottomView(bottomView);
    }

    private void resetVisualStateStartScreenPage() {
        // Consumes ignoreNextState and skips this reset once, keeping an overlay that was just
        // shown.
        if(ignoreNextState){
            ignoreNextState = false;
            return;
        }
        // The start screen is restored only while no ban view is shown.
        if(topBanView.getVisibility() != VISIBLE) {
            startScreen.setVisibility(VISIBLE);
            areYouThereView.setVisibility(GONE);
            bottomFadeFrameLayout.setVisibility(GONE);
        }
    }
    public void resetVisualStateDialogPage() {
        // Same one-shot skip as the start page reset; whichever reset runs first clears the flag.
        if(ignoreNextState){
            ignoreNextState = false;
            return;
        }
        noInterlocutorCameraTextView.setVisibility(GONE);
        if(topBanView.getVisibility() != VISIBLE) {
            startScreen.setVisibility(VISIBLE);
        }
    }
    public void hideBottomLayout(){
        bottomFadeFrameLayout.setVisibility(GONE);
    }
    public void showReportAbuseView(){
        reportAbuseView.showReportAbuseViewWithAnimation(true);
        bottomFadeFrameLayout.setVisibility(VISIBLE);
    }
    public void updateReportAbuseBitmap(Bitmap bitmap){
        reportAbuseView.updateImage(bitmap);
    }
    /**
     * Animated jump with paging disabled; the idle handler re-enables paging when the scroll
     * settles, and the chat list goes back to the start page at once.
     */
    public void forceScrollToPage(int page){
        cube.setPagingEnabled(false);
        cube.setCurrentItem(page, true);
        cubeSate = CubeEndDialogState.UNKNOW;
        moveChatListToView(0);
    }
    public void forceScrollToPage(int page, boolean ignoreNextStateWithForceScroll){
        cube.setPagingEnabled(false);
        cube.setCurrentItem(page, true);
        cubeSate = CubeEndDialogState.UNKNOW;
        // Passing true keeps the current swipe restriction when page 0 is reached; showStartScreen
        // and showUpdateScreen clear it again.
        this.ignoreNextStateWithForceScroll = ignoreNextStateWithForceScroll;
        moveChatListToView(0);
    }

    /**
     * Clears the preview, then animates to the search page at the slower scroll speed, only when
     * the cube is off the start page and not restricted to left swipes; the stream flags are reset
     * in every case.
     */
    public void forceScrollToNextUser(){
        previewImageView.setVisibility(GONE);
        previewImageView.setImageBitmap(null);
        if(cube.getCurrentItem() != 0 && cube.getAllowedSwipeDirection() != PageScroller.SwipeDirection.left) {
            cube.setPagingEnabled(false);
            remotePageScroller.setScrollDurationFactor(1);
            cube.setScrollDurationFactor(1);
            // Landing on page 2 makes the idle handler treat this as a forward page change and
            // request the next partner.
            cube.setCurrentItem(2, true);
            moveChatListToView(0);
            cubeSate = CubeEndDialogState.UNKNOW;
        }
        streamIsAdded = false;
        streamStateNeedLock = false;
        bgdIsReady = false;
    }
    //-------------------------------------------------------------//
    //------------- START-------Render---------------START----------------//
    //-------------------------------------------------------------//
    public int getWidthRemoteVeiw(){
        return remoteRender.getWidth();
    }

    /**
     * Binds the current renderer to the shared EGL context and listens for its first frame, which
     * is when the preview is faded out and the renderer is shown.
     */
    private void initRemoteRenderer() {
        remoteRender.init(eglBaseContext, new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                // View changes are posted to the UI thread before any view is touched.
                ThreadUtils.runOnUiThread(()-> {
                    remoteRender.setVisibility(VISIBLE);
                    previewImageView.setAlpha(1f);
                    // The preview fades over 150 ms and is then hidden with its alpha restored to
                    // 1, so the next preview appears at full opacity.
                    previewImageView.animate()
                            .alpha(0f)
                            .setDuration(150)
                            .withEndAction(() -> {
                                previewImageView.setVisibility(GONE);
                                previewImageView.setAlpha(1f);
                            }).start();
                    if (cubeFragmentInterface != null) {
                        cubeFragmentInterface.onFirstFrameRendered();
                    }
                });
                Log.w("TALLADEX CubeFragment","onFirstFrameRendered");
            }

            @Override
            public void onFrameResolutionChanged(int i, int i1, int i2) {
                Log.w("TALLADEX CubeFragment","onFrameResolutionChanged");
            }
        });
    }
    //------------------------------------------------------------------//
    public void setBottomKeyboardActive(Boolean active){
        Log.d(TAG, "setBottomKeyboardActive " + active);
        bottomView.setEmojiAlpha(active);
        bottomView.setBottomButtonEnabled(active);
    }

    //-------------------------------------------------------------//
    //----------- START--------Input field-----------------END--------------//
    public void hideInputView(){
        inputFieldWithButtons.setVisibility(GONE);
        Context mContext = getContext();
        EditText mEditText = inputFieldWithButtons.inputEditText;
        hideKeyboardFrom(mContext, mEditText);
    }

    public void hideKeyboardFrom(Context context, EditText editText) {
        // Hiding uses the edit text's window token; clearing focus afterwards keeps it from
        // reopening the keyboard.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }
    //---------- END-----------Input Field--------------------END---------------//
    //-------------------------------------------------------------//
    private void clearPreview(){
        setNoiseVisibility(VISIBLE);
        streamIsAdded = false;
        previewImageView.setVisibility(GONE);
        previewImageView.setImageBitmap(null);
    }

    /**
     * Replaces the video view instead of reusing it: the old renderer is removed and released, and
     * a new one fills the container hidden until its first frame. Any stream attached later must
     * therefore go through updateStreamSequence to reach the new view.
     */
    public void clearStateForNextStream(){
        Log.w("TALLADEX CubeFragment","clearStateForNextStream start");
        if(remoteRender != null) {
            remoteViewContainer.removeView(remoteRender);
            remoteRender.release();
            remoteRender = null;
        }
        remoteRender = new AppRTCGLView(getContext());
        remoteViewContainer.addView(remoteRender, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        remoteRender.setVisibility(GONE);
    }

    /**
     * Shows a still preview while waiting for video; it stays hidden when the image is null, the
     * preview is off or the publisher is blocked. Exceptions, including unboxing a null Boolean
     * argument, are logged and not rethrown.
     */
    public void prepareForStreamWithPreview(Bitmap image, Boolean previewOn, Boolean publisherBlocked){
        setNoiseVisibility(GONE);
        try {
            previewImageView.setImageBitmap(image);
            Log.d(TAG, "setImageBitmap process");
            if(image == null || previewOn == false || publisherBlocked){
                previewImageView.setVisibility(GONE);
                return;
            }

            previewImageView.setImageBitmap(image);
            previewImageView.setVisibility(VISIBLE);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Shows the ban views and locks the cube: paging off, no swipe directions, chat elements
     * hidden, and both ignore flags set so the next page change keeps the ban on screen.
     */
    public void showBanViewWithModel(BanModel model, String partnerAddress){
        topBanView.updateData(model);
        bottomBanView.updateData(model);
        updateAppView.setVisibility(GONE);
        startScreen.setVisibility(GONE);
        areYouThereView.setVisibility(GONE);
        topBanView.setVisibility(VISIBLE);
        bottomBanView.setVisibility(VISIBLE);
        cube.setPagingEnabled(false);
        ignoreNextStateWithForceScroll = true;
        ignoreNextState = true;
        cube.setAllowedSwipeDirection(PageScroller.SwipeDirection.none);
        setChatElementsVisibility(GONE);
    }

    /**
     * The bottom view goes through setBottomViewVisibility so a shown ban can still override the
     * requested visibility.
     */
    private void setChatElementsVisibility(int visibility){
        chatListView.setVisibility(visibility);
        setBottomViewVisibility(visibility);
    }

    private void setBottomViewVisibility(int visibility){
        // The ban view's visibility takes precedence: while it is shown the bottom bar stays
        // hidden whatever is asked.
        if(topBanView.getVisibility() == VISIBLE){
            bottomView.setVisibility(GONE);
        }
        else {
            bottomView.setVisibility(visibility);
        }
    }

    /**
     * Undoes the ban and are-you-there locks: all overlays hidden, swiping reopened and chat
     * elements shown; ignoreNextState is left as it is.
     */
    public void showStartScreen(){
        updateAppView.setVisibility(GONE);
        startScreen.setVisibility(VISIBLE);
        areYouThereView.setVisibility(GONE);
        topBanView.setVisibility(GONE);
        bottomBanView.setVisibility(GONE);
        cube.setPagingEnabled(true);
        cube.setAllowedSwipeDirection(PageScroller.SwipeDirection.all);
        ignoreNextStateWithForceScroll = false;
        setChatElementsVisibility(VISIBLE);
    }

    /**
     * Like showStartScreen but shows the update view, hides the online counter and keeps the chat
     * elements hidden.
     */
    public void showUpdateScreen(){
        animatedLogoView.stop();
        onlineUsersView.setVisibility(GONE);
        updateAppView.setVisibility(VISIBLE);
        startScreen.setVisibility(VISIBLE);
        areYouThereView.setVisibility(GONE);
        topBanView.setVisibility(GONE);
        bottomBanView.setVisibility(GONE);
        cube.setPagingEnabled(true);
        cube.setAllowedSwipeDirection(PageScroller.SwipeDirection.all);
        ignoreNextStateWithForceScroll = false;
        setChatElementsVisibility(GONE);
    }


    /**
     * Shows the prompt over the start page and locks swiping the same way the ban view does,
     * without hiding the chat elements.
     */
    public void showAreYouThereView(AreYouThereModel model){
        Log.d(TAG,"showAreYouThereView");
        startScreen.setVisibility(GONE);
        areYouThereView.updateData(model);
        areYouThereView.setVisibility(VISIBLE);
        ignoreNextStateWithForceScroll = true;
        cube.setPagingEnabled(false);
        cube.setAllowedSwipeDirection(PageScroller.SwipeDirection.none);
        ignoreNextState = true;
    }

    //-------------------------------------------------------------//
    //------------- START-------Interface---------------START----------------//
    //-------------------------------------------------------------//

    public void addStream(MediaStream stream) {
        clearStateForNextStream();
        setNoiseVisibility(GONE);
        streamIsAdded = true;
        if(!cube.enabled){
            streamStateNeedLock = true;
            bgdIsReady = true;
        }
        globalStream = stream;
        updateStreamSequence();
    }

    /**
     * Attaches the stored stream to the current renderer once the cube is enabled; otherwise it
     * returns and leaves globalStream set for a later call.
     */
    public void updateStreamSequence(){
        Log.w("TALLADEX CubeFragment","updateStreamSequence");
        if(globalStream == null || !cube.enabled) return;
        initRemoteRenderer();
        Log.w("TALLADEX CubeFragment","updateStreamSequence success");
        // Exactly one video track is rendered; zero or several tracks show the no-camera label and
        // hide the preview.
        if (globalStream.videoTracks.size() == 1) {
            if(remoteRender == null){
                Log.e(TAG, "addStream: ERROR remoteRender is null");
            }
            // Each call makes a new VideoRenderer around remoteRender, so this must follow the
            // clearStateForNextStream that created the current view.
            globalStream.videoTracks.get(0).addRenderer(new VideoRenderer(remoteRender));
            noInterlocutorCameraTextView.setVisibility(GONE);
        } else {
            noInterlocutorCameraTextView.setVisibility(VISIBLE);
            previewImageView.setVisibility(GONE);
        }
        globalStream = null;
    }
    public void setAdapterForChat(ArrayAdapter adapter) {
        // The adapter is kept only when the list exists, which is the case once init has run.
        if (chatListView != null) {
            chatListAdapter = adapter;
            chatListView.setAdapter(chatListAdapter);
        }
    }

    //---------- END-----------Interface--------------------END---------------//
    //-------------------------------------------------------------//

    public void setCubeFragmentInterface(CubeFragmentInterface cubeFragmentInterface) {
        this.cubeFragmentInterface = cubeFragmentInterface;
    }

    /**
     * Builds the single chat list shared by the start and dialog pages; tag 0 records that it
     * starts on the start page.
     */
    private void createChatListView(){
        chatListView = new ListView(context);
        // ALWAYS_SCROLL keeps the newest message in view whenever the adapter's data changes.
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        configureChatList(chatListView);
        chatListView.setTag(0);
        pageStart.attachChatListView((ListView) chatListView);
        chatListView.setOnItemClickListener(this::onItemClickListener);
    }

    /**
     * Created once and moved between pages by moveBottomView; it starts on the start page.
     */
    private void createBottomView() {
        bottomView = new BottomView(getContext());
        pageStart.attachBottomView(bottomView);
        bottomView.setVisibility(VISIBLE);
    }

    /**
     * Messages stack from the bottom, with no visible selector or dividers, and clipToPadding
     * false lets rows draw into the bottom padding that updateBottomLayout changes.
     */
    private void configureChatList(ListView listView) {
        listView.setStackFromBottom(true);
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setSelector(R.color.fullAlpha);
        listView.setDivider(DrawableUtils.createEmptyDrawable());
        listView.setClipToPadding(false);
        listView.setPadding(0,0,0,(int)getResources().getDimension(R.dimen.bottom_padding1));
    }
}
