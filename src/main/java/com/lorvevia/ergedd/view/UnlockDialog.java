package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;

import java.util.Random;

import butterknife.ButterKnife;

/**
 * Parent check: the dialog asks a multiplication question and offers a 0-9 keypad. When the
 * typed digits equal the product the dialog closes and the confirm listener runs; a wrong answer
 * clears the input and asks a new question. The optional message is shown under the title.
 */
public class UnlockDialog extends Dialog {
    public CommonTextView tipText;
    public CommonTextView question;
    public CommonTextView input;
    public View root;
    public CommonTextView title;
    public ImageView closeView;
    public CommonTextView[] number_array;

    /** Where the dialog was opened from; set by callers for their statistics. */
    public String source;

    private final String titleText;
    private final String message;
    private final View.OnClickListener confirmListener;
    private final Random random = new Random();
    private boolean cancelOnTouchOutside = true;
    private String answer = "";

    public UnlockDialog(@NonNull Context context, String title, String message, View.OnClickListener listener) {
        this(context, title, message, listener, null);
    }

    public UnlockDialog(@NonNull Context context, String title, String message, View.OnClickListener listener,
                        DialogInterface.OnDismissListener dismissListener) {
        super(context, R.style.UnlockDialog);
        this.titleText = title;
        this.message = message;
        this.confirmListener = listener;
        if (dismissListener != null) {
            setOnDismissListener(dismissListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlock);
        ButterKnife.bind(this);
        title.setText(titleText);
        if (TextUtils.isEmpty(message)) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(message);
        }
        for (int i = 0; i < number_array.length; i++) {
            final int digit = i;
            number_array[i].setOnClickListener(v -> onDigit(v, digit));
        }
        newQuestion();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        cancelOnTouchOutside = cancel;
    }

    /** A tap on the dimmed area around the panel. */
    public void rootClick() {
        if (cancelOnTouchOutside) {
            dismiss();
        }
    }

    public void closeClick() {
        dismiss();
    }

    private void newQuestion() {
        int a = 2 + random.nextInt(8);
        int b = 2 + random.nextInt(8);
        answer = String.valueOf(a * b);
        question.setText(getContext().getString(R.string.unlock_question_format, a, b));
        input.setText("");
    }

    private void onDigit(View v, int digit) {
        String typed = input.getText().toString() + digit;
        input.setText(typed);
        if (typed.length() < answer.length()) {
            return;
        }
        if (typed.equals(answer)) {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        } else {
            newQuestion();
        }
    }
}
