/*
 * Binds the grade tab's header card: the baby's avatar and age, the grade and target texts,
 * today's and total study time, and an empty-state panel. refresh is the single entry point; it
 * sets visibility and texts, then calls updateBabyInfo and updateStudyTime, which read the current
 * Device, the current User or local preferences directly rather than taking them as arguments.
 * Both the settings row and the set-age text open the same age picker with the "gradetab" source.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.SelectBabyAgeActivity;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.ergedd.view.CustomTypefaceSpan;

import app.core.AppPrefs;
import app.util.AgeUtils;
import app.util.AppUtils2;

public class GradeContentHolder extends RecyclerView.ViewHolder {
    public ImageView headImage;
    public CommonTextView ageText;
    public CommonTextView gradeText;
    public CommonTextView targetText;
    public CommonTextView setAgeText;
    public RelativeLayout emptyContent;
    public CommonTextView todayTimeText;
    public CommonTextView accumulateTimeText;
    public LinearLayout settingLayout;
    public GradeContentHolder(View itemView) {
        super(itemView);
        headImage = itemView.findViewById(R.id.grade_baby_head);
        ageText = itemView.findViewById(R.id.grade_baby_age);
        gradeText = itemView.findViewById(R.id.cv_grade);
        targetText = itemView.findViewById(R.id.cv_target);
        settingLayout = itemView.findViewById(R.id.grade_setting_layout);
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectBabyAgeActivity.start(itemView.getContext(), 0, null, "gradetab");
            }
        });
        todayTimeText = itemView.findViewById(R.id.cv_today_time);
        accumulateTimeText = itemView.findViewById(R.id.cv_accumulate_time);
        emptyContent = itemView.findViewById(R.id.empty_content);
        setAgeText = itemView.findViewById(R.id.cv_grade_set_age);
        setAgeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectBabyAgeActivity.start(itemView.getContext(), 0, null, "gradetab");
            }
        });
    }
    /**
     * Picks the avatar from the device's gender: 1 gives the boy icon, 0 the girl icon, and any
     * other value the neutral one. A missing device, a birthday of zero or less, or an empty age
     * text from AgeUtils all fall back to the "no setting" string.
     */
    public final void updateBabyInfo(Context context) {
        Device current = Device.getCurrent();
        if (current == null) {
            headImage.setImageResource(R.drawable.icon_video_avatar_normal);
            ageText.setText(context.getString(R.string.no_setting));
        } else {

            if (current.getGender() == 1) {
                headImage.setImageResource(R.drawable.icon_video_avatar_boy);
            } else if (current.getGender() == 0) {
                headImage.setImageResource(R.drawable.icon_video_avatar_girl);
            } else {
                headImage.setImageResource(R.drawable.icon_video_avatar_normal);
            }
            if (current.getBirthday() <= 0) {
                ageText.setText(context.getString(R.string.no_setting));
            } else {
                String s = AgeUtils.getAgeText(current.getBirthday());
                if (TextUtils.isEmpty(s)) {
                    ageText.setText(context.getString(R.string.no_setting));
                } else {
                    // Enlarge and restyle the number in front of the age unit
                    int index = s.indexOf("岁");
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(s);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(AppUtils2.dpToPx(24)), 0, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    stringBuilder.setSpan(new CustomTypefaceSpan(s, AppUtils2.getRegularTypeface(context)), 0, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    ageText.setText(stringBuilder);
                }
            }
        }
    }

    /**
     * Logged-in users see the server-supplied text fields; a logged-in state with no current User
     * leaves both texts as they were.
     */
    public final void updateStudyTime() {
        if (AppUtils2.isLoggedIn()) {
            User current = User.getCurrent();
            if (current != null) {
                String h_today = current.today_study_hours_text;
                // An empty or null field shows "0" plus the localized minute unit instead of a
                // blank view.
                if (TextUtils.isEmpty(h_today)) {
                    h_today = "0" + itemView.getContext().getString(R.string.min);
                }
                String h_accumulate = current.study_hours_text;
                if (TextUtils.isEmpty(h_accumulate)) {
                    h_accumulate = "0" + itemView.getContext().getString(R.string.min);
                }
                todayTimeText.setText(h_today);
                accumulateTimeText.setText(h_accumulate);
            }
        } else {
            // Not logged in: use the locally recorded study times
            long todayStudyTime = AppPrefs.getInstance(itemView.getContext()).getTodayStudyDuration();
            long totalStudyTime = AppPrefs.getInstance(itemView.getContext()).getTotalStudyDuration();
            // The locally stored durations are formatted as hours and minutes, so today's and the
            // total time always show something even without an account.
            todayTimeText.setText(AppUtils2.formatHourMinute(todayStudyTime));
            accumulateTimeText.setText(AppUtils2.formatHourMinute(totalStudyTime));
        }
    }

    /**
     * visible controls the empty-content panel only: true shows it, false removes it from layout.
     * An empty or null grade or target keeps whatever text the view already had, which matters
     * when the holder is reused.
     */
    public void refresh(boolean visible, String grade, String target) {
        if (visible) {
            emptyContent.setVisibility(View.VISIBLE);
        } else {
            emptyContent.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(grade)) {
            gradeText.setText(grade);
        }
        if (!TextUtils.isEmpty(target)) {
            targetText.setText(target);
        }
        updateBabyInfo(itemView.getContext());
        updateStudyTime();
    }
}
