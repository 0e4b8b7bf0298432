/*
 * Languages the plugin can display, each with its formatting Locale.
 */
package com.zoyi.channel.plugin.android.open.option

import java.util.Locale

enum class Language(val locale: Locale) {
    ENGLISH(Locale.ENGLISH),
    KOREAN(Locale.KOREAN),
}
