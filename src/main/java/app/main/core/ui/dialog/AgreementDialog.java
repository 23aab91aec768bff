/*
 * Builds a title-less consent dialog whose text names the user agreement and the privacy policy,
 * each turned into a link. A caller makes it, sets an AgreementListener, then calls show. A tap on
 * either button closes the dialog first and then reports the choice. The dialog and the activity
 * are fixed at construction, so one instance can be shown again after it closes.
 */
package app.main.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.PrivacyContentBean;

import app.config.AppConstants;
import app.util.PrivacySpanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for consent to the user agreement and privacy policy before a login or bind goes on. "同意"
 * calls onAgree, "不同意" calls cancel; both close the dialog.
 */
public class AgreementDialog implements View.OnClickListener {

    public interface AgreementListener {
        void onAgree();

        void cancel();
    }

    public final Activity activity;
    public final Dialog dialog;
    public AgreementListener listener;

    public AgreementDialog(Activity activity, boolean cancelable) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_login_agreement, null);
        TextView contentView = view.findViewById(R.id.tv_agreement_content);
        view.findViewById(R.id.tv_agreement_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_agreement_ok).setOnClickListener(this);

        String userAgreement = activity.getString(R.string.user_agreement);
        String privacyAgreement = activity.getString(R.string.privacy_agreement);
        // Each entry pairs a visible name with the url and page title that PrivacySpanUtils uses
        // for its link. Terms points at termsUrl and privacy at helpUrl.
        List<PrivacyContentBean> links = new ArrayList<>();
        PrivacyContentBean terms = new PrivacyContentBean();
        terms.setContent(userAgreement);
        terms.setLink(AppConstants.termsUrl);
        terms.setWeb_title(userAgreement);
        links.add(terms);
        PrivacyContentBean privacy = new PrivacyContentBean();
        privacy.setContent(privacyAgreement);
        privacy.setLink(AppConstants.helpUrl);
        privacy.setWeb_title(privacyAgreement);
        links.add(privacy);
        // The same two names are put into the text, so the strings the links are built on appear
        // in it.
        String text = activity.getString(R.string.login_agreement_dialog_des, userAgreement, privacyAgreement);
        contentView.setText(PrivacySpanUtils.buildPrivacyLinks(activity, text, links, false));
        // Without LinkMovementMethod, taps on the link spans are not delivered. The transparent
        // highlight hides the colour a pressed link would get.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(Color.TRANSPARENT);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // When cancelable is true, back or an outside touch closes the dialog without calling
        // either listener method.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background shape show, instead
            // of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setAgreementListener(AgreementListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Showing is skipped while the activity is finishing, where a new window could fail to
        // attach, and when the dialog is already up.
        if (activity.isFinishing() || dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes even when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        // Any view other than the OK button counts as a refusal, which makes the cancel view the
        // only other route.
        if (v.getId() == R.id.tv_agreement_ok) {
            listener.onAgree();
        } else {
            listener.cancel();
        }
    }
}
