/*
 * Dialog offering two contact entries shown as underlined text views. Tapping wechat copies its
 * text to the clipboard and shows a toast. Tapping qq builds a view intent that passes the text as
 * the uin parameter and starts it. Both handlers first report the click through ViewClickTracker,
 * catch any exception from the system call, and dismiss the dialog whatever happened.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;

import app.tracking.ViewClickTracker;
import app.util.ToastUtil;

public class ContributeDialog extends Dialog {
    @BindView(R.id.wechat)
    public TextView wechat;
    @BindView(R.id.qq)
    public TextView qq;

    public ContributeDialog (Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            // An empty BitmapDrawable draws nothing, so it replaces the window's default
            // background and only the layout's own background shows.
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
        setContentView(R.layout.dialog_contribute);
        ButterKnife.bind(this);

        // setFlags replaces all paint flags, which is why anti-aliasing has to be turned back on
        // right after.
        wechat.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        wechat.getPaint().setAntiAlias(true);
        qq.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        qq.getPaint().setAntiAlias(true);
    }

    @OnClick(R.id.wechat)
    public void onWechatClick(View view) {
        ViewClickTracker.onClick(view);
        try {
            // The copied text is read from the view at click time, so it is whatever the layout
            // put in wechat.
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(wechat.getText().toString());
            ToastUtil.showMessage("微信号已复制到剪贴板");
        } catch (Exception e) {
            e.printStackTrace();
        }

        dismiss();
    }

    @OnClick(R.id.qq)
    public void onQQClick(View view) {
        ViewClickTracker.onClick(view);
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq.getText().toString();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the activity start from the dialog's context even when that context is
            // not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismiss();
    }
}
