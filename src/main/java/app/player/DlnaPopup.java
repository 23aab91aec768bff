/*
 * Builds a side popup that lists DLNA devices and reports which one the user picks. The
 * constructor inflates the layout once and wires the list to an inner adapter that reads the
 * shared devices list and the selectedDevice field. setDevices replaces the list contents and
 * clearSelection resets the pick, and both redraw the rows. show creates a new PopupWindow on each
 * call, anchored to the activity's decor view, then posts a margin adjustment so the content
 * clears the navigation bar. Close and help clicks go to the close listener or a help screen, and
 * row taps go to the device listener.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OSUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.dlna.ExpandKt;
import com.lorvevia.ergedd.ui.phone.activity.DlnaHelpActivity;

import com.bytedance.applog.tracker.Tracker;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.meta.Device;

public class DlnaPopup implements View.OnClickListener, AdapterView.OnItemClickListener {
    public Activity activity;

    public ListView deviceList;
    public ImageView closeButton;
    public TextView helpButton;
    public View footerView;

    public RelativeLayout container;
    public PopupWindow popupWindow;

    /**
     * Backing list for the adapter; setDevices changes it in place, so the adapter's getCount and
     * getItem always read current data.
     */
    public List<Device> devices = new ArrayList<>();
    public DeviceAdapter adapter;

    /**
     * The chosen device, compared with equals both to mark its row and to ignore repeat taps on
     * it.
     */
    public Device selectedDevice;

    public OnDeviceSelectedListener deviceSelectedListener;
    public OnPopCloseListener popCloseListener;
    /**
     * Only stored here and attached to each new window in showAtLocation, so it must be set before
     * show to take effect on that window.
     */
    public PopupWindow.OnDismissListener dismissListener;

    public DlnaPopup(Activity activity) {
        this.activity = activity;
        initView(activity);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        container = (RelativeLayout) inflater.inflate(R.layout.pop_video_player_dlna, null);

        closeButton = container.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        helpButton = container.findViewById(R.id.tv_dlna_help);
        helpButton.setOnClickListener(this);

        footerView = LayoutInflater.from(context).inflate(R.layout.footer_dlna_device, null);
        deviceList = (ListView) container.findViewById(R.id.lv_device);
        // With a footer, the ListView wraps the adapter, so onItemClick reads items through
        // parent.getAdapter(), and positions include the footer row.
        deviceList.addFooterView(footerView);
        deviceList.setAdapter(adapter = new DeviceAdapter());

        deviceList.setOnItemClickListener(this);
    }

    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }

        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show() {
        // Width is a third of the screen plus the navigation bar width; e.g. a 1920-pixel-wide
        // screen with a 120-pixel bar gives 640 + 120 = 760.
        int width = DensityUtils.getScreenWidth() / 3 + ImmersionBar.getNavigationBarWidth(activity);
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        showAtLocation(Gravity.END, width, height, R.style.DlnaPopupWindowAnimation);
    }

    public void showAtLocation(int gravity, int width, int height, int animationResId) {
        // Each call builds a fresh window and replaces the popupWindow reference that isShowing,
        // dismiss and updateWidth use.
        popupWindow = new PopupWindow(container, width, height);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Without clipping, the window may extend beyond the screen bounds into the navigation bar
        // area, which adjustMargins then compensates for.
        popupWindow.setClippingEnabled(false);
        popupWindow.setAnimationStyle(animationResId);

        // Offsets are 0,0, so with the Gravity.END passed by show the popup sits flush against the
        // right edge.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, 0, 0);
        popupWindow.setOnDismissListener(dismissListener);

        postAdjustLayout();
    }

    /**
     * Portrait (rotation 0, 180 or unknown) pushes content up by the bar height, and ROTATION_90
     * pushes it left by the bar width. ROTATION_270 gets that right margin only on EMUI 3.x and no
     * margin otherwise.
     */
    private void adjustMargins(View rootView, int height, int width) {
        boolean portrait = false;
        boolean landscape = false;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                landscape = true;
                break;
            case Surface.ROTATION_270:
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
            default:
                portrait = true;
                break;
        }

        // The cast requires the target's parent to be a RelativeLayout, since layout params take
        // their type from the parent.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        if (portrait) {
            lp.setMargins(0, 0, 0, height);
        } else if (landscape) {
            lp.setMargins(0, 0, width, 0);
        } else if (OSUtils.isEMUI3_x()) {
            lp.setMargins(0, 0, width, 0);
        } else {
            lp.setMargins(0, 0, 0, 0);
        }

        rootView.setLayoutParams(lp);
    }

    /**
     * Bar sizes are read immediately, but the margins are applied later through post, after the
     * current show call has returned and the views are laid out.
     */
    public void postAdjustLayout() {
        final int height = ImmersionBar.getNavigationBarHeight(activity);
        int width = ImmersionBar.getNavigationBarWidth(activity);
        if (container != null) {
            final View target = container.findViewById(R.id.rl_container);
            container.post(new Runnable() {
                @Override
                public void run() {
                    adjustMargins(target, height, width);
                }
            });
        }
    }

    /**
     * Recomputes the same width as show and resizes the existing window in place, e.g. after the
     * screen width changes; it does nothing before the first show.
     */
    public void updateWidth() {
        if (popupWindow != null) {
            int width = DensityUtils.getScreenWidth() / 3 + ImmersionBar.getNavigationBarWidth(activity);
            int height = WindowManager.LayoutParams.MATCH_PARENT;
            popupWindow.update(0, 0, width, height);
        }
    }

    /**
     * Copies into the existing list rather than replacing the field, because the adapter reads the
     * field on every call.
     */
    public void setDevices(List<Device> newDevices) {
        devices.clear();
        devices.addAll(newDevices);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        selectedDevice = null;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);

        if (v == closeButton) {
            if (popCloseListener != null) {
                popCloseListener.onClose();
            }
        } else if (v == helpButton) {
            Intent intent = new Intent(activity, DlnaHelpActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Tracker.onItemClick(parent, view, position, id);

        // For the footer row the wrapping adapter returns null, which the following check skips.
        Device device = (Device) parent.getAdapter().getItem(position);
        if (device == null) {
            return;
        }

        // Tapping the already selected device returns early, so the listener fires only when the
        // selection changes.
        if (device.equals(selectedDevice)) {
            return;
        }
        selectedDevice = device;

        // Redraws the rows so the check icon moves to the new device.
        adapter.notifyDataSetChanged();

        if (deviceSelectedListener != null) {
            deviceSelectedListener.onDeviceSelected(selectedDevice);
        }
    }

    public void setOnPopCloseListener(OnPopCloseListener closeListener) {
        popCloseListener = closeListener;
    }

    public void setOnDeviceSelectedListener(OnDeviceSelectedListener listener) {
        deviceSelectedListener = listener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(Device device);
    }

    public static class DeviceViewHolder {
        public TextView nameView;
        public ImageView iconView;
    }

    public class DeviceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is simply the position, so ids are not stable across setDevices calls.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            DeviceViewHolder holder;
            Device device = (Device) getItem(position);
            // Recycled rows reuse the holder stored in the tag, so inflation and findViewById run
            // only for new rows.
            if (view == null) {
                holder = new DeviceViewHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.item_dlna_device, null);

                holder.nameView = (TextView) view.findViewById(R.id.tv_device);
                holder.iconView = (ImageView) view.findViewById(R.id.iv_selected);

                view.setTag(holder);
            }
            else {
                holder = (DeviceViewHolder) view.getTag();
            }

            holder.nameView.setText(ExpandKt.getName(device));
            // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or
            // not a row is selected.
            holder.iconView.setVisibility(device.equals(selectedDevice) ? View.VISIBLE : View.INVISIBLE);

            return view;
        }
    }

    public interface OnPopCloseListener {
        void onClose();
    }
}
