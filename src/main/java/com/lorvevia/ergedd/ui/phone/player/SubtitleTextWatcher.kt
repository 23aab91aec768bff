/*
 * Keeps the correction panel's submit button in step with the edit box: empty text disables it,
 * labels it confirm and tints it color_B2B6C0, while any text enables it, labels it submit and
 * tints it color_42ADB2.
 */
package com.lorvevia.ergedd.ui.phone.player

import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.lorvevia.ergedd.R

class SubtitleTextWatcher(private val layout: FixSubtitleLayout, private val text:EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Reacts to every change, including setText calls from FixSubtitleLayout. The background cast
     * throws ClassCastException unless the button's background is a GradientDrawable.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when {
            s == null || s.isEmpty() -> {
                layout.tvSubmitFix.isEnabled = false
                layout.tvSubmitFix.setText( R.string.confirm)
                (layout.tvSubmitFix.background as GradientDrawable)
                    .setTint(text.context.resources.getColor(R.color.color_B2B6C0))
            }
            else -> {
                layout.tvSubmitFix.isEnabled = true
                layout.tvSubmitFix.setText(R.string.submit)
                (layout.tvSubmitFix.background as GradientDrawable)
                    .setTint(text.context.resources.getColor(R.color.color_42ADB2))
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

}
