/*
 * Hosts the painting screen. onCreate runs Router injection on the @Autowired fields, then adds a
 * fragment chosen by mode to the painting frame with svgItem and svgId forwarded. It also sends a
 * play event to the attribution tracker.
 */
package com.lorvevia.ergedd.ui.color;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.color.bean.SvgItemBean;
import com.dalnotra.attribution.AttributionSdk;
import com.dalnotra.attribution.constant.EventType;

import app.router.Router;

import org.jetbrains.annotations.NotNull;

@Route(path = "/home/paint")
public class PaintActivity extends UIBaseActivity {

    @Autowired(name = "svg")
    public SvgItemBean svgItem;
    @Autowired(name = "mode")
    public int mode;
    @Autowired(name = "edit")
    public boolean edit;
    @Autowired(name = "svgId")
    public String svgId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_painting_new);
        // Must run before addPaintFragment, which reads mode, svgItem and svgId.
        Router.getInstance().inject(this);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        addPaintFragment();
        AttributionSdk.getAttributionManger().track(EventType.PLAY);
    }

    @Override
    public void onRestoreInstanceState(@NotNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored instance finishes itself instead of rebuilding the painting screen.
        finish();
    }

    public void addPaintFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment;
        // mode 1 opens the draw fragment; any other value, including the default 0, opens the
        // paint fragment with mode 2. Both pass edit as false whatever edit was received.
        if (mode == 1) {
            fragment = (Fragment) Router.getInstance().buildPostcardByPath("/home/drawFragment")
                    .withObject("svg", svgItem)
                    .withInt("mode", 1)
                    .withBoolean("edit", false)
                    .withString("svgId", svgId)
                    .navigation();
        } else {
            fragment = (Fragment) Router.getInstance().buildPostcardByPath("/home/paintFragment")
                    .withObject("svg", svgItem)
                    .withInt("mode", 2)
                    .withBoolean("edit", false)
                    .withString("svgId", svgId)
                    .navigation();
        }
        fm.beginTransaction()
                .add(R.id.painting_frame, fragment, "paint_fragment")
                .commit();
        // Runs the add immediately, so the fragment is attached when this method returns.
        fm.executePendingTransactions();
    }
}
