/*
 * Base dialog fragment that applies a no-title style, lets subclasses block the back key, and
 * keeps its hidden state across recreation. onSaveInstanceState records isHidden in the bundle,
 * and onCreate reads it back through restoreVisibility to hide or re-show the fragment in a new
 * transaction. onViewCreated makes the fragment the dialog's key listener, which routes back
 * presses through the allowBackPress hook.
 */
package com.lorvevia.ergedd.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvevia.ergedd.R;

public class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    public static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CacheClearDialog);
        // Runs in onCreate, before any view exists. On first creation the bundle is null and
        // nothing happens.
        restoreVisibility(savedInstanceState);
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the key, so when allowBackPress is false the back key never
        // reaches the dialog and it stays open. Other keys return false and get default handling.
        return keyCode == KeyEvent.KEYCODE_BACK && !allowBackPress();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存Fragment是否被隐藏
        try {
            outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog exists by this point, so this is where onKey gets attached.
        getDialog().setOnKeyListener(this);

    }


    /**
     * 根据保存的状态恢复Fragment的显示/隐藏状态
     */
    public void restoreVisibility(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing flag reads as false, so the fragment is re-shown unless
            // shouldShowOnRestore returns false.
            boolean isHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isHidden) {
                ft.hide(this);
            } else if (shouldShowOnRestore()) {
                ft.show(this);
            }
            // commitAllowingStateLoss does not throw as a plain commit would after state has been
            // saved.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any exception from the base show is swallowed, so the caller never sees an error
            // from this call.
            super.show(manager, tag);
        } catch (Exception ignored) {

        }
    }

    public boolean allowBackPress() {
        return true;
    }

    /**
     * 恢复时若未被隐藏，是否重新显示
     */
    public boolean shouldShowOnRestore() {
        return true;
    }
}
