/*
 * Lets the user pick a baby's birth year and month on two pickers and a gender on two mutually
 * exclusive checkboxes, then saves the choices when the root view is tapped. loadDeviceData first
 * captures today's year and month and preloads the pickers and checkboxes from the current Device.
 * The year picker spans the twelve years ending this year, and while the current year is selected,
 * months after this one are not offered. saveBabyInfo writes the chosen first-of-month date and
 * the gender back to the Device. When a gender is checked, it also sends both through two service
 * calls whose results are only recorded as tracking events.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.BabySuccess;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.view.numberpicker.NumberPickerView;

import app.core.AppContextHolder;
import app.core.base.util.BabyInfoHelper;
import app.util.DeviceInfo;
import app.util.EventTracker;
import app.util.RegionUtil;
import app.api.client.ApiClientV2;
import app.api.FeedbackService;

import java.util.Calendar;
import java.util.Date;

public class QueryActivity extends UIBaseActivity {
    /**
     * Birthday in milliseconds; -1 means none has been read or chosen yet.
     */
    public long birthdayMillis = -1;
    @BindView(R.id.month)
    public NumberPickerView month;
    @BindView(R.id.year)
    public NumberPickerView year;
    @BindView(R.id.text_boy)
    public CheckBox textBoy;
    @BindView(R.id.text_girl)
    public CheckBox textGirl;

    public int currentYear;
    /**
     * Month is 1-based here, while the month picker values are 0-based, hence the repeated
     * currentMonth - 1.
     */
    public int currentMonth;
    /**
     * Gender codes used here: 2 is girl, 3 is boy, and 1 (set on save) means neither is checked.
     */
    public int gender = -1;
    /**
     * Page name attached to tracking events. The "pv" extra replaces it when the extra is present
     * and non-empty.
     */
    public String pageSource = "video.home";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.black30)
                .autoDarkModeEnable(true)
                .init();
        // Binding must happen before setupListeners and loadDeviceData, because both use the
        // injected pickers and checkboxes.
        ButterKnife.bind(this);

        setupListeners();

        loadDeviceData();

        String countFrom = getIntent().getStringExtra("pv");
        if (!TextUtils.isEmpty(countFrom)) {
            pageSource = countFrom;
        }

        EventTracker.track(pageSource, "baby.info_open");
    }

    /**
     * Saves first, then closes, so the Device is updated before the dismiss event is tracked.
     */
    private void saveAndClose(View view) {
        saveBabyInfo();
        onBackPressed();
    }

    public static void open(String pv) {
        Intent intent = new Intent(AppContextHolder.getApplication(), QueryActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from the application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(pv)) {
            intent.putExtra("pv", pv);
        }
        AppContextHolder.getApplication().startActivity(intent);
    }

    public void selectBoy() {
        this.gender = 3;
        textGirl.setChecked(false);
        textBoy.setChecked(true);
    }

    /**
     * Accepts only positive timestamps whose year falls within the picker's range. With current
     * year Y, years Y-11 through Y pass. Y-12 fails because the difference of 12 is not below 12,
     * and any later year fails the second test.
     */
    public final boolean isValidBirthday(long val) {

        if (val <= 0) {
            return false;
        }
        int yearValue = new Date(val).getYear() + 1900;
        return currentYear - yearValue < 12 && yearValue <= currentYear;
    }

    public void selectGirl() {
        this.gender = 2;
        textGirl.setChecked(true);
        textBoy.setChecked(false);
    }

    public void initPickers(long val) {
        String[] displayedValues = new String[12]; //时间跨度
        for (int i = 0; i < 12; i++) {
            // Index i shows year currentYear - 11 + i, so index 11 is the current year and index 0
            // is eleven years back.
            displayedValues[i] = String.valueOf(currentYear - 12 + 1 + i);
        }

        year.setDividerColor(0xffe9e9e9);
        year.setSelectedTextColor(getResources().getColor(R.color.main_color));
        year.setNormalTextColor(getResources().getColor(R.color.gray_c7));
        year.setDisplayedValues(displayedValues);
        year.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // Choosing the current year caps the month at this month and clamps the selection
                // to it. Leaving the current year restores all twelve months and keeps the
                // previously selected value.
                if (newVal == 11) {
                    int oldValue = month.getValue();
                    month.setMaxValue(currentMonth - 1);
                    if (oldValue < currentMonth - 1)
                        month.setValue(oldValue);
                    else month.setValue(currentMonth - 1);
                } else if (month.getMaxValue() != 12 - 1) {
                    int oldValue = month.getValue();
                    month.setMaxValue(12 - 1);
                    month.setValue(oldValue);
                }
            }
        });
        year.setMinValue(0);
        year.setMaxValue(11);

        String[] displayedMonthValues = new String[12];
        for (int i = 0; i < 12; i++) {
            // The counter is shifted to 1-based just for formatting and then restored, so entries
            // run from "01" to "12" at indexes 0 to 11.
            i = i + 1;
            displayedMonthValues[i - 1] = i < 10 ? "0" + String.valueOf(i) : String.valueOf(i);
            i = i - 1;
        }

        month.setDividerColor(0xffe9e9e9);
        month.setSelectedTextColor(getResources().getColor(R.color.main_color));
        month.setNormalTextColor(getResources().getColor(R.color.gray_c7));
        month.setDisplayedValues(displayedMonthValues);
        month.setMinValue(0);
        month.setMaxValue(11);

        // A missing or out-of-range birthday selects the current year and month and caps the month
        // picker, matching the rule the year listener applies.
        if (!isValidBirthday(val)) {
            year.setValue(11);
            month.setValue(currentMonth - 1);
            month.setMaxValue(currentMonth - 1);
        } else {
            Date date = new Date(val);
            int parsedYear = date.getYear() + 1900;
            int parsedMonth = date.getMonth() + 1;
            // Maps a year to its picker index; for example, a year three before currentYear gives
            // 12 - 3 - 1 = 8.
            int yearValue = 12 - (currentYear - parsedYear) - 1;
            if (yearValue >= year.getMinValue() && yearValue <= year.getMaxValue()) {
                year.setValue(yearValue);
                if (yearValue == year.getMaxValue()) {
                    month.setMaxValue(currentMonth - 1);
                }
            }
            month.setValue(parsedMonth - 1);
        }
    }

    public final void loadDeviceData() {
        Date date = new Date();
        currentYear = date.getYear() + 1900;
        currentMonth = date.getMonth() + 1;
        Device device = Device.getCurrent();
        if (device != null) {
            if (device.getBirthday() > 0) {
                // The Device stores the birthday in seconds, so it is scaled to milliseconds for
                // the pickers. saveBabyInfo divides by 1000 again when storing it.
                birthdayMillis = Device.getCurrent().getBirthday() * 1000;
                initPickers(birthdayMillis);
            } else {
                initPickers(System.currentTimeMillis());
            }

            // Only codes 2 and 3 tick a box; any other positive code leaves both boxes unchecked.
            if (device.getGender() > 0) {
                gender = Device.getCurrent().getGender();
                if (gender == 2) {
                    selectGirl();
                } else if (gender == 3) {
                    selectBoy();
                }
            }
        } else {
            initPickers(System.currentTimeMillis());
        }
    }

    public final void setupListeners() {
        // The no-op listener makes main_container clickable, so taps on it are consumed there and
        // do not reach the root's save-and-close listener.
        findViewById(R.id.main_container).setOnClickListener(view -> {

        });
        findViewById(R.id.root).setOnClickListener((view) -> saveAndClose(view));
        // Each box unchecks the other when it is ticked. Unticking a box leaves both unchecked,
        // which saveBabyInfo treats as gender 1.
        textBoy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    textGirl.setChecked(false);
                }
            }
        });
        textGirl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    textBoy.setChecked(false);
                }
            }
        });
    }

    public void saveBabyInfo() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, so the month picker value passes straight through, and the
        // day is fixed at 1. For example, year index 11 with month index 2 gives the 1st of March
        // this year, at the current time of day.
        calendar.set(currentYear - 12 + 1 + year.getValue(), month.getValue(), 1);
        birthdayMillis = calendar.getTimeInMillis();
        String sex = "";
        if (textBoy.isChecked()) {
            gender = 3;
            sex = "1";
        } else if (textGirl.isChecked()) {
            gender = 2;
            sex = "-1";
        } else {
            gender = 1;
            sex = "0";
        }
        Device device = Device.getCurrent();
        if (device == null) {
            // With no current Device, a default one receives the gender and birthday and then
            // becomes the current Device.
            device = Device.getDefault();
        }
        String babyName = device.getNickname();
        device.setGender(gender);
        device.setBirthday(birthdayMillis / 1000);
        Device.setCurrent(device);
        // The Device is updated locally in every case, but nothing is sent to the server unless a
        // gender box is checked.
        if (textBoy.isChecked() || textGirl.isChecked()) {
            ApiClientV2
                    .createService(FeedbackService.class)
                    .uploadDeviceInfo(device.getBrand(), device.getCpu_arch(), RegionUtil.getRegion(),
                            DeviceInfo.getOrCreateDeviceId(AppContextHolder.getApplication()),
                            device.getModel(), device.getOsc(), device.getOsv(), device.getVersion(),
                            String.valueOf(birthdayMillis / 1000), String.valueOf(gender))
                    .enqueue(new BaseApiListener<Void>() {
                        @Override
                        public void onApiSuccess(Void object) {
                            EventTracker.track(getPageSource(QueryActivity.this), "baby.info_submit_success");
                        }

                        @Override
                        public void onApiFailure(ApiErrorMessage error) {
                            EventTracker.track(getPageSource(QueryActivity.this), "baby.info_submit_fail");
                        }
                    });

            // The birthday is sent as whole seconds, and sex uses "1" for boy, "-1" for girl and
            // "0" for neither, unlike the gender codes above.
            BabyInfoHelper.submitBabyInfo(this, babyName, String.valueOf(birthdayMillis / 1000), sex, new BabyInfoHelper.Callback() {
                @Override
                public void onFailure(ApiErrorMessage error) {
                    EventTracker.track(getPageSource(QueryActivity.this), "baby.info.fail");
                }

                @Override
                public void onSuccess(BabySuccess object) {
                    EventTracker.track(getPageSource(QueryActivity.this), "baby.info.success");
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventTracker.track(pageSource, "baby.info_dismiss");
    }

    /**
     * Static accessor that the anonymous network callbacks use to read pageSource from the
     * activity instance.
     */
    public static String getPageSource(QueryActivity queryActivity) {
        return queryActivity.pageSource;
    }

}
