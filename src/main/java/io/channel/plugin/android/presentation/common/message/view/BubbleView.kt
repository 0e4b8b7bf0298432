/*
 * Renders one message item as a compact bubble: avatar, sender name and relative time, an optional
 * media preview, the text or web-page link or call state, action buttons, a file summary and an
 * unread or alert badge. setItem is the one entry point; it clears old buttons and then runs each
 * private setter in turn, each reading only the item fields it needs. Click listeners are kept in
 * fields and read only when a click happens, so they may be set before or after setItem. Most
 * setters set both the shown and hidden states, so a reused bubble drops the previous item's
 * views.
 */
package io.channel.plugin.android.presentation.common.message.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.AttrRes
import androidx.core.view.isVisible

import com.zoyi.channel.plugin.android.databinding.ChViewBubbleBinding
import com.zoyi.channel.plugin.android.enumerate.LinkButtonColor
import com.zoyi.channel.plugin.android.enumerate.LinkType
import com.zoyi.channel.plugin.android.manager.GlideManager
import com.zoyi.channel.plugin.android.model.rest.Block
import com.zoyi.channel.plugin.android.model.rest.File
import com.zoyi.channel.plugin.android.model.rest.WebPage
import com.zoyi.channel.plugin.android.util.Executor
import com.zoyi.channel.plugin.android.util.ResUtils
import com.zoyi.channel.plugin.android.util.Utils
import com.zoyi.channel.plugin.android.view.popup.PopupLinkButtonView

import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.enumerate.BindingLifecycle
import io.channel.plugin.android.extension.orElse
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.Button
import io.channel.plugin.android.model.api.MessageMeet
import io.channel.plugin.android.model.entity.ProfileEntity
import io.channel.plugin.android.presentation.common.message.model.BadgeItem
import io.channel.plugin.android.presentation.common.message.model.BaseMessageContentItem
import io.channel.plugin.android.presentation.common.message.model.ChatMessageContentItem
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.util.fileComparator
import io.channel.plugin.android.util.FileTextFormatUtils
import io.channel.plugin.android.util.TimeUtils

internal class BubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : BaseView<ChViewBubbleBinding>(context, attrs, defStyleAttr) {
    /**
     * Both callbacks may stay null; clicks then do only what the view does by itself, such as
     * opening the web-page link.
     */
    private var onLinkClickListener: ((url: String) -> Unit)? = null
    private var onActionButtonClickListener: ((action: Action) -> Unit)? = null

