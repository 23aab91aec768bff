/*
 * A six-box verification-code entry. The real input goes into an EditText with near-zero text
 * size, and every text change copies the first six characters, one per box, into the display
 * views. Each change also tells the listener whether at least six characters are present.
 * initViews runs from the constructor after the layout is inflated and wires up the boxes, the
 * text watcher and the double-tap suppression; getPhoneCode and clearCode read and reset the
 * hidden field.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvevia.ergedd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码View
 */
public class PhoneCodeView extends ConstraintLayout implements TextWatcher {

    public CommonTextView firstCodeView;
    public CommonTextView secondCodeView;
    public CommonTextView thirdCodeView;
    public CommonTextView fourthCodeView;
    public CommonTextView fifthCodeView;
    public CommonTextView sixthCodeView;
    public EditText codeEditText;
    public List<TextView> codeViews;
    public CodeCompleteListener listener;

    public PhoneCodeView(Context context) {
        this(context, null);
    }

    public PhoneCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated and attached before initViews, because findViewById needs these
        // children to exist.
        LayoutInflater.from(context).inflate(R.layout.login_phone_code_check_layout, this, true);
        initViews();
    }

    /**
     * 清空验证码
     */
    public void clearCode() {
        // Setting the text to empty goes through onTextChanged, which reports the code as
        // incomplete and empties every box.
        codeEditText.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phoneCode = codeEditText.getText().toString();
        // The listener is called on every change, not only when the state flips. For example,
        // "12345" reports false and "123456" reports true.
        if (phoneCode.length() >= 6) {
            if (listener != null) {
                listener.onCodeCompleteChanged(true);
            }
        } else {
            if (listener != null) {
                listener.onCodeCompleteChanged(false);
            }
        }
        fillCodeViews(phoneCode);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Once any digit is present, the cursor and the long-press menu are hidden; both return
        // when the field is empty.
        if (codeEditText.getText().toString().length() > 0) {
            codeEditText.setLongClickable(false);
            codeEditText.setCursorVisible(false);
        } else {
            codeEditText.setLongClickable(true);
            codeEditText.setCursorVisible(true);
        }
    }

    /**
     * 清空验证码View
     */
    public final void clearCodeViews() {
        for (TextView view : codeViews) {
            view.setText("");
        }
    }

    /**
     * 填充验证码的View
     */
    public final void fillCodeViews(String phoneCode) {
        if (TextUtils.isEmpty(phoneCode)) {
            clearCodeViews();
            return;
        }
        // For example, "382" fills the boxes as "3", "8", "2", "", "", "". Characters past the
        // sixth are never shown.
        for (int i = 0; i < codeViews.size(); i++) {
            if (phoneCode.length() >= i + 1) {
                codeViews.get(i).setText(phoneCode.substring(i, i + 1));
            } else {
                codeViews.get(i).setText("");
            }
        }
    }

    /**
     * 监听验证码是否输入完整
     */
    public interface CodeCompleteListener {
        void onCodeCompleteChanged(boolean isComplete);
    }

    public void setListener(CodeCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * 获取输入的手机验证码
     */
    public String getPhoneCode() {
        return codeEditText.getText().toString();
    }

    public final void disableDoubleTapZoom() {
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Returning true consumes the double tap, and onTouch returns the detector's
                // result, so touches the detector consumes never reach the EditText.
                return true;
            }
        };
        final GestureDetector doubleTapDetector = new GestureDetector(getContext(), gestureListener);
        codeEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return doubleTapDetector.onTouchEvent(event);
            }
        });
    }

    public final void initViews() {
        firstCodeView = findViewById(R.id.firstCode);
        secondCodeView = findViewById(R.id.secondCode);
        thirdCodeView = findViewById(R.id.threeCode);
        fourthCodeView = findViewById(R.id.fourCode);
        fifthCodeView = findViewById(R.id.fiveCode);
        sixthCodeView = findViewById(R.id.sixCode);
        codeEditText = findViewById(R.id.codeEt);
        // With a size this small the typed text is all but invisible while the field still takes
        // input, so only the boxes show the code.
        codeEditText.setTextSize(0.01f);
        codeViews = new ArrayList<>();
        codeViews.add(firstCodeView);
        codeViews.add(secondCodeView);
        codeViews.add(thirdCodeView);
        codeViews.add(fourthCodeView);
        codeViews.add(fifthCodeView);
        codeViews.add(sixthCodeView);
        // The watcher is registered only after codeViews is built, so the first callback always
        // finds all six boxes.
        codeEditText.addTextChangedListener(this);
        disableDoubleTapZoom();
    }
}
