/*
 * A call attached to a message: whether it is live and, when present, its direction and engagement
 * time, null if never engaged.
 */
package io.channel.plugin.android.model.api

data class MessageMeet(
    val front: Front?,
    val state: State,
) {
    data class Front(
        val direction: Direction,
        val engagedAt: Long? = null,
    )

    enum class Direction(val isOutbound: Boolean) {
        INBOUND(false),
        OUTBOUND(true),
    }

    enum class State(val isLive: Boolean) {
        LIVE(true),
        CLOSED(false),
    }
}