    override fun initBinding(): ChViewBubbleBinding {
        // Passing true attaches the inflated layout straight to this FrameLayout.
        return ChViewBubbleBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun getBindingLifecycle() = BindingLifecycle.VIEW

    fun setItem(item: BaseMessageContentItem) {
        // setLinkButtons only adds views, so without this clear the buttons from earlier items
        // would pile up on each rebind.
        binding.chLayoutBubbleLinkButtons.removeAllViews()

        // Buttons alone do not count as content, so a buttons-only message hides the content area.
        val hasContent =
            !item.blocks.isNullOrEmpty() ||
            !item.files.isNullOrEmpty() ||
            item.webPage != null
        if (hasContent) {
            binding.chLayoutBubbleContent.visibility = VISIBLE
        } else {
            binding.chLayoutBubbleContent.visibility = GONE
        }

        // The item itself serves as the profile, so name, avatar and AI flag come from the same
        // object as the message fields.
        setProfile(
            item,
            item.timestamp,
            item.files,
            item.webPage,
            item.buttons,
            item.blocks,
        )
        setPreviewables(item.files, item.webPage)
        setBubbleText(item.blocks, item.webPage, item.messageMeet)

        setLinkButtons(item.buttons)
        setFileRow(item.files, item.blocks)
        setBadge(item.badgeItem)
    }

    fun setOnLinkClickListener (listener: (url: String) -> Unit) {
        onLinkClickListener = listener
    }

    fun setOnActionButtonClickListener (listener: (action: Action) -> Unit) {
        onActionButtonClickListener = listener
    }

    private fun setProfile(
        profile: ProfileEntity,
        timestamp: Long?,
        files: List<File>?,
        webPage: WebPage?,
        linkButtons: List<Button>?,
        blocks: List<Block>?,
    ) {
        val hasPreviewables = files?.any { it.isPreviewable() } ?: false
        // A web page counts as a preview only when its previewUrl is non-empty; a web page with
        // just a title does not.
        val hasPreview = hasPreviewables || !webPage?.previewUrl.isNullOrEmpty()

        // The web page is not checked here, so buttons plus a web page still count as
        // buttons-only.
        val hasButtonsOnly = !linkButtons.isNullOrEmpty() &&
            blocks.isNullOrEmpty() &&
            files.isNullOrEmpty()

        // The avatar shows only for plain messages; e.g. one image file gives hasPreview true and
        // hides it, as does a lone button with no text or files.
        if (!hasPreview && !hasButtonsOnly) {
            binding.chAvatarBubble.visibility = VISIBLE
            binding.chAvatarBubble.set(profile)
        } else {
            binding.chAvatarBubble.visibility = GONE
        }

        // A null name falls back to a generic unknown label rather than leaving the previous
        // item's name.
        binding.chTextBubbleName.text = profile.name ?: ResUtils.getUnknown(context)
        binding.chTextBubbleTime.text = TimeUtils.formatRelativeDatetime(
            context,
            timestamp,
            SettingsStore.get().language.get()
        )

        // Only ChatMessageContentItem carries the AI flag; any other item type hides the marker.
        binding.chImageBubbleAi.isVisible = (profile as? ChatMessageContentItem)?.isAi == true
    }

    private fun setPreviewables(files: List<File>?, webPage: WebPage?) {
        // Previewable files are sorted so that the first one shown does not depend on the order
        // the files arrive in.
        var previewables: List<Any> = files.orEmpty().filter { it.isPreviewable() }.sortedWith(fileComparator)
        if (webPage != null && !webPage.previewUrl.isNullOrEmpty()) {
            // WebPage exists + previewUrl is not empty, set previewable is [webPage]
            previewables = listOf(webPage)
        }

        val params = binding.chImageBubbleMedia.layoutParams as? FrameLayout.LayoutParams
        // The thumbnail size comes from the image view's layout params; if they are not
        // FrameLayout params, the method returns here and leaves the play icons and media view as
        // they were.
        val point = params?.run { Point(width, height) } ?: return
        // Only the first previewable is ever shown, even when several files qualify.
        val previewable = previewables.firstOrNull()
        val previewUrl = when (previewable) {
            is File -> previewable.getThumbnailURL(point)
            is WebPage -> previewable.previewUrl
            else -> null
        }

        val showPlayButton =
            previewable is File &&
            previewable.isVideo

        val showYoutubePlayButton =
            previewable is WebPage &&
            previewable.publisher == "YouTube"

        binding.chIconBubbleMediaVideo.isVisible = showPlayButton
        binding.chIconBubbleMediaYoutube.isVisible = showYoutubePlayButton

        binding.chViewBubbleMedia.run {
            // With no URL the whole media container is hidden, so the play icons set above are not
            // seen.
            if (previewUrl == null) {
                this.visibility = GONE
            } else {
                this.visibility = VISIBLE
                GlideManager.with(context)
                    .load(previewUrl)
                    .into(binding.chImageBubbleMedia)
            }
        }
    }

    private fun setBubbleText(
        blocks: List<Block>?,
        webPage: WebPage?,
        messageMeet: MessageMeet?
    ) {
        // Call state takes precedence over blocks and the web page; the early return below skips
        // them both.
        if (messageMeet != null) {
            binding.chViewBubbleMessage.isVisible = true
            binding.chTextBubbleWebPageLink.isVisible = false
            var textKey = ""
            // Outbound meets not yet engaged are invitations, others are meetings
            messageMeet.front?.let { front ->
                if (front.direction.isOutbound && front.engagedAt == null) {
                    textKey = if (messageMeet.state.isLive) {
                        "ch.message_meet.state.invited"
                    } else {
                        "ch.message_meet.state.missed"
                    }
                } else {
                    textKey = if (messageMeet.state.isLive) {
                        "ch.message_meet.state.meeting"
                    } else {
                        "ch.message_meet.state.ended"
                    }
                }
            }
            binding.chViewBubbleMessage.text = ResUtils.getString(context, textKey)
            return
        }

        if (!blocks.isNullOrEmpty()) {
            binding.chViewBubbleMessage.isVisible = true
            binding.chTextBubbleWebPageLink.isVisible = false
            binding.chViewBubbleMessage.setBlocks(blocks)
        } else if (webPage != null) {
            binding.chViewBubbleMessage.isVisible = false
            binding.chTextBubbleWebPageLink.isVisible = true
            // The label falls back from title to URL and then to empty text, so it is never null.
            binding.chTextBubbleWebPageLink.text = webPage.title.orElse(webPage.url).orEmpty()
            // The click reads webPage.url, not the shown label; a page that has a title but no URL
            // does nothing when tapped.
            binding.chTextBubbleWebPageLink.setOnClickListener {
                val url = webPage.url
                if (url != null) {
                    Executor.executeLinkAction(context, url, LinkType.URL)
                    // The link is opened first, and the listener is only told afterwards.
                    onLinkClickListener?.invoke(url)
                }
            }
        } else {
            binding.chViewBubbleMessage.isVisible = false
            binding.chViewBubbleMessage.text = ""
            binding.chTextBubbleWebPageLink.isVisible = false
            binding.chTextBubbleWebPageLink.text = ""
        }
    }

    private fun setLinkButtons(linkButtons: List<Button>?) {
        // The layout is hidden when there are no buttons; it is empty anyway after the clear in
        // setItem.
        binding.chLayoutBubbleLinkButtons.isVisible = !linkButtons.isNullOrEmpty()

        linkButtons?.forEach { button ->
            val linkButtonView = PopupLinkButtonView(context).apply {
                text = button.title
                setPopupButtonColor(LinkButtonColor.fromString(button.colorVariant))
                setOnClickListener {
                    onActionButtonClickListener?.invoke(button.action)
                }
            }
            // Equal weight with full width gives each button the same share of the row in
            // LinearLayout.
            val layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                1.0f
            )
            binding.chLayoutBubbleLinkButtons.addView(linkButtonView, layoutParams)
        }
    }

