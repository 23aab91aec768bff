/*
 * A modal dialog that shows which permission groups the app will ask for, with one icon per group
 * found in the given permission array, and logs what it showed. The constructor inflates the
 * layout before setupViews, because ButterKnife binding needs the views to exist. setupViews then
 * reveals the icons and calls reportPermissionPopup, which reads those visibilities. The confirm
 * button is the only way out: it dismisses the dialog and hands the same array to
 * PermissionManager2.
 */
package com.lorvevia.ergedd.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.permission.PermissionManager2;

import app.util.EventTracker;

public class PermissitonIconConfirmTipsDialog extends Dialog {

    /**
     * The permission names passed in; they drive both the icons and the later request.
     */
    String[] permissions;


    @BindView(R.id.dialog_message)
    TextView mDialogMessage;

    @BindView(R.id.dialog_content)
    TextView mDialogContent;

    @BindView(R.id.phone_icon)
    LinearLayout mPhone;

    @BindView(R.id.storage_icon)
    LinearLayout mStorage;

    @BindView(R.id.location_icon)
    LinearLayout mLocation;

    public PermissitonIconConfirmTipsDialog(Context context, String[] permissions) {
        super(context, R.style.ZZDialogDimEnabled);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_per_icon_confirm);
        this.permissions = permissions;
        setupViews();
    }

    public void setupViews() {
        ButterKnife.bind(this);
        // Neither back nor outside taps close the dialog, so gotoRequest is the only exit.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        EventTracker.track("permission.pop", "up1.showsuccess");
        // Both texts fill their format placeholder with the app name.
        mDialogMessage.setText(String.format(getContext().getResources().getString(R.string.permissiton_tips), getContext().getResources().getString(R.string.app_name)));
        mDialogContent.setText(String.format(getContext().getResources().getString(R.string.permission_dialog_content), getContext().getResources().getString(R.string.app_name)));
        // A null or empty array shows no icon; a null entry inside the array throws when equals is
        // called on it.
        if (permissions != null && permissions.length > 0) {
            for (String per : permissions) {
                if (per.equals(Manifest.permission.READ_PHONE_STATE)) {
                    mPhone.setVisibility(View.VISIBLE);
                }
                // Either storage permission maps to the same icon, and likewise for the two
                // location ones, so a second match just sets VISIBLE again.
                if (per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || per.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    mStorage.setVisibility(View.VISIBLE);
                }
                if (per.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || per.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    mLocation.setVisibility(View.VISIBLE);
                }

            }
        }
        reportPermissionPopup();
    }

    /**
     * Logs exactly one event for the combination shown, checking all three first, then pairs, then
     * singles, and the first match wins; with phone and storage visible it logs the phone_storage
     * event. Nothing is logged when no icon is visible.
     */
    public void reportPermissionPopup() {
        if (mPhone.getVisibility() == View.VISIBLE && mStorage.getVisibility() == View.VISIBLE && mLocation.getVisibility() == View.VISIBLE) {
            EventTracker.track("permission.pop", "up1.all.showsuccee");
        } else if (mPhone.getVisibility() == View.VISIBLE && mStorage.getVisibility() == View.VISIBLE) {
            EventTracker.track("permission.pop", "up1.phone_storage.showsuccee");
        } else if (mPhone.getVisibility() == View.VISIBLE && mLocation.getVisibility() == View.VISIBLE) {
            EventTracker.track("permission.pop", "up1.phone_location.showsuccee");
        } else if (mStorage.getVisibility() == View.VISIBLE && mLocation.getVisibility() == View.VISIBLE) {
            EventTracker.track("permission.pop", "up1.location_storage.showsuccee");
        } else if (mPhone.getVisibility() == View.VISIBLE) {
            EventTracker.track("permission.pop", "up1.phone.showsuccee");
        } else if (mStorage.getVisibility() == View.VISIBLE) {
            EventTracker.track("permission.pop", "up1.storage.showsuccee");
        } else if (mLocation.getVisibility() == View.VISIBLE) {
            EventTracker.track("permission.pop", "up1.location.showsuccee");
        }
    }

    @OnClick(R.id.btn_confirm)
    public void gotoRequest(View view) {
        // The dialog is dismissed before the request starts, and the same array is forwarded
        // unchanged.
        this.dismiss();
        PermissionManager2.getInstance().requestPermission(getContext(), permissions);
        EventTracker.track("permission.pop", "up1.click");
    }

}
