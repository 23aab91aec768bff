/*
 * A bottom-styled list picker. Each string in items becomes one row, and tapping row i passes
 * index i and values[i] to the ItemClickListener and then closes the dialog. The constructor only
 * copies its inputs; all layout work happens in show(), which requests a titleless window, hides
 * the navigation bar, shows the dialog, and then sets the content and inflates the rows. Rows are
 * built only when items and values are both non-empty and of equal length.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CommonTextView;

import app.util.AppUtils2;
import app.tracking.ViewClickTracker;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends ProgressDialog {
    /**
     * -1 marks "no title resource"; show() treats only positive ids as set.
     */
    public int titleResId = -1;
    public String title = null;
    public ArrayList<String> items = new ArrayList<String>();
    public ArrayList<String> values = new ArrayList<String>();
    public ItemClickListener listener = null;

    public ListDialog(Context context, String title,
                      List<String> items,
                      List<String> values, ItemClickListener listener) {
        super(context, R.style.ZZDialogDimEnabled);
        this.title = title;
        // The elements are copied into this dialog's own lists, so later changes to the caller's
        // list are not seen; a null list leaves the copy empty.
        if (items != null) {
            this.items.addAll(items);
        }

        if (values != null) {
            this.values.addAll(values);
        }

        if (listener != null) {
            this.listener = listener;
        }
    }

    public final void hideNavigationBars() {
        Window window = getWindow();
        // From API 30 the insets controller hides the bar. It can be null while the decor view is
        // not yet attached, hence the check. Older releases use the system UI visibility flag
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController windowInsetsController = window.getDecorView().getWindowInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.hide(WindowInsets.Type.navigationBars());
            }
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }


    public interface ItemClickListener {
        public void onItemClick(int index, String value);
    }

    @Override
    public void dismiss() {
        // Calling dismiss on a dialog that is not showing does nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        // peekDecorView stays null until the window's decor is created, and a feature can only be
        // requested before that, so the request is skipped on later shows.
        if (getWindow().peekDecorView() == null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        hideNavigationBars();

        // The content is set after super.show(), so dialog_list replaces the view that
        // ProgressDialog installs while it is being created.
        super.show();
        AppUtils2.applyBottomDialogStyle(this);
        setContentView(R.layout.dialog_list);
        setCanceledOnTouchOutside(true);
        TextView titleTextView = (CommonTextView) findViewById(R.id.dialog_title);
        // The title row is visible when a title string or a positive titleResId is present. If
        // both are set, the resource text wins because it is applied last.
        if (title == null && titleResId <= 0) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
        }

        if (title != null) {
            titleTextView.setText(title);
        }

        if (titleResId > 0) {
            titleTextView.setText(titleResId);
        }

        LinearLayout container = (LinearLayout) findViewById(R.id.dialog_list_frame);

        // For example, items ["A","B"] with values ["a"] differ in length, so the list is left
        // empty.
        if (items.size() > 0 && values.size() > 0 && items.size() == values.size()) {
            for (int i = 0; i < items.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View viewItem = inflater.inflate(R.layout.dialog_list_item, container, false);
                TextView t = (CommonTextView) viewItem.findViewById(R.id.dialog_list_item_text);
                t.setText(items.get(i));
                // Copying the index into a final local gives each anonymous listener its own row
                // number.
                final int position = i;
                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickTracker.onClick(v);
                        // The listener runs before dismiss, and the dialog closes even when no
                        // listener was given.
                        if (listener != null) {
                            String value = values.get(position);
                            listener.onItemClick(position, value);
                        }
                        dismiss();
                    }
                });
                container.addView(viewItem);
            }
        }

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });


    }
}
