/*
 * Turns plain privacy text into a spannable with clickable LinkSpan ranges at computed character
 * offsets. buildLinkSpannable places two links at fixed offsets after a prefix. buildPrivacyLinks
 * walks a list of titled links laid out back to back from offset 7, one separator character apart.
 */
package app.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.PrivacyContentBean;

import app.dialog.LinkSpan;

import java.util.List;

public class PrivacySpanUtils {
    public static SpannableStringBuilder buildLinkSpannable(Context context, String content, String policyUrl, String agreementUrl,
                                                            int policyColorId, int agreementColorId,
                                                            String prefix, String policyText, String agreementText) {

        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);

        // The policy link covers prefix length + 20 up to + 26; e.g. a 4-character prefix gives 24
        // to 30, and the agreement then starts at 31.
        int privacyStart = prefix.length() + 20;
        int privacyEnd = privacyStart + 6;
        int agreementStart = privacyEnd + 1;

        if (!TextUtils.isEmpty(policyText)) {
            // policyText only decides whether the span is set, since its range is fixed at 6
            // characters; 33 is SPAN_EXCLUSIVE_EXCLUSIVE. Ranges past the content length make
            // setSpan throw.
            spannableString.setSpan(new LinkSpan(context, policyUrl, policyColorId), privacyStart, privacyEnd, 33);
        }
        if (!TextUtils.isEmpty(agreementText)) {
            // The agreement span covers its text length plus 2; e.g. a 5-character text starting
            // at 31 ends at 38.
            int agreementEnd = agreementStart + agreementText.length() + 2;
            spannableString.setSpan(new LinkSpan(context, agreementUrl, agreementColorId), agreementStart, agreementEnd, 33);
        }
        return spannableString;
    }

    public static SpannableStringBuilder buildPrivacyLinks(Context context, String content, List<PrivacyContentBean> arrayList, boolean add) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        if (arrayList == null || arrayList.isEmpty()) {
            return spannableString;
        }

        int privacyStart = 7;
        for (int i = 0; i < arrayList.size(); i++) {
            PrivacyContentBean contentBean = arrayList.get(i);
            // Skipped null or empty items leave privacyStart unchanged, so the next link takes
            // their place.
            if (contentBean == null) {
                continue;
            }

            String link = contentBean.getLink();
            String titleString = contentBean.getContent();
            String webTitle = contentBean.getWeb_title();
            if (TextUtils.isEmpty(titleString)) {
                continue;
            }
            int privacyEnd = privacyStart + titleString.length();
            spannableString.setSpan(new LinkSpan(context, link, R.color.color_0491D9, webTitle), privacyStart,
                    privacyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // When add is true, the gap before the last item is 2 characters instead of 1; e.g.
            // three 4-character titles give spans 7–11, 12–16 and 18–22.
            if ((i == arrayList.size() - 2) && add) {
                privacyStart = privacyEnd + 2;
            } else {
                privacyStart = privacyEnd + 1;
            }
        }

        return spannableString;
    }
}
