/*
 * Shows a bottom bar with a select-all toggle (an icon and a label) and a delete button, and turns
 * each tap into an ActionEvent on the default EventBus. The host sets the bar's appearance through
 * setState, setSelectText, setSelectAllImg, reset and resetView. A tap on the toggle never changes
 * the label itself, so the host must change it. The delete button starts disabled and grey, and it
 * becomes tappable only once setState gets a nonzero count.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.lorvevia.ergedd.R;

import de.greenrobot.event.EventBus;

import app.event.ActionEvent;
import app.dialog.MessageDialog;
import com.bytedance.applog.tracker.Tracker;

/**
 * Bottom bar for deleting cached items. It has a select-all toggle and a delete button, and every
 * action is posted on the default EventBus as a ActionEvent carrying pageType.
 */
public class ProfileVideoCacheDeleteView extends FrameLayout {
    private ImageView selectAllImage;
    private CommonTextView selectAllText;
    private CommonTextView deleteButton;

    /**
     * Kept so the click handlers can build dialogs and look up strings after the constructor has
     * returned.
     */
    private Context context;

    private String pageType;

    public ProfileVideoCacheDeleteView(@NonNull Context context) {
        this(context, null);
    }

    public ProfileVideoCacheDeleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ProfileVideoCacheDeleteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.profile_video_cache_delete_layout, this);

        selectAllImage = findViewById(R.id.iv_profile_select_all);
        selectAllText = findViewById(R.id.tv_profile_select_all);
        deleteButton = findViewById(R.id.tv_profile_delete);

        // The initial state matches what reset, resetView and setState with count 0 produce:
        // disabled, with the color_D9D9D9 text color.
        deleteButton.setEnabled(false);
        deleteButton.setTextColor(getResources().getColor(R.color.color_D9D9D9));

        deleteButton.setOnClickListener(new OnClickListener() {
            // Belongs to this one listener and starts at 0, so on the first tap the elapsed time
            // is the whole epoch time in milliseconds, far above 120000, and the UnlockDialog
            // branch runs. Only the UnlockDialog callback updates this value.
            private long lastClickTime = 0L;

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The elapsed value is in milliseconds, so 120000 is two minutes. For example, if
                // the UnlockDialog was confirmed at time t, a tap at t+90000 shows the plain
                // yes/no dialog and a tap at t+130000 shows the UnlockDialog again. The plain
                // dialog does not refresh lastClickTime, so the two-minute window counts from the
                // last UnlockDialog confirmation.
                long seconds = System.currentTimeMillis() - lastClickTime;
                if (seconds < 120000) {
                    MessageDialog.Builder builder = new MessageDialog.Builder();
                    builder.setMessage("确认删除选中内容？");
                    builder.setTitle("提醒");
                    builder.setLayoutId(R.layout.dialog_content);
                    builder.setOkText("是");
                    builder.setCancelText("否");
                    builder.setOkListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.onClick(v);
                            // The count is -1 because a delete confirmation carries no count.
                            EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_CONFIRM", -1, pageType));
                        }
                    });
                    builder.setCancelListener(null);
                    builder.create(context).show();
                } else {
                    // The callback records the time before it posts, which opens the two-minute
                    // window in which later taps skip this dialog.
                    UnlockDialog unlockDialog = new UnlockDialog(context, "确认删除选中内容？", null, v1 -> {
                        lastClickTime = System.currentTimeMillis();
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_CONFIRM", -1, pageType));
                    });
                    unlockDialog.show();
                }
            }
        });

        selectAllImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                toggleSelectAll();
            }
        });

        selectAllText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                toggleSelectAll();
            }
        });
    }

    /**
     * Chooses the action by comparing the label with the all_selected string. If they match, it
     * posts ACTION_DELETE_ALL_SELECTED and sets the icon to the unselected drawable; if not, it
     * posts ACTION_DELETE_CANCEL_ALL_SELECTED and sets the selected drawable. The label stays as
     * it is, so repeated taps post the same action until setSelectText or a reset changes it.
     */
    private void toggleSelectAll() {
        EventBus.getDefault().post(new ActionEvent(context.getResources().getString(R.string.all_selected).equals(selectAllText.getText()) ? "ACTION_DELETE_ALL_SELECTED" : "ACTION_DELETE_CANCEL_ALL_SELECTED", -1, pageType));
        setSelectAllImg(!context.getResources().getString(R.string.all_selected).equals(selectAllText.getText()));
    }

    /**
     * Restores the look the bar had after construction: the all_selected label, plain "删除" with no
     * count, and a disabled grey button. reset runs the same steps.
     */
    public void resetView() {
        selectAllText.setText(R.string.all_selected);
        deleteButton.setText("删除");
        deleteButton.setEnabled(false);
        deleteButton.setTextColor(getResources().getColor(R.color.color_D9D9D9));
        setSelect(false);
    }

    public void setSelect(boolean isAllSelect) {
    }

    /**
     * true shows phone_song_select_true; false shows phone_song_select_false.
     */
    public void setSelectAllImg(boolean isAllSelect) {
        selectAllImage.setImageResource(isAllSelect ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
    }

    /**
     * A count of 0 gives "删除", a disabled button and color_D9D9D9. A count of 3 gives "删除(3)", an
     * enabled button and color_FB342F.
     */
    public void setState(ActionEvent event) {
        deleteButton.setText(event.count == 0 ? "删除" : "删除(" + event.count + ")");
        deleteButton.setEnabled(event.count == 0 ? false : true);
        deleteButton.setTextColor(event.count == 0 ? getResources().getColor(R.color.color_D9D9D9) : getResources().getColor(R.color.color_FB342F));
    }

    /**
     * toggleSelectAll compares this label with the all_selected string, so the text set here
     * decides which action the next toggle tap posts.
     */
    public void setSelectText(@StringRes int select) {
        selectAllText.setText(select);
    }

    /**
     * Attached to every ActionEvent this view posts. It is null until set.
     */
    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    /**
     * Does exactly what resetView does: the all_selected label, plain "删除", and a disabled grey
     * button.
     */
    public void reset() {
        selectAllText.setText(R.string.all_selected);
        deleteButton.setText("删除");
        deleteButton.setEnabled(false);
        deleteButton.setTextColor(getResources().getColor(R.color.color_D9D9D9));
        setSelect(false);
    }
}
