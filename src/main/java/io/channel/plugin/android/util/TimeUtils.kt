/*
 * Formats a message time relative to now with ICU's RelativeDateTimeFormatter in the given
 * language's locale, and as a medium date once a full day has passed.
 */
package io.channel.plugin.android.util

import android.content.Context
import android.icu.text.RelativeDateTimeFormatter
import android.icu.text.RelativeDateTimeFormatter.AbsoluteUnit
import android.icu.text.RelativeDateTimeFormatter.Direction
import android.icu.text.RelativeDateTimeFormatter.RelativeUnit

import com.zoyi.channel.plugin.android.open.option.Language

import java.text.DateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

object TimeUtils {
    /** "now", minutes or hours ago within a day, else the date, in the given language. */
    @JvmStatic
    fun formatRelativeDatetime(context: Context, timestamp: Long?, language: Language): String {
        timestamp ?: return ""
        val formatter = RelativeDateTimeFormatter.getInstance(language.locale)
        // Whole minutes, truncated: 300,000 ms ago gives 5, shown in English as 5 minutes ago; a
        // future time is negative and reads as now.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - timestamp)
        return when {
            minutes < 1 -> formatter.format(Direction.PLAIN, AbsoluteUnit.NOW)
            minutes < 60 -> formatter.format(minutes.toDouble(), Direction.LAST, RelativeUnit.MINUTES)
            // Hours are floored: 150 minutes shows as 2 hours ago.
            minutes < 24 * 60 -> formatter.format((minutes / 60).toDouble(), Direction.LAST, RelativeUnit.HOURS)
            else -> DateFormat.getDateInstance(DateFormat.MEDIUM, language.locale).format(Date(timestamp))
        }
    }
}
