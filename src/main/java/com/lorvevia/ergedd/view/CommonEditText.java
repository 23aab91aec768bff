/*
 * Passes each constructor straight to AppCompatEditText and changes no behaviour, giving these
 * form fields one named type that inflates from XML or is built in code.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text of the app's forms (phone number, exchange code).
 */
public class CommonEditText extends AppCompatEditText {

    public CommonEditText(@NonNull Context context) {
        super(context);
    }

    public CommonEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
