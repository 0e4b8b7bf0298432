package com.zoyi.channel.plugin.android.enumerate

import androidx.annotation.ColorRes

import com.zoyi.channel.plugin.android.R

enum class LinkButtonColor(@ColorRes val backgroundColor: Int) {
    CYAN(R.color.ch_cyan),
    GREEN(R.color.ch_green),
    ORANGE(R.color.ch_orange),
    RED(R.color.ch_red),
    BLACK(R.color.ch_black);

    companion object {
        /** The colour named by a button's colorVariant, in any case; cyan for an unknown or no name. */
        @JvmStatic
        fun fromString(value: String?) = entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: CYAN
    }
}
