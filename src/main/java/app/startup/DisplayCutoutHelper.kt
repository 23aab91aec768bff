package app.startup

import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager

object DisplayCutoutHelper {

    @JvmStatic
    @TargetApi(Build.VERSION_CODES.P)
    fun setFullScreenCutout(activity: Activity) {
        val layoutParams = activity.window.attributes
        // With SHORT_EDGES, the window is laid out into the cutout area on the short edges.
        layoutParams.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        activity.window.attributes = layoutParams

        val decorView = activity.window.decorView
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}
