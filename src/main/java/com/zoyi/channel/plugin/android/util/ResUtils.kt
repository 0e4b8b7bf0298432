package com.zoyi.channel.plugin.android.util

import android.content.Context

object ResUtils {
    /** The string resource named by the key with its dots as underscores; the key itself when there is none. */
    @JvmStatic
    fun getString(context: Context, key: String): String {
        val id = context.resources.getIdentifier(key.replace('.', '_'), "string", context.packageName)
        return if (id == 0) key else context.getString(id)
    }

    @JvmStatic
    fun getUnknown(context: Context) = getString(context, "ch.unknown")
}
