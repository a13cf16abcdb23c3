package telnolia.tv;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Observer;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import telnolia.tv.adapters.ChatListAdapter;
import telnolia.tv.buttons.UIButton;
import telnolia.tv.infos.ChatMessageInfo;
import telnolia.tv.layouts.BasePopupView;
import telnolia.tv.utils.AnimationUtils;
import telnolia.tv.utils.DrawUtils;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;

public class MainActivity extends AppCompatActivity implements Observer {

    private FrameLayout linLayout;
    private FrameLayout linLayoutUI2;
    private FrameLayout linLayoutUI3;
    private ListView chatListView;
    private ChatListAdapter listAdapter;
    private ArrayList<ChatMessageInfo> chatMessages;
    private FrameLayout.LayoutParams chatListParam;
    private BasePopupView targetPopup;
    private AppRTCGLView localRender;
    private AppRTCGLView remoteRender;
    private EglBase.Context rootEglBaseContext;

    private TextView hasRemoteVideoLabel;
    private FrameLayout.LayoutParams hasRemoteVideoLabelParam;

    private ImageView imageView;
    private ImageView bugFixImageview;
    private ImageView waterMark;
    private FrameLayout.LayoutParams animationLinLayoutParam;
    private FrameLayout.LayoutParams waterMarkLayoutParam;


    private FrameLayout greySquare;
    private FrameLayout.LayoutParams greySquareParam;

    private FrameLayout inputField2Bgg;
    private FrameLayout.LayoutParams inputFieldLayoutParamBGG;

    private FrameLayout.LayoutParams localLinLayoutParam;
    private FrameLayout.LayoutParams remoteLinLayoutParam;

    private EditText inputField2;
    private EditText inputField;
    private int xx_0_5;
    private FrameLayout.LayoutParams inputFieldLayoutParam;
    private FrameLayout.LayoutParams inputFieldLayoutParam1;

    private UIButton btnsendBG;
    private UIButton btnsendBG2;
    private FrameLayout.LayoutParams sendBtnLayoutParam;
    private FrameLayout.LayoutParams sendBtnLayoutParam2;

    private FrameLayout linLayoutPopup;

    private ProgressBar spinner;
    private ProgressBar spinnerCameraSwitch;

    private FrameLayout.LayoutParams progressLayoutParam;
    private FrameLayout.LayoutParams progressLayoutParamCameraSwitch;


    private Typeface robotoRegular;

    private Context context;
    private int width;
    private int height;
    private int heightVidLocal;
    private float ratio;
    private Point displaySize;

    public static boolean isTablet = false;
    public static boolean isTablet2 = false;
    public static boolean isSquare = false;

    private boolean firstRemoteFrameIsAdded = false;
    private boolean isMirroredCamera = true;


