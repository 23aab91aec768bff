/*
 * Shows an upgrade prompt for the update held by Bugly's Beta module. onCreate hides the status
 * bar, inflates the layout, binds views through ButterKnife and then styles the buttons from the
 * current UpgradeInfo. The user leaves through the two buttons, which start or cancel the download
 * and close the screen without a transition animation.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

public class UpgradeActivity extends UIBaseActivity {

    @BindView(R.id.upgrade_btn_cancel)
    public Button cancelView;

    @BindView(R.id.upgrade_btn_separator)
    public View separatorView;

    @BindView(R.id.upgrade_btn_confirm)
    public Button confirmView;

    /**
     * Left empty so the back key cannot dismiss the prompt; the screen closes only through a
     * button or when no UpgradeInfo is present.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
        setContentView(R.layout.activity_upgrade);
        ButterKnife.bind(this);

        // Must run after ButterKnife.bind, since it changes the bound buttons.
        updateButtonStyle();
    }

    public final void updateButtonStyle() {
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        // With no pending upgrade info there is nothing to show, so the screen closes at once.
        if (upgradeInfo == null) {
            finish();
            return;
        }
        // 升级类型为 2 时不显示取消按钮
        if (upgradeInfo.upgradeType == 2) {
            cancelView.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
            confirmView.setBackgroundResource(R.drawable.tablet_selector_down_all_bg);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
            confirmView.setBackgroundResource(R.drawable.tablet_selector_down_delete_bg);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @OnClick(R.id.upgrade_btn_cancel)
    public void onCancelClicked() {
        Beta.cancelDownload();
        finish();
    }

    @OnClick(R.id.upgrade_btn_confirm)
    public void onConfirmClicked() {
        Beta.startDownload();
        finish();
    }
}
