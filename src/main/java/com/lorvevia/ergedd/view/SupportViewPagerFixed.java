/*
 * Wraps both touch entry points of ViewPager in the same try/catch, so a failing gesture is logged
 * and dropped instead of ending the app.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that swallows the IllegalArgumentException ("pointerIndex out of range") the support
 * pager throws on some multi-touch sequences.
 */
public class SupportViewPagerFixed extends ViewPager {

    public SupportViewPagerFixed(@NonNull Context context) {
        super(context);
    }

    public SupportViewPagerFixed(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Reached only after the exception, and returning false reports the event as not consumed.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // False here means the pager does not take the gesture away from its children.
        return false;
    }
}
