/*
 * Dialog that holds a message TextView and a cancel view, filled by its ViewBinding, which also
 * routes clicks on the ok and cancel buttons to onOkClick and onCancelClick.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;

// 该对话框不可用：按钮回调直接抛出异常
public class UpDateDialog extends Dialog {

    /**
     * Null until the binding constructor runs, and set back to null by unbind.
     */
    @BindView(R.id.update_center_msg)
    public TextView message;
    @BindView(R.id.update_btn_cancel)
    public View cancelView;


    protected UpDateDialog() {
        super(null);
    }

    @OnClick(R.id.update_btn_ok)
    public void onOkClick(View view) {
        throw null;
    }

    @OnClick(R.id.update_btn_cancel)
    public void onCancelClick(View view) {
        throw null;
    }


}
