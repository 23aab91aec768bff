/*
 * Shared fallback step for the exit helpers: after a failed load, hands the item's backup to the
 * callback.
 */
package com.dalnotra.myadsdk.helper.exit;

import android.app.Activity;
import android.text.TextUtils;

import com.dalnotra.myadsdk.MYAdExitCallBack;
import com.dalnotra.myadsdk.model.AdItemModel;

public abstract class BaseExitHelper {

    /**
     * Requires a non-null adItemModel; does nothing unless the backup has sid and aid and a
     * callback exists.
     */
    public void loadBackupExitAd(Activity context, AdItemModel adItemModel, final MYAdExitCallBack myAdCallBack) {
        AdItemModel backup = adItemModel.backup;
        if (backup != null
                && !TextUtils.isEmpty(backup.sid) && !TextUtils.isEmpty(adItemModel.backup.aid) && myAdCallBack != null) {
            myAdCallBack.onLoadExitBackUpAd(context, adItemModel.backup);
        }
    }
}
