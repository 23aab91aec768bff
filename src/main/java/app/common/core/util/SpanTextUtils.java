package app.common.core.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import app.dialog.LinkSpan;

/**
 * Makes parts of a text tappable: each part is found in the text by its wording.
 */
public class SpanTextUtils {

    /**
     * linkText becomes a link that runs the listener (the url is the page it stands for).
     */
    public static CharSequence buildClickText(Context context, String content, String url, String linkText,
                                              View.OnClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        LinkSpan span = new LinkSpan(context, url, 0, linkText);
        span.clickListener = listener;
        setSpan(builder, content, linkText, span);
        return builder;
    }

    /**
     * Each label becomes a link opening its url in the app's web page, titled with the label.
     */
    public static CharSequence buildLinkText(Context context, String content, String url1, String url2,
                                             String label1, String label2) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        setSpan(builder, content, label1, new LinkSpan(context, url1, 0, label1));
        setSpan(builder, content, label2, new LinkSpan(context, url2, 0, label2));
        return builder;
    }

    private static void setSpan(SpannableStringBuilder builder, String content, String part, Object span) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(part)) {
            return;
        }
        int start = content.indexOf(part);
        if (start >= 0) {
            builder.setSpan(span, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
