/*
 * Draggable floating badge that reuses FloatingMagnetView's dragging and edge snapping, and fills
 * itself from a layout holding a text label, a close icon, a return image, a logo and a main
 * container. The constructor inflates the layout and caches those child views, so each setter only
 * changes the text, visibility or background of a view it has already found. A tap on the close
 * icon is reported to Tracker and then passed to the optional CloseListener.
 */
package com.lorvevia.ergedd.view.floatingview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;

import com.bytedance.applog.tracker.Tracker;

public class EnFloatingView extends FloatingMagnetView{
    private TextView contentText;
    private ImageView closeIcon;
    private CloseListener closeListener;
    private ImageView returnImage;
    private ImageView ksLogo;
    private LinearLayout layoutMain;

    public EnFloatingView(@NonNull Context context) {
        // Uses the view_float_deeplink layout, whose ids the other constructor looks up.
        this(context, R.layout.view_float_deeplink);
    }

    public EnFloatingView(@NonNull Context context, @LayoutRes int layoutId) {
        // Passing null attributes runs the parent's init before inflation, so the status bar
        // height and clickability are set first. The inflated layout must contain the close icon
        // id, because a click listener is attached to that view right away.
        super(context, null);
        inflate(context, layoutId, this);
        contentText = findViewById(R.id.deeplink_folat_text);
        closeIcon = findViewById(R.id.deeplink_folat_close_icon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The listener is optional; with none set, the click is only tracked.
                if(closeListener != null){
                    closeListener.onClose();
                }
            }
        });
        returnImage = findViewById(R.id.deeplink_return_img);
        ksLogo = findViewById(R.id.deeplink_ks_logo);
        layoutMain = findViewById(R.id.deeplink_main_layout);
    }


    public CloseListener getCloseListener() {
        return closeListener;
    }


    public void setCloseImage(boolean show){
        if(show){
            closeIcon.setVisibility(VISIBLE);
        }else{
            closeIcon.setVisibility(GONE);
        }
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setContent(String content){
        contentText.setText(content);
    }



    public void setKsLogo(boolean show){
        if(show){
            ksLogo.setVisibility(VISIBLE);
        }else{
            ksLogo.setVisibility(GONE);
        }
    }

    public void setLayoutBackground(int res){
        layoutMain.setBackgroundResource(res);
    }

    public void setReturnImage(boolean show){
        if(show){
            returnImage.setVisibility(VISIBLE);
        }else{
            returnImage.setVisibility(GONE);
        }
    }

    public static interface CloseListener{
        void onClose();
    }
}
