package lib.common.core.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.view.Window;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.data.BabySuccess;
import com.lorvevia.ergedd.data.Device;

import app.core.base.util.BabyInfoHelper;
import app.util.DeviceInfo;
import app.util.EventTracker;
import app.util.ToastUtil;

/**
 * Asks for the baby's info (age, boy or girl), keeps it on the device and saves it to the server; once
 * saved it tells the listener (no photo is taken here, so the path is null; the baby is kept per device id).
 */
public class CollectBabyDialog extends Dialog {

    public interface Listener {
        void onCollectResult(String picFilePath, String babyId);
    }

    public Listener listener;
    /** Offered by itself the first time, rather than opened from the avatar. */
    public boolean isFirst;
    public String pageSource = "";
    public NumberPicker agePicker;
    public RadioButton boy;
    public RadioButton girl;

    public CollectBabyDialog(Activity activity, boolean isFirst) {
        super(activity);
        this.isFirst = isFirst;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_collect_baby);
        agePicker = findViewById(R.id.collect_baby_age);
        boy = findViewById(R.id.collect_baby_boy);
        girl = findViewById(R.id.collect_baby_girl);
        agePicker.setMinValue(0);
        agePicker.setMaxValue(12);
        Device device = Device.getCurrent();
        if (device.getBirthday() > 0) {
            agePicker.setValue((int) ((System.currentTimeMillis() / 1000 - device.getBirthday()) / (365L * 24 * 3600)));
        }
        boy.setChecked(device.getGender() == 1);
        girl.setChecked(device.getGender() == 0);
        findViewById(R.id.collect_baby_save).setOnClickListener(v -> save());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showFrom(String pageSource) {
        this.pageSource = pageSource;
        show();
        EventTracker.track(pageSource, isFirst ? "baby.info_first_open" : "baby.info_open");
    }

    public void save() {
        Device device = Device.getCurrent();
        device.setGender(boy.isChecked() ? 1 : girl.isChecked() ? 0 : -1);
        Device.setCurrent(device);
        Device.saveAge(agePicker.getValue());
        String sex = boy.isChecked() ? "1" : girl.isChecked() ? "-1" : "0";
        BabyInfoHelper.submitBabyInfo(getContext(), device.getNickname(), String.valueOf(device.getBirthday()), sex,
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
                            listener.onCollectResult(null, DeviceInfo.getOrCreateDeviceId(getContext()));
                        }
                        dismiss();
                    }
                });
    }
}
