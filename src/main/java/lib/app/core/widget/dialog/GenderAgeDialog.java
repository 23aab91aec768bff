package lib.app.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Device;

import java.util.Calendar;

/**
 * The baby's gender and birth month (CollectionFragment's top bar): confirming saves them on the
 * Device (gender 1 boy, 0 girl; birthday in seconds) and tells the listener "boy"/"girl" and the
 * birth month's first day in milliseconds; closing tells it cancel(). With model true the choice
 * is asked for, not offered: the dialog has no close button and cannot be dismissed.
 */
public class GenderAgeDialog extends Dialog {

    public interface Listener {
        void cancel();

        void onGenderAgeSet(String gender, long ageTime);
    }

    private final boolean model;
    private Listener listener;

    public GenderAgeDialog(Context context, boolean model) {
        super(context);
        this.model = model;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the dialog over the page pageKey (the page tracks its own showing). */
    public void show(String pageKey) {
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gender_age);
        setCancelable(!model);
        Device device = Device.getCurrent();
        RadioButton boy = findViewById(R.id.rb_gender_boy);
        RadioButton girl = findViewById(R.id.rb_gender_girl);
        boy.setChecked(device.getGender() == 1);
        girl.setChecked(device.getGender() == 0);

        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        if (device.getBirthday() > 0) {
            born.setTimeInMillis(device.getBirthday() * 1000L);
        }
        NumberPicker year = findViewById(R.id.np_birth_year);
        year.setMinValue(now.get(Calendar.YEAR) - 12);
        year.setMaxValue(now.get(Calendar.YEAR));
        year.setValue(born.get(Calendar.YEAR));
        NumberPicker month = findViewById(R.id.np_birth_month);
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(born.get(Calendar.MONTH) + 1);

        findViewById(R.id.iv_gender_age_close).setVisibility(model ? android.view.View.GONE : android.view.View.VISIBLE);
        findViewById(R.id.iv_gender_age_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.cancel();
            }
            dismiss();
        });
        findViewById(R.id.tv_gender_age_confirm).setOnClickListener(v -> {
            if (!boy.isChecked() && !girl.isChecked()) {
                return;
            }
            Calendar birth = Calendar.getInstance();
            birth.clear();
            birth.set(year.getValue(), month.getValue() - 1, 1);
            if (birth.after(now)) {
                return;
            }
            Device current = Device.getCurrent();
            current.setGender(boy.isChecked() ? 1 : 0);
            current.setBirthday(birth.getTimeInMillis() / 1000);
            Device.setCurrent(current);
            if (listener != null) {
                listener.onGenderAgeSet(boy.isChecked() ? "boy" : "girl", birth.getTimeInMillis());
            }
            dismiss();
        });
    }
}
