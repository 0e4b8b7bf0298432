/*
 * Small helpers for null fallbacks, choosing between two values by a boolean, and looking up
 * strings by dotted key through ResUtils.
 */
package io.channel.plugin.android.extension

import android.content.Context

import com.zoyi.channel.plugin.android.util.ResUtils

fun <T> T?.orElse(other: T): T = this ?: other

fun <T> Boolean.ifTrue(whenTrue: T, whenFalse: T): T = if (this) whenTrue else whenFalse

fun translate(key: String, context: Context): String = ResUtils.getString(context, key)
