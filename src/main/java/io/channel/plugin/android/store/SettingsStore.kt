package io.channel.plugin.android.store

import com.zoyi.channel.plugin.android.open.option.Language

import java.util.concurrent.atomic.AtomicReference

class SettingsStore private constructor() {
    /** The current language, always set; the host sets another with language.set. */
    val language = AtomicReference(Language.ENGLISH)

    companion object {
        private val instance = SettingsStore()

        @JvmStatic
        fun get() = instance
    }
}