    private void createInputField() {
        inputField2Bgg = new FrameLayout(this);
        inputField2Bgg.setBackgroundColor(PublicHeaderDef.BACKGRUND_COLOR);
        inputFieldLayoutParamBGG = new FrameLayout.LayoutParams(0, 0);
        linLayoutUI3.addView(inputField2Bgg, inputFieldLayoutParamBGG);
        inputField2Bgg.setVisibility(View.INVISIBLE);


        inputField = new EditText(this);
        inputField.setFocusable(true);
        // Touch never focuses this field, and while it is disabled its click listener does not
        // fire. Once enabled, a tap opens inputField2 as the actual editor.
        inputField.setFocusableInTouchMode(false);
        inputField.clearFocus();
        inputField.setSingleLine(true);
        inputField.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        inputField.setTypeface(robotoRegular);
        inputField.setEnabled(false);

        // custom cursor drawable through the private TextView field
        try {
            // Sets the cursor through a private TextView field. If the field is missing or
            // inaccessible, the exception is only logged and the default cursor stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(inputField, R.drawable.textview_cursor);
        } catch (Exception ignored) {
            logAndToast5(ignored.toString());
        }

        // NO_EXTRACT_UI stops the keyboard from replacing the screen with its own full-screen
        // editor in landscape, so the field stays in view.
        inputField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.e("logapp1", " - - - -- -  " + actionId);
                boolean handled = false;
                // DONE, GO and NEXT all send. Any other action returns false and gets the default
                // editor handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendSelfMessageFromTextView(inputField);
                    handled = true;
                } else if (actionId == EditorInfo.IME_ACTION_GO) {
                    sendSelfMessageFromTextView(inputField);
                    handled = true;
                } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    sendSelfMessageFromTextView(inputField);
                    handled = true;
                }
                return handled;
            }
        });

        inputFieldLayoutParam = new FrameLayout.LayoutParams(0, 0);
        inputField.setLayoutParams(inputFieldLayoutParam);
        inputField.setPadding(PublicHeaderDef.INPUT_MARGIN * 2, 0, PublicHeaderDef.INPUT_MARGIN * 2, px(2));


        inputField2 = new EditText(this);
        inputField2.setFocusable(true);
        inputField2.setFocusableInTouchMode(true);
        inputField2.clearFocus();
        inputField2.setSingleLine(true);
        inputField2.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        // The bottom padding of px(22) keeps the text above the px(20) strip that dg1 leaves
        // unpainted. The extra xx_0_5 on the left clears the border drawn by dg1.
        inputField2.setPadding(PublicHeaderDef.INPUT_MARGIN * 2 + xx_0_5, 0, PublicHeaderDef.INPUT_MARGIN * 2, px(22));
        inputField2.setTypeface(robotoRegular);

        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(inputField2, R.drawable.textview_cursor);
        } catch (Exception ignored) {
            logAndToast5(ignored.toString());
        }

        inputField2.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        inputField2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.e("logapp1", " - - - -- -  " + actionId);
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendSelfMessageFromTextView(inputField2);
                    handled = true;
                } else if (actionId == EditorInfo.IME_ACTION_GO) {
                    sendSelfMessageFromTextView(inputField2);
                    handled = true;
                } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    sendSelfMessageFromTextView(inputField2);
                    handled = true;
                }
                return handled;
            }
        });

        inputFieldLayoutParam1 = new FrameLayout.LayoutParams(0, 0);
        inputField2.setLayoutParams(inputFieldLayoutParam1);


        //drawableInputField
        Drawable dg = new Drawable() {

            @Override
            public void draw(@NonNull Canvas cc) {

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFFFFFFF);
                // The shape is sized from inputFieldLayoutParam each time it draws, not from
                // getBounds(). Resizing must therefore change that same params object; a new
                // object would leave this drawing at the old size. The starting 0x0 size draws
                // nothing.
                Path path = DrawUtils.getRoundedRectPathWithCornerSize(new Point(px(2), px(2)),
                        new Rect(0, 0,
                                inputFieldLayoutParam.width,
                                inputFieldLayoutParam.height
                        ));
                cc.drawPath(path, paint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }
        };


        //drawableInputField2
        Drawable dg1 = new Drawable() {

            @Override
            public void draw(@NonNull Canvas cc) {

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(PublicHeaderDef.BACKGRUND_COLOR);
                // Two layers make a border: a square-cornered fill in the background colour, then
                // a white px(2)-rounded rect inset by xx_0_5 on every side. Both stop px(20) short
                // of the bottom, leaving that strip unpainted.
                Path path = DrawUtils.getRoundedRectPathWithCornerSize(new Point(0, 0),
                        new Rect(0, 0,
                                inputFieldLayoutParam1.width,
                                inputFieldLayoutParam1.height - px(20)));
                cc.drawPath(path, paint);

                paint.setColor(0xFFFFFFFF);
                path = DrawUtils.getRoundedRectPathWithCornerSize(new Point(px(2), px(2)),
                        new Rect(xx_0_5, xx_0_5,
                                inputFieldLayoutParam1.width - xx_0_5,
                                inputFieldLayoutParam1.height - xx_0_5 - px(20)));
                cc.drawPath(path, paint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }
        };
        //drawableInputField2

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            inputField.setBackground(dg);
            inputField2.setBackground(dg1);
        } else {
            inputField.setBackgroundDrawable(dg);
            inputField2.setBackgroundDrawable(dg1);
        }

        inputField.setHintTextColor(PublicHeaderDef.HINT_TEXT_COLOR1);
        inputField2.setHintTextColor(PublicHeaderDef.HINT_TEXT_COLOR1);

        inputField.setHint(R.string.type_your_message);
        inputField2.setHint(R.string.type_your_message);
        linLayout.addView(inputField);
        linLayoutUI3.addView(inputField2);
        inputField2.setVisibility(View.INVISIBLE);

        // Moves editing into the inputField2 overlay. It shows the overlay with its send button
        // and backdrop, forces the keyboard, copies the text and puts the cursor at the end.
        // setSelection must follow setText so the length matches the copied text.
        inputField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputField2.setVisibility(View.VISIBLE);
                btnsendBG2.setVisibility(View.VISIBLE);
                inputField2Bgg.setVisibility(View.VISIBLE);
                inputField2.setCursorVisible(true);

                InputMethodManager inputMethodManager = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the
                // visibility listener below does through hideKeyboard.
                inputMethodManager.toggleSoftInputFromWindow(linLayout.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                inputField2.requestFocus();
                inputField2.setText(inputField.getText());
                inputField2.setSelection(inputField2.getText().length());
                logAndToast4("focus loosed");
            }
        });

        // This listener reads btnsendBG2, which is only assigned further down in this method.
        KeyboardVisibilityEvent.setEventListener(MainActivity.this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        // Closing the keyboard by any means hides the overlay again. Text typed
                        // there is not copied back to inputField here.
                        if (!isOpen) {

                            View v = MainActivity.this.getCurrentFocus();

                            // The keyboard is hidden through inputField2 before focus is cleared
                            // and the overlay is hidden.
                            hideKeyboard(inputField2);

                            if (v != null) {
                                v.clearFocus();
                            }

                            inputField2.setVisibility(View.INVISIBLE);
                            btnsendBG2.setVisibility(View.INVISIBLE);
                            inputField2Bgg.setVisibility(View.INVISIBLE);

                        } else {
                            logAndToast3("KeyboardVisibilityEvent isopen");
                        }
                    }
                });

        btnsendBG = new UIButton(context, 5);
        sendBtnLayoutParam = new FrameLayout.LayoutParams(0, 0);
        btnsendBG.setLayoutParams(sendBtnLayoutParam);
        linLayout.addView(btnsendBG);
        btnsendBG.setEnabled(false);
        btnsendBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String messageText = String.valueOf(inputField.getText());
                // The emptiness check uses this trimmed, newline-free copy, but
                // sendSelfMessageFromTextView gets the field itself. Whitespace-only input clears
                // both fields so they stay in step.
                messageText = messageText.trim().replaceAll("\n", "");
                btnsendBG.animateButtonToStateWithReverse(new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {

                    }
                });
                if (messageText.length() > 0) {
                    sendSelfMessageFromTextView(inputField);
                } else {
                    inputField.setText("");
                    inputField2.setText("");
                }
            }
        });

        btnsendBG2 = new UIButton(context, 5);
        sendBtnLayoutParam2 = new FrameLayout.LayoutParams(0, 0);
        btnsendBG2.setVisibility(View.INVISIBLE);
        btnsendBG2.setLayoutParams(sendBtnLayoutParam2);
        linLayoutUI3.addView(btnsendBG2);
        btnsendBG2.setEnabled(true);
        btnsendBG2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String messageText = String.valueOf(inputField2.getText());
                // Unlike the other send button, this only trims; newlines are kept in the copy
                // that is checked.
                messageText = messageText.trim();
                btnsendBG2.animateButtonToStateWithReverse(new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {

                    }
                });
                if (messageText.length() > 0) {
                    sendSelfMessageFromTextView(inputField2);
                } else {
                    inputField.setText("");
                    inputField2.setText("");
                }
            }
        });
    }

    private void createChatListView() {
        logAndToast4("get default locale " + Locale.getDefault());

        chatListView = new ListView(this);
        // Rows fill from the bottom edge, so the newest messages stay anchored there.
        chatListView.setStackFromBottom(true);
        chatListView.setBackgroundColor(Color.TRANSPARENT);
        // no visible divider between messages
        chatListView.setDivider(new Drawable() {
            @Override
            public void draw(@NonNull Canvas cc) {
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }
        });
        listAdapter = new ChatListAdapter(this, chatMessages, new Point(width, height), px(1));
        chatListView.setAdapter(listAdapter);
        chatListView.setPadding(0, 0, 0, 0);

        chatListParam = new FrameLayout.LayoutParams(0, 0);
        chatListView.setLayoutParams(chatListParam);

        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position indexes chatMessages directly. This holds only while the list
                // has no header views and the adapter shows that same list in the same order.
                ChatMessageInfo message = chatMessages.get(position);
                if (message.userType == PublicHeaderDef.UserType.SYS
                        && message.sysType == PublicHeaderDef.SysMess.CONNECTED) {
                    // Tapping the connected notice opens the report view only when no popup is
                    // already showing.
                    if (targetPopup == null) {
                        showReportAbuseView();
                    }
                } else if (message.userType == PublicHeaderDef.UserType.SYS
                        && message.sysType == PublicHeaderDef.SysMess.WELCOME) {
                    pushRulesViewController();
                }
            }
        });

        linLayout.addView(chatListView);
    }

    private void createUIDecor() {
        greySquare = new FrameLayout(this);
        greySquare.setBackgroundColor(PublicHeaderDef.BACKGRUND_COLOR);
        greySquareParam = new FrameLayout.LayoutParams(0, 0);
        greySquare.setLayoutParams(greySquareParam);

        linLayout.addView(greySquare);
    }

    private void createVideoFrames() {
        logAndToast4("create video frames");
        localRender = new AppRTCGLView(this);
        localRender.setMirror(isMirroredCamera);
        // Places the local SurfaceView above the remote one, since surfaces do not follow the
        // normal child drawing order.
        localRender.setZOrderMediaOverlay(true);

        remoteRender = new AppRTCGLView(this);

        // Only the remote renderer reports events. firstRemoteFrameIsAdded is set by its first
        // rendered frame and is never reset here.
        localRender.init(rootEglBaseContext, null);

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

        localRender.setId(R.id.localRenderId);
        remoteRender.setId(R.id.remoteRenderId);

        // Remote video spans the full width with height width / ratio, e.g. 1080 / 1.333 = 810. A
        // zero ratio makes the float result infinite, which the cast turns into Integer.MAX_VALUE.
        remoteLinLayoutParam = new FrameLayout.LayoutParams(width, (int) (width / ratio));
        remoteLinLayoutParam.gravity = Gravity.NO_GRAVITY;
        linLayout.addView(remoteRender, remoteLinLayoutParam);

        localLinLayoutParam = new FrameLayout.LayoutParams(width / 2, heightVidLocal);
        localLinLayoutParam.leftMargin = 0;
        // Pins the half-width local preview to the bottom-left corner. heightVidLocal must already
        // have been computed by resetVisualconfig.
        localLinLayoutParam.topMargin = height - heightVidLocal;
        linLayout.addView(localRender, localLinLayoutParam);


        //Label partner not in video channel
        hasRemoteVideoLabel = new TextView(this);
        hasRemoteVideoLabel.setVisibility(View.INVISIBLE);
        hasRemoteVideoLabel.setTextColor(0xffffffff);
        hasRemoteVideoLabel.setText(R.string.roulette_no_partner_camera);
        hasRemoteVideoLabel.setGravity(Gravity.CENTER);
        hasRemoteVideoLabel.setTextSize(18);
        hasRemoteVideoLabelParam = new FrameLayout.LayoutParams(remoteLinLayoutParam.width, remoteLinLayoutParam.height);
        linLayoutUI2.addView(hasRemoteVideoLabel, hasRemoteVideoLabelParam);

        //bugFixImageview
        FrameLayout.LayoutParams bugFixImageviewParam = new FrameLayout.LayoutParams(1, 1);
        bugFixImageview = new ImageView(this);
        linLayoutUI2.addView(bugFixImageview, bugFixImageviewParam);
        //bugFixImageview

        //logo static
        waterMark = new ImageView(this);
        if (isTablet2)
            waterMark.setImageResource(R.drawable.logo_video_tab);
        else
            waterMark.setImageResource(R.drawable.logo_video);

        waterMarkLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linLayoutUI2.addView(waterMark, waterMarkLayoutParam);

        //logo static

        logAndToast4("create video frames end");
        createLocalVideoStream();
    }


    private void createSpinner() {

        progressLayoutParam = new FrameLayout.LayoutParams(px(44), px(44));
        spinner = new ProgressBar(this);
        try {
            // A failure to tint is only logged, leaving the default spinner colour.
            spinner.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            logAndToast5(e.toString());
        }

        enableLoadingAnimation(1);
        linLayoutPopup.addView(spinner, progressLayoutParam);


        progressLayoutParamCameraSwitch = new FrameLayout.LayoutParams(px(66), px(66));
        spinnerCameraSwitch = new ProgressBar(this);
        try {
            spinnerCameraSwitch.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            logAndToast5(e.toString());
        }

        linLayoutPopup.addView(spinnerCameraSwitch, progressLayoutParamCameraSwitch);
        spinnerCameraSwitch.setVisibility(View.INVISIBLE);
    }


    /**
     * Children of linLayout draw in the order they are added, so the chat list lies beneath the
     * grey square, the video views and the input field. createVideoFrames needs width, height,
     * ratio and heightVidLocal already set.
     */
    private void createUI() {
        logAndToast4("Create UI");
        createChatListView();
        createUIDecor();
        createVideoFrames();
        createButtons();
        createInputField();
        startAnimation();
    }

    private void startAnimation() {
        // The noise animation covers exactly the remote video area, matching the size of
        // remoteLinLayoutParam.
        animationLinLayoutParam = new FrameLayout.LayoutParams(width, (int) (width / ratio));
        animationLinLayoutParam.gravity = Gravity.NO_GRAVITY;
        animationLinLayoutParam.topMargin = 0;
        imageView = new ImageView(this);
        imageView = AnimationUtils.addNoiseAnimationToImageView(imageView, this);
        linLayoutUI2.addView(imageView, animationLinLayoutParam);
    }

    private void resetVisualconfig() {

        // ADJUST_PAN shifts the window instead of resizing it when the keyboard opens, so the
        // sizes measured below stay valid.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        float xx = metrics.heightPixels;
        float yy = metrics.widthPixels;

        displaySize = new Point();

        float densityDpi = metrics.densityDpi;


        // Physical diagonal from pixel size over dpi. For example, 1200x1920 at 240 dpi gives 5
        // and 8 inches, about 9.43, which counts as a tablet at 6.5 or more.
        double diagonalInches = Math.sqrt(
                Math.pow(width / (double) densityDpi, 2) +
                        Math.pow(height / (double) densityDpi, 2));

        logAndToast4("---------- diagonal is " + diagonalInches);

        if (diagonalInches >= 6.5) {
            //7" tablet
            logAndToast4("---------- is Tablet");
            isTablet = true;
            isTablet2 = true;
            isSquare = false;
            // Height over width, so in landscape this is below 1 and isSquare is always set. A
            // 1200x1920 portrait screen gives 1.6 and isSquare stays false.
            float square = xx / yy;
            logAndToast5("-------------" + square);
            if (square < 1.4f) {
                isSquare = true;
            }
        } else {
            //smaller device
            logAndToast4("---------- is not Tablet");
            // isSquare is not touched on this branch, so, being static, it keeps whatever an
            // earlier call set.
            isTablet = false;
            isTablet2 = false;
        }

        // Overrides the detection just made. From here only isTablet2 and isSquare carry the
        // tablet result, and the watermark choice reads isTablet2.
        isTablet = false;
        int fix = 2;
        int remoteHeight = (int) (width / ratio);

        // width / fix is integer division before the float multiply. For example, width 1080 and
        // ratio 4/3 give 540 * 1.333 = 720. ratio must be set and nonzero before this runs.
        heightVidLocal = (int) ((width / fix) * ratio);

        // context must be set before this call.
        PublicHeaderDef.resetParams();
        PublicHeaderDef.convertDpToPxs(context);
    }


}
