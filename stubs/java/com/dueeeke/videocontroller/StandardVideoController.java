// Stand-in for DKVideoPlayer's controller module (com.dueeeke.videocontroller, JitPack only, not served): the
// standard controller, here the base controller with the components its callers add.
package com.dueeeke.videocontroller;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;

public class StandardVideoController extends BaseVideoController {
    public StandardVideoController(Context context) {
        super(context);
    }
}
