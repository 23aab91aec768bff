package lib.common.core.view.dialog;

import android.app.Activity;

import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.data.BabySuccess;
import com.lorvevia.ergedd.data.Device;

import app.core.base.util.BabyInfoHelper;
import app.util.DeviceInfo;
import app.util.EventTracker;
import app.util.ToastUtil;
import lib.app.core.widget.dialog.GenderAgeDialog;

/**
 * Asks for the baby's info in the gender-and-age dialog (which keeps it on the Device) and saves it to the server;
 * once saved it tells the listener (no photo is taken here, so the path is null; the baby is kept per device id).
 */
public class CollectBabyDialog {

    public interface Listener {
        void onCollectResult(String picFilePath, String babyId);
    }

    public final Activity activity;
    public final GenderAgeDialog dialog;
    public Listener listener;
    /** Offered by itself the first time, rather than opened from the avatar. */
    public final boolean isFirst;
    public String pageSource = "";

    public CollectBabyDialog(Activity activity, boolean isFirst) {
        this.activity = activity;
        this.isFirst = isFirst;
        dialog = new GenderAgeDialog(activity, false);
        dialog.setListener(new GenderAgeDialog.Listener() {
            @Override
            public void cancel() {
                EventTracker.track(pageSource, "baby.info_dismiss");
            }

            @Override
            public void onGenderAgeSet(String gender, long ageTime) {
                save("boy".equals(gender) ? "1" : "-1", ageTime / 1000);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showFrom(String pageSource) {
        this.pageSource = pageSource;
        dialog.show(pageSource);
        EventTracker.track(pageSource, isFirst ? "baby.info_first_open" : "baby.info_open");
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void save(String sex, long birthday) {
        BabyInfoHelper.submitBabyInfo(activity, Device.getCurrent().getNickname(), String.valueOf(birthday), sex,
                new BabyInfoHelper.Callback() {
                    @Override
                    public void onFailure(ApiErrorMessage error) {
                        EventTracker.track(pageSource, "baby.info.fail");
                        ToastUtil.showApiError(error);
                    }

                    @Override
                    public void onSuccess(BabySuccess object) {
                        EventTracker.track(pageSource, "baby.info.success");
                        if (listener != null) {
                            listener.onCollectResult(null, DeviceInfo.getOrCreateDeviceId(activity));
                        }
                    }
                });
    }
}
