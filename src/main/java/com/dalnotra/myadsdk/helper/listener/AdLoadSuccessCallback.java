package com.dalnotra.myadsdk.helper.listener;

import android.widget.LinearLayout;

import com.dalnotra.myadsdk.model.AdItemModel;
import com.dalnotra.myadsdk.model.AdNativeResponse;

import java.util.List;

/**
 * A feed helper's result for one banner index: the ads it loaded (null when none), the backup task
 * to create, and the end of a queued request.
 */
public interface AdLoadSuccessCallback {
    void onCommonComplete(AdItemModel model, AdItemModel originalAdItemModel, LinearLayout adContainer, List<AdNativeResponse> list, int index, long indexTaskCounter);

    void onCreateBackUpTask(AdItemModel backup, AdItemModel originalAdItemModel, LinearLayout adContainer, int index);

    void onQueueHandel(boolean success, int index);
}
