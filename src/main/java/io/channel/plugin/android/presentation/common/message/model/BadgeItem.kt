/*
 * A bubble's badge: an alert count or a plain unread mark.
 */
package io.channel.plugin.android.presentation.common.message.model

sealed class BadgeItem {
    data class Alert(val alert: Int) : BadgeItem()

    object Unread : BadgeItem()
}
