/*
 * The fields every message view reads: sender, time and optional text, files, web page, buttons,
 * call and badge.
 */
package io.channel.plugin.android.presentation.common.message.model

import com.zoyi.channel.plugin.android.model.rest.Block
import com.zoyi.channel.plugin.android.model.rest.File
import com.zoyi.channel.plugin.android.model.rest.WebPage

import io.channel.plugin.android.model.api.Button
import io.channel.plugin.android.model.api.MessageMeet
import io.channel.plugin.android.model.entity.ProfileEntity

/**
 * Open for subclasses, and a ProfileEntity through name and avatarUrl; timestamp is epoch
 * milliseconds, as TimeUtils reads it.
 */
open class BaseMessageContentItem(
    val messageId: String,
    override val name: String?,
    override val avatarUrl: String?,
    val timestamp: Long,
    val blocks: List<Block>?,
    val files: List<File>?,
    val webPage: WebPage?,
    val buttons: List<Button>?,
    val messageMeet: MessageMeet?,
    val badgeItem: BadgeItem?,
) : ProfileEntity
