/*
 * A clickable span for links inside styled text. A tap runs clickListener if one is set; otherwise
 * it opens a web view with the given title, loading either the string resource messageResId or the
 * raw message string. When drawn, the text gets colorResId or a fixed default colour, and the
 * underline is removed.
 */
package app.dialog;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;

import app.util.AppUtils2;

public class LinkSpan extends ClickableSpan {
    public Context context;
    public String title;
    public int messageResId;
    public View.OnClickListener clickListener;
    public int colorResId;
    public String message;

    public LinkSpan(Context context, String title, int messageResId) {
        super();
        this.context = context;
        this.title = title;
        this.messageResId = messageResId;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Precedence is clickListener, then a non-zero messageResId, then a non-empty message;
        // with none of these set, a tap does nothing.
        if (clickListener != null) {
            clickListener.onClick(widget);
        } else {
            if (messageResId != 0) {
                AppUtils2.openWebView(context, title, context.getString(messageResId));
            } else if (!TextUtils.isEmpty(message)) {
                AppUtils2.openWebView(context, title, message);
            }


        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // A value of 0 means unset. The first constructor never assigns colorResId, so spans built
        // with it always use the default colour.
        if (colorResId != 0) {
            ds.setColor(context.getResources().getColor(colorResId));
        } else {
            ds.setColor(context.getResources().getColor(R.color.color_1E85A4));
        }
        ds.setUnderlineText(false);
    }

    /**
     * This constructor leaves messageResId at 0, so unless a clickListener is set, taps fall
     * through to the message string.
     */
    public LinkSpan(Context context, String title, int colorResId, String message) {
        super();
        this.context = context;
        this.title = title;
        this.colorResId = colorResId;
        this.message = message;

    }
}
