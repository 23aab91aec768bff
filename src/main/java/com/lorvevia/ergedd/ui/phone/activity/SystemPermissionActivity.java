/*
 * Shows four permission rows (location, phone, storage, recording) built from the same item
 * layout, and sends a tap on any of them to the system's app-details settings page. onCreate sets
 * the layout, then ButterKnife.bind fills the row fields through the generated binding; only after
 * that can initViews fill each row's texts. All four rows share one click handler, so each opens
 * the same page.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.view.CommonTextView;

import app.tracking.ViewClickTracker;

public class SystemPermissionActivity extends UIBaseActivity {
    /**
     * The row containers are injected by ButterKnife. Each one holds the shared item views that
     * initViews looks up inside it.
     */
    @BindView(R.id.system_location_lay)
    public View locationLay;
    @BindView(R.id.system_phone_lay)
    public View phoneLay;
    @BindView(R.id.system_record_lay)
    public View recordLay;
    @BindView(R.id.system_storag_lay)
    public View storagLay;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_permission);
        applyStatusBarColors(
                R.color.color_F8F8F8, R.color.black);
        // Must come after setContentView, so that the row ids exist, and before initViews, which
        // dereferences the bound row fields.
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Every row holds the same three child ids, so each lookup goes through its row view instead
     * of the activity; an activity-wide lookup would find only one row's children. For each row
     * the title, the "go to settings" hint and the subtitle are set, and the subtitle is made
     * visible.
     */
    public final void initViews() {

        //初始化标题栏
        ImageView title_back=(ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                onBackPressed();
            }
        });
        CommonTextView title_text=(CommonTextView) findViewById(R.id.title_text);
        title_text.setText(R.string.system_page_title);
        //初始化列表项目
        CommonTextView location_title=locationLay.findViewById(R.id.layoutitemmenu_txt);
        location_title.setText(R.string.system_page_location_title);
        CommonTextView location_hit=locationLay.findViewById(R.id.layoutitemmenu_hit);
        location_hit.setText(R.string.system_page_goto_setting);
        CommonTextView location_sub=locationLay.findViewById(R.id.layoutitemmenu_sub_txt);
        location_sub.setText(R.string.system_page_location_sub);
        location_sub.setVisibility(View.VISIBLE);

        CommonTextView phone_title=phoneLay.findViewById(R.id.layoutitemmenu_txt);
        phone_title.setText(R.string.system_page_phone_title);
        CommonTextView phone_hit=phoneLay.findViewById(R.id.layoutitemmenu_hit);
        phone_hit.setText(R.string.system_page_goto_setting);
        CommonTextView phone_sub=phoneLay.findViewById(R.id.layoutitemmenu_sub_txt);
        phone_sub.setText(R.string.system_page_phone_sub);
        phone_sub.setVisibility(View.VISIBLE);

        CommonTextView storag_title=storagLay.findViewById(R.id.layoutitemmenu_txt);
        storag_title.setText(R.string.system_page_storag_title);
        CommonTextView storag_hit=storagLay.findViewById(R.id.layoutitemmenu_hit);
        storag_hit.setText(R.string.system_page_goto_setting);
        CommonTextView storag_sub=storagLay.findViewById(R.id.layoutitemmenu_sub_txt);
        storag_sub.setText(R.string.system_page_storag_sub);
        storag_sub.setVisibility(View.VISIBLE);

        CommonTextView record_title=recordLay.findViewById(R.id.layoutitemmenu_txt);
        record_title.setText(R.string.system_page_record_title);
        CommonTextView record_hit=recordLay.findViewById(R.id.layoutitemmenu_hit);
        record_hit.setText(R.string.system_page_goto_setting);
        CommonTextView record_sub=recordLay.findViewById(R.id.layoutitemmenu_sub_txt);
        record_sub.setText(R.string.system_page_record_sub);
        record_sub.setVisibility(View.VISIBLE);

    }

    /**
     * A null context is ignored instead of throwing.
     */
    public static void startSystemPermission(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, SystemPermissionActivity.class));
        }
    }

    /**
     * Opens the application details screen for the package given in the package: URI. Permissions
     * can be changed there, so whichever row was tapped, the user lands on the same page.
     */
    @OnClick({R.id.system_storag_lay,R.id.system_phone_lay,R.id.system_location_lay,R.id.system_record_lay})
    public void onSettingClicked(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:com.example.app"));
        startActivity(intent);
    }

}
