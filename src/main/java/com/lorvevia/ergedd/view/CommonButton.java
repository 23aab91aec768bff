/*
 * Adds nothing to AppCompatButton; each constructor passes context, attributes and default style
 * straight through, so it works from code or XML.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

/**
 * Button of the app's dialogs.
 */
public class CommonButton extends AppCompatButton {

    public CommonButton(@NonNull Context context) {
        super(context);
    }

    public CommonButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
