/*
 * Builds a header in code, a 32dp icon above a line of 12sp grey state text, and sets it as the
 * inherited pull-to-refresh frame's header during construction. The frame's UI callbacks then
 * drive that header. While a pull is being prepared, the text switches between the pull prompt and
 * the release prompt depending on whether the offset has reached the header height. When a refresh
 * begins, the text changes and an endless swing animation starts; completion and reset stop the
 * swing and set their own text. Every callback uses pendulumView and stateText, which createHeader
 * assigns, so the constructor must run it first.
 */
package com.lorvevia.ergedd.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

/**
 * Pull-to-refresh layout with the app's header: an icon that swings like a pendulum while
 * refreshing and a line of state text.
 */
public class PtrPendulumLayout extends PtrFrameLayout {
    private ImageView pendulumView;
    private TextView stateText;
    private RotateAnimation swing;

    public PtrPendulumLayout(Context context) {
        this(context, null);
    }

    public PtrPendulumLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrPendulumLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHeaderView(createHeader(context));
    }

    private View createHeader(Context context) {
        // Sizes are given in dp and scaled by the display density. At density 2 the 10dp padding
        // becomes 20px, the 32dp icon 64px and the 4dp text margin 8px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (10 * density);
        header.setPadding(0, pad, 0, pad);

        pendulumView = new ImageView(context);
        pendulumView.setImageResource(R.drawable.ptr_pendulum);
        int size = (int) (32 * density);
        header.addView(pendulumView, new LinearLayout.LayoutParams(size, size));

        stateText = new TextView(context);
        stateText.setTextSize(12);
        stateText.setTextColor(0xFF999999);
        stateText.setText(R.string.ptr_pull_down);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (4 * density);
        header.addView(stateText, lp);
        // The header gets PtrFrameLayout's own LayoutParams type, full width and wrapped height,
        // so the frame can measure it as its header child.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(
                PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        return header;
    }

    @Override
    protected void onUIRefreshPrepare() {
        stateText.setText(R.string.ptr_pull_down);
    }

    @Override
    protected void onUIPositionChange(int offset, int headerHeight) {
        if (getStatus() == PTR_STATUS_PREPARE) {
            // With a 120px header, an offset of 119 shows the pull prompt and 120 shows the
            // release prompt. Outside the prepare status the text is left as the other callbacks
            // set it.
            stateText.setText(offset >= headerHeight ? R.string.ptr_release : R.string.ptr_pull_down);
        }
    }

    @Override
    protected void onUIRefreshBegin() {
        stateText.setText(R.string.ptr_refreshing);
        // The icon rotates from -30 to 30 degrees about its top centre (pivot x 0.5, y 0), so it
        // hangs and swings. REVERSE with INFINITE moves it back and forth every 400ms until
        // clearAnimation is called. A new animation object is built each time a refresh begins.
        swing = new RotateAnimation(-30, 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
        swing.setDuration(400);
        swing.setRepeatCount(Animation.INFINITE);
        swing.setRepeatMode(Animation.REVERSE);
        pendulumView.startAnimation(swing);
    }

    @Override
    protected void onUIRefreshComplete() {
        stateText.setText(R.string.ptr_complete);
        pendulumView.clearAnimation();
    }

    @Override
    protected void onUIReset() {
        pendulumView.clearAnimation();
        stateText.setText(R.string.ptr_pull_down);
    }
}
