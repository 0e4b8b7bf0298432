package io.channel.plugin.android.util

import android.content.Context

import com.zoyi.channel.plugin.android.model.rest.File
import com.zoyi.channel.plugin.android.util.ResUtils

object FileTextFormatUtils {
    /** A line per file: its name, or the unknown string for a file without one. */
    @JvmStatic
    fun formatPlainTextMessage(context: Context, files: List<File>): String =
        files.joinToString("\n") { it.name ?: ResUtils.getUnknown(context) }
}
