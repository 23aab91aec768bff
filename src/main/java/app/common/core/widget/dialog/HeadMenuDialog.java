package app.common.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.SelectBabyLevelActivity;

import app.router.Router;
import app.util.EventTracker;

/**
 * The menu of the head (avatar) icon of a main page's top bar: the baby's age, or the settings. A menu entry closes
 * the dialog, opens its page and tells the listener which page the user left for.
 */
public class HeadMenuDialog extends Dialog implements View.OnClickListener {

    public interface OnPageChangeListener {
        void onPageChanged(String oldPageName, String lastPageName);
    }

    public OnPageChangeListener listener;
    public String pageName;

    public HeadMenuDialog(Context context, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_head_menu);
        setCancelable(cancelable);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
        findViewById(R.id.head_menu_age).setOnClickListener(this);
        findViewById(R.id.head_menu_setting).setOnClickListener(this);
        findViewById(R.id.head_menu_close).setOnClickListener(this);
    }

    public void setListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the menu over the page of this name (the page name also keys its tracking). */
    public void show(String pageName) {
        this.pageName = pageName;
        show();
        EventTracker.track(pageName, "head.menu.show");
    }

    @Override
    public void onClick(View view) {
        dismiss();
        String lastPageName;
        if (view.getId() == R.id.head_menu_age) {
            lastPageName = "select_baby_level";
            SelectBabyLevelActivity.start(getContext(), 1, pageName);
        } else if (view.getId() == R.id.head_menu_setting) {
            lastPageName = "setting";
            Router.getInstance().buildPostcardByPath("/home/setting").navigation(getContext());
        } else {
            return;
        }
        EventTracker.track(pageName, "head.menu." + lastPageName);
        if (listener != null) {
            listener.onPageChanged(pageName, lastPageName);
        }
    }
}
