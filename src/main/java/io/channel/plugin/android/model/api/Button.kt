/*
 * A link button: its label, a colour name for LinkButtonColor, and its action.
 */
package io.channel.plugin.android.model.api

data class Button(
    val title: String,
    val colorVariant: String?,
    val action: Action,
)
