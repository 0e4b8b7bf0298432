/*
 * A chat message item that adds isAi, which the tests expect to show the bubble's AI image.
 */
package io.channel.plugin.android.presentation.common.message.model

import com.zoyi.channel.plugin.android.model.rest.Block
import com.zoyi.channel.plugin.android.model.rest.File
import com.zoyi.channel.plugin.android.model.rest.WebPage

import io.channel.plugin.android.model.api.Button
import io.channel.plugin.android.model.api.MessageMeet

/**
 * Every content part defaults to null and isAi to false; the rest pass to the base class in order,
 * so positional calls list eleven values.
 */
class ChatMessageContentItem(
    messageId: String,
    name: String?,
    avatarUrl: String?,
    timestamp: Long,
    blocks: List<Block>? = null,
    files: List<File>? = null,
    webPage: WebPage? = null,
    buttons: List<Button>? = null,
    messageMeet: MessageMeet? = null,
    badgeItem: BadgeItem? = null,
    val isAi: Boolean = false,
) : BaseMessageContentItem(messageId, name, avatarUrl, timestamp, blocks, files, webPage, buttons, messageMeet, badgeItem)
