/*
 * Fills one reading-course row: a day label taken from the position, a poster, the title, the
 * scheme name, a comma-joined keyword line and a follow-read count. A VIP button appears only on
 * the last row. bind also rebuilds the VIP button's layout parameters on every call, sizing them
 * from the screen. Row clicks go to an ItemBinder, while the VIP button calls startVipPayment and
 * records a tracking event.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.ReadDataBean;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.track.TrackSdk;

import app.course.listener.ItemBinder;
import app.util.AppUtils2;
import app.util.ImageLoader;
import app.util.DeviceInfo;
import app.tracking.ViewClickTracker;

public class ReadViewHolder extends RecyclerView.ViewHolder {
    public final RoundedImageView imageView;
    public final TextView titleText;
    public final TextView schemeText;
    public final CommonTextView wordText;
    public final TextView countText;
    public final ImageView vipButton;
    public CommonTextView dayText;

    public ReadViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.read_img);
        titleText = itemView.findViewById(R.id.read_title);
        schemeText = itemView.findViewById(R.id.read_scheme);
        wordText = itemView.findViewById(R.id.read_word);
        countText = itemView.findViewById(R.id.read_count);
        CommonTextView wordWarn = itemView.findViewById(R.id.read_word_warn);
        vipButton = itemView.findViewById(R.id.read_vip_btn);
        dayText = itemView.findViewById(R.id.flow_day_tv);
    }

    public void bind(ReadDataBean data, int position, ItemBinder listener, int count) {
        // Positions are zero-based, so the first row gets day 1 and the second gets day 2.
        dayText.setText(itemView.getContext().getString(R.string.follow_day, position + 1));
        String poster = data.icon;
        // With no icon the image view shows the default poster drawable.
        if (!TextUtils.isEmpty(poster)) {
            ImageLoader.loadImageWithPlaceholder(poster, imageView,
                    true, R.drawable.default_video_vertical_image);
        } else {
            imageView.setImageResource(R.drawable.default_video_vertical_image);
        }
        titleText.setText(data.video_title);
        schemeText.setText(data.name);
        String[] keywords = data.keywords;
        if (keywords != null && keywords.length > 0) {
            // Null or empty keywords are skipped, and the separator is added only before a kept
            // entry, so {"cat", "", "dog"} becomes "cat, dog".
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < keywords.length; i++) {
                String childLabel = keywords[i];
                if (!TextUtils.isEmpty(childLabel)) {
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append(", ");
                    }
                    stringBuffer.append(childLabel);
                }
            }
            wordText.setText("学习内容: " + stringBuffer.toString());
        }
        countText.setText("跟读: " + data.talk_count + " 次");
        // The VIP banner spans the shorter screen side minus margins and keeps a 332:178 ratio
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (Math.min(DeviceInfo.getScreenWidth(itemView.getContext()),
                        DeviceInfo.getScreenHeight(itemView.getContext())) - AppUtils2.dpToPx(14) * 2) * 178 / 332
        );
        // The 14 dp side margins match the two 14 dp subtracted from the height formula. For a
        // 1080 px short side at density 3, 1080 - 84 = 996, and 996 * 178 / 332 = 534 px high.
        // Multiplying before dividing keeps the integer result from losing precision early.
        params.setMargins(AppUtils2.dpToPx(14), AppUtils2.dpToPx(25), AppUtils2.dpToPx(14), AppUtils2.dpToPx(20));
        // Anchors the button below the content layout inside the RelativeLayout, so it sits under
        // the text block.
        params.addRule(RelativeLayout.BELOW, R.id.read_content_layout);
        vipButton.setLayoutParams(params);
        // Only the last row shows the button. For count 0 no row does.
        if (position == count - 1) {
            vipButton.setVisibility(View.VISIBLE);
        } else {
            vipButton.setVisibility(View.GONE);
        }
        // Passes fixed course arguments to startVipPayment, then sends a course click event with
        // the pay label.
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                AppUtils2.startVipPayment(itemView.getContext(), "", "course", "course", "course");
                TrackSdk.onEvent("course", "course_click", null, "0", "pay", null, null);
            }
        });
        // The listener is replaced on every bind, so it reports the latest data and position. When
        // the binder is null it only runs the tracker.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                if (listener != null) {
                    listener.bindItem(itemView, data, position);
                }
            }

        });
    }
}
