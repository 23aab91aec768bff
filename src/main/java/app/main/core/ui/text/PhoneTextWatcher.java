/*
 * Keeps a phone field in the form "138 0013 8000". On each edit it strips the text to its digits,
 * cuts them to 11 and regroups them with spaces. It writes the result back only when it differs,
 * then moves the caret to the end. The optional clear view and valid listener are updated after
 * every edit.
 */
package app.main.core.ui.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Formats a mobile number as it is typed into groups of 3, 4 and 4 digits ("138 0013 8000"),
 * shows the clear view while there is text, and reports whether 11 digits have been entered.
 */
public class PhoneTextWatcher implements TextWatcher {

    public interface OnValidListener {
        void onValid(boolean valid);
    }

    public static final int PHONE_LENGTH = 11;

    public final EditText editText;
    public View clearView;
    public OnValidListener onValidListener;
    /**
     * Set while this watcher rewrites the text, because s.replace fires afterTextChanged again.
     */
    private boolean formatting;

    public PhoneTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public void setClearView(View clearView) {
        this.clearView = clearView;
    }

    public void setOnValidListener(OnValidListener onValidListener) {
        this.onValidListener = onValidListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The nested call made by the replace below returns here, so the rewrite does not recurse.
        if (formatting) {
            return;
        }
        // Pasting "+86 13800138000" gives the digits "8613800138000". These are cut to
        // "86138001380" and shown as "861 3800 1380".
        String digits = s.toString().replaceAll("[^0-9]", "");
        if (digits.length() > PHONE_LENGTH) {
            digits = digits.substring(0, PHONE_LENGTH);
        }
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // The spaces go before the fourth and eighth digits, making groups of 3, 4 and 4.
            if (i == 3 || i == 7) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        // Text that is already formatted is left alone, which stops a second pass from editing
        // again.
        if (!formatted.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            // The caret goes to the end, so a space added or removed mid-edit can shift where the
            // user was typing.
            editText.setSelection(s.length());
        }
        if (clearView != null) {
            clearView.setVisibility(digits.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }
        if (onValidListener != null) {
            // Valid only at exactly 11 digits; fewer digits report false.
            onValidListener.onValid(digits.length() == PHONE_LENGTH);
        }
    }
}
