/*
 * A TextView styled in code as a button: centred white text, equal padding on every side, and a
 * solid background from a LinkButtonColor.
 */
package com.zoyi.channel.plugin.android.view.popup

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zoyi.channel.plugin.android.R
import com.zoyi.channel.plugin.android.enumerate.LinkButtonColor

class PopupLinkButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
        // 12 dp in pixels, truncated: density 2.0 gives 24.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setTextColor(ContextCompat.getColor(context, R.color.ch_white))
    }

    fun setPopupButtonColor(color: LinkButtonColor) {
        // A solid colour replaces any earlier background.
        setBackgroundColor(ContextCompat.getColor(context, color.backgroundColor))
    }
}
