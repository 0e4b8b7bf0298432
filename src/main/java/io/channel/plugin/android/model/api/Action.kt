package io.channel.plugin.android.model.api

/** What a link button does when it is tapped, for example type "web" with the URL to open. */
data class Action(
    val type: String,
    val url: String? = null,
)
