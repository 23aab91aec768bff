/*
 * Passes each constructor straight to AppCompatRadioButton and changes no behaviour, giving these
 * buttons one named type that inflates from XML or is built in code.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Radio button of the app's screens (bottom tabs, feedback types).
 */
public class CommonRadioButton extends AppCompatRadioButton {

    public CommonRadioButton(@NonNull Context context) {
        super(context);
    }

    public CommonRadioButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonRadioButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
