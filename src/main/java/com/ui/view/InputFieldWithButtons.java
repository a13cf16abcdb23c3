/*
 * Message entry bar that inflates a layout with a text field, a send button and a language switch,
 * and exposes them for callers to wire up. init makes the field single-line and keeps the send
 * button's opacity in step with whether any text is typed. It also styles the backgrounds, using a
 * ripple only on Lollipop or later. translate reloads the hint from resources, and animateWrong
 * plays a shake on the field.
 */
package com.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import com.ui.components.LoginSwitchXML;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.VersionChecker;

import telnolia.tv.R;

public class InputFieldWithButtons extends FrameLayout {
    public EditText inputEditText;
    public ImageButton sendMessageImageButton;
    private FrameLayout frameLayout;
    public LoginSwitchXML translateLangSwitcher;

    public InputFieldWithButtons(@NonNull Context context) {
        super(context);
        init();
    }

    public InputFieldWithButtons(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputFieldWithButtons(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void translate() {
        this.inputEditText.setHint(R.string.type_your_message);
    }

    public void animateWrong() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        inputEditText.startAnimation(shakeAnimation);
    }

    private void init() {
        View _view = inflate(getContext(), R.layout.input_field_layout, null);

        sendMessageImageButton = _view.findViewById(R.id.sendMessageButton);
        frameLayout = _view.findViewById(R.id.background);
        inputEditText = _view.findViewById(R.id.chatInputField);
        inputEditText.setSingleLine();
        // The no-extract-UI flag stops the keyboard from replacing the field with a full-screen
        // editor in landscape, and the action key shows Done.
        inputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_DONE);
        translateLangSwitcher = _view.findViewById(R.id.translateLangSwitсButton);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            // Runs only after an edit, so the button's starting alpha comes from the layout. After
            // that, an empty field gives 0.5 and any text gives 1.0; for example, typing and then
            // deleting one letter returns the button to 0.5.
            @Override
            public void afterTextChanged(Editable editable) {
                String message = inputEditText.getText().toString();
                Float alpha = message.equals("") ? 0.5f : 1.0f;
                sendMessageImageButton.setAlpha(alpha);
            }
        });

        frameLayout.setBackgroundResource(R.color.common_google_signin_btn_text_light_default);

        inputEditText.setBackgroundResource(R.color.fullAlpha);

        if(VersionChecker.checkIsLollipopOrUp()) {
            sendMessageImageButton.setBackgroundResource(R.drawable.ripple_effect);


            // 8 dp converted to pixels for the current screen, for example 16 px at a density of
            // 2.0, applied on all four sides inside the ripple.
            int imagePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
            sendMessageImageButton.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        } else {
            sendMessageImageButton.setBackgroundResource(R.color.fullAlpha);

        }
        addView(_view);
    }
}
