/*
 * Shows a static help page for phone screen casting: it inflates the help layout, sets a title
 * from a string resource and shows the back button.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;

public class DlnaHelpActivity extends UIBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 手机投屏帮助页面
        setContentView(R.layout.activity_dlna_help);
        setTitleRes(R.string.title_dlna);
        setBackButtonVisible(true);
    }
}