    private fun setFileRow(files: List<File>?, blocks: List<Block>?) {
        // The file summary shows only when there is no text body, so text and file name never
        // appear together.
        if (!files.isNullOrEmpty() && blocks.isNullOrEmpty()) {
            binding.chTextBubbleFileName.isVisible = true
            binding.chTextBubbleFileName.text = FileTextFormatUtils.formatPlainTextMessage(context, files)
        } else {
            binding.chTextBubbleFileName.isVisible = false
        }
    }

    private fun setBadge(badgeItem: BadgeItem?) {
        // The container follows whether a badge exists; the branches below choose which of the two
        // badges is visible.
        binding.chLayoutBubbleBadge.isVisible = badgeItem != null

        when (badgeItem) {
            is BadgeItem.Alert -> {
                binding.chBadgeBubbleUnread.isVisible = false
                binding.chBadgeBubbleAlert.isVisible = true
                // The alert badge shows a count, while the unread badge is only an indicator with
                // no number.
                binding.chBadgeBubbleAlert.text = Utils.getCount(badgeItem.alert, true)
            }
            is BadgeItem.Unread -> {
                binding.chBadgeBubbleUnread.isVisible = true
                binding.chBadgeBubbleAlert.isVisible = false
            }
            null -> {
                binding.chBadgeBubbleUnread.isVisible = false
                binding.chBadgeBubbleAlert.isVisible = false
            }
        }
    }
}
