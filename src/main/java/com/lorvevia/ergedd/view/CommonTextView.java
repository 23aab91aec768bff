/*
 * Adds no behaviour of its own: each of the three constructors hands its arguments straight to
 * AppCompatTextView, so the view can be created in code or inflated from XML, with or without a
 * default style attribute.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the app's screens; plain TextView behaviour.
 */
public class CommonTextView extends AppCompatTextView {

    public CommonTextView(@NonNull Context context) {
        super(context);
    }

    public CommonTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
