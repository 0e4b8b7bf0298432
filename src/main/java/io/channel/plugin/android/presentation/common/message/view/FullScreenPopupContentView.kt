/*
 * Renders one message item as the body of a full-screen popup, with an optional swipeable media
 * pager, a sender header, message text or a web page link, an alt-text row for files, and action
 * buttons. setItem first calls reset() to clear the previous item, then runs each section setter;
 * each one decides its own visibility from the same blocks, files, buttons and webPage. The
 * pager's page-change callback, the volume button and the child views all report user actions
 * through one ContentItem listener. The previewableFiles and webPage fields hold the current
 * item's media so that later page changes can update the counter and volume button.
 */
package io.channel.plugin.android.presentation.common.message.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.zoyi.channel.plugin.android.R
import com.zoyi.channel.plugin.android.databinding.ChViewFullScreenPopupContentBinding
import com.zoyi.channel.plugin.android.enumerate.LinkButtonColor
import com.zoyi.channel.plugin.android.enumerate.LinkType
import com.zoyi.channel.plugin.android.model.rest.Block
import com.zoyi.channel.plugin.android.model.rest.File
import com.zoyi.channel.plugin.android.model.rest.WebPage
import com.zoyi.channel.plugin.android.util.Executor
import com.zoyi.channel.plugin.android.util.ResUtils
import com.zoyi.channel.plugin.android.view.popup.PopupLinkButtonView

import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.extension.orElse
import io.channel.plugin.android.extension.ifTrue
import io.channel.plugin.android.extension.translate
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.Button
import io.channel.plugin.android.presentation.common.message.adapter.FullScreenPopupContentMediaListAdapter
import io.channel.plugin.android.presentation.common.message.model.BaseMessageContentItem
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.util.fileComparator
import io.channel.plugin.android.util.TimeUtils
import io.channel.plugin.android.util.UrlUtils

import java.util.Locale

class FullScreenPopupContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewFullScreenPopupContentBinding>(context, attrs, defStyleAttr) {
    /**
     * The click lambda reads onContentItemClickListener when a click happens, not when the adapter
     * is built, so a listener set later through setOnContentItemClickListener is still used.
     */
    private val viewPagerAdapter: FullScreenPopupContentMediaListAdapter =
        FullScreenPopupContentMediaListAdapter { onContentItemClickListener?.invoke(ContentItem.Media) }

    /**
     * Null after reset(), the sorted previewable files while files are shown, or an empty list
     * when a web page preview takes their place; onPageChanged uses it for the page counter and
     * the per-page video check.
     */
    private var previewableFiles: List<File>? = null
    private var webPage: WebPage? = null
    private var volumeOn: Boolean = false
    private var onContentItemClickListener: ((ContentItem) -> Unit)? = null
    /**
     * Registered in setPreviewables and unregistered in reset(), so showing many items in a row
     * never stacks more than one callback on the pager.
     */
    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Posting runs onPageChanged on a later turn of the main thread instead of inside the
            // pager's own page-selection dispatch.
            binding.chViewFullScreenPopupContentMedia.post {
                onPageChanged(position)
            }
        }
    }

    override fun initBinding(): ChViewFullScreenPopupContentBinding {
        return ChViewFullScreenPopupContentBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Events passed to the single listener: Media comes from the pager adapter, Link from the web
     * page link text, ActionButton from a link button and Volume from the mute toggle.
     */
    sealed interface ContentItem {
        object Media : ContentItem
        data class Link(val link: String) : ContentItem
        data class ActionButton(val action: Action) : ContentItem
        object Volume : ContentItem
    }

    init {
        binding.chViewFullScreenPopupContentMedia.apply {
            // Keeps up to three pages on each side of the current one attached, so nearby media is
            // already laid out when swiping.
            offscreenPageLimit = 3
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            (getChildAt(0) as? RecyclerView)?.apply {
                // The pager's first child is cast conditionally; if it is not a RecyclerView, this
                // tuning is skipped instead of failing.
                overScrollMode = View.OVER_SCROLL_NEVER
                itemAnimator = null
            }
        }

        binding.chButtonFullScreenPopupContentVolume.setOnClickListener {
            onClickVolumeButton()
        }
    }

    fun setItem(item: BaseMessageContentItem) = with(binding) {
        // Clears the previous item's files, web page, link buttons, callback and adapter first;
        // setLinkButtons only appends views, so without this the buttons would pile up.
        reset()

        // Set before setPreviewables because that method calls onPageChanged(0), which reads this
        // field to show the volume button for a YouTube page.
        webPage = item.webPage

        val blocks = item.blocks.orEmpty()
        val files = item.files.orEmpty()
        val linkButtons = item.buttons.orEmpty()

        setContentLayout(blocks, item.webPage, files, linkButtons)
        setProfile(item.name, item.timestamp, item.buttons, item.blocks, item.files, item.webPage)
        setPreviewables(item.messageId, item.files, item.webPage)
        setScreenMessage(item.blocks, item.webPage)
        setLinkButtons(item.buttons)
        setFileRow(item.files, item.blocks)
    }

    fun setOnContentItemClickListener(listener: (ContentItem) -> Unit) {
        onContentItemClickListener = listener
    }

    private fun setProfile(
        name: String?,
        timestamp: Long,
        linkButtons: List<Button>?,
        blocks: List<Block>?,
        files: List<File>?,
        webPage: WebPage?
    ) = with(binding) {
        val language = SettingsStore.get().language.get()
        // The profile is hidden for button-only popups whose content is a preview
        val profileHidden = !linkButtons.isNullOrEmpty()
            && blocks.isNullOrEmpty()
            && (files?.any { it.isPreviewable() } == true || webPage?.url != null)

        chLayoutFullScreenPopupContentProfile.visibility = if (profileHidden) View.GONE else View.VISIBLE

        if (!profileHidden) {
            chTextFullScreenPopupContentName.text = name ?: ResUtils.getUnknown(context)
            chTextFullScreenPopupContentTime.text = TimeUtils.formatRelativeDatetime(context, timestamp, language)
        }
    }

    private fun setPreviewables(messageId: String?, files: List<File>?, webPage: WebPage?) = with(binding) {
        previewableFiles = files
            ?.filter { it.isPreviewable() }
            ?.sortedWith(fileComparator)
            .orEmpty()

        // A web page with a non-empty previewUrl takes the single pager slot and empties
        // previewableFiles, so files are not paged and the counter logic sees no files.
        val previewables = if (webPage != null && !webPage.previewUrl.isNullOrEmpty()) {
            previewableFiles = emptyList()
            listOf(webPage)
        } else {
            previewableFiles.orEmpty()
        }

        if (previewables.isEmpty()) {
            viewPagerAdapter.clear()
            chViewFullScreenPopupContentMedia.visibility = View.GONE
        } else {
            chViewFullScreenPopupContentMedia.visibility = View.VISIBLE
            chViewFullScreenPopupContentMedia.adapter = viewPagerAdapter
            (chViewFullScreenPopupContentMedia.layoutParams as? ConstraintLayout.LayoutParams)
                ?.apply {
                    // The ratio comes only from the first previewable, so later pages are shown in
                    // that same frame.
                    dimensionRatio = getPreviewableRatio(previewables.firstOrNull()?.width, previewables.firstOrNull()?.height)
                }
            chViewFullScreenPopupContentMedia.registerOnPageChangeCallback(onPageChangeCallback)
            viewPagerAdapter.setPreviewables(messageId, previewables)

            if (previewables.size > 1) {
                chLayoutFullScreenPopupContentImageMultiple.visibility = View.VISIBLE
                // The counter always starts at page one; onPageChanged updates it after that.
                chTextFullScreenPopupContentImageMultiple.text = "1/${previewables.size}"
            } else {
                chLayoutFullScreenPopupContentImageMultiple.visibility = View.GONE
            }

            // Called directly because registering the callback does not by itself report the page
            // that is already current.
            onPageChanged(0)
        }
    }

    private fun setScreenMessage(blocks: List<Block>?, webPage: WebPage?) = with(binding) {
        // Blocks win over a web page; the link text shows only when there are no blocks, and it
        // uses the title or, if that is null, the url.
        if (!blocks.isNullOrEmpty()) {
            chViewFullScreenPopupContentMessage.visibility = View.VISIBLE
            chTextFullScreenPopupContentWebPageLink.visibility = View.GONE
            chViewFullScreenPopupContentMessage.setBlocks(blocks)
        } else if (webPage != null) {
            chViewFullScreenPopupContentMessage.visibility = View.GONE
            chTextFullScreenPopupContentWebPageLink.visibility = View.VISIBLE
            chTextFullScreenPopupContentWebPageLink.text = webPage.title.orElse(webPage.url).orEmpty()
            chTextFullScreenPopupContentWebPageLink.setOnClickListener {
                // A web page without a url leaves the link text visible but makes clicks do
                // nothing. When a url exists, the link is opened first and then the listener is
                // told.
                val url = webPage.url ?: return@setOnClickListener
                Executor.executeLinkAction(context, url, LinkType.URL)
                onContentItemClickListener?.invoke(ContentItem.Link(url))
            }
        } else {
            // Text is also emptied here so stale content from an earlier item is not left in the
            // hidden views.
            chViewFullScreenPopupContentMessage.visibility = View.GONE
            chViewFullScreenPopupContentMessage.text = ""
            chTextFullScreenPopupContentWebPageLink.visibility = View.GONE
            chTextFullScreenPopupContentWebPageLink.text = ""
        }
    }

    private fun setLinkButtons(linkButtons: List<Button>?) = with(binding) {
        if (!linkButtons.isNullOrEmpty()) {
            chLayoutFullScreenPopupContentLinkButtons.visibility = View.VISIBLE
        } else {
            chLayoutFullScreenPopupContentLinkButtons.visibility = View.GONE
        }

        // Each button gets weight 1 inside the container, which splits space evenly between
        // buttons if that container lays out horizontally.
        linkButtons?.forEach { button ->
            chLayoutFullScreenPopupContentLinkButtons.addView(
                PopupLinkButtonView(context).apply {
                    text = button.title
                    setPopupButtonColor(LinkButtonColor.fromString(button.colorVariant))
                    setOnClickListener {
                        onContentItemClickListener?.invoke(ContentItem.ActionButton(button.action))
                    }
                },
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f
                )
            )
        }
    }

    private fun setFileRow(files: List<File>?, blocks: List<Block>?) = with(binding) {
        // Non-null only when there are no blocks and every file lacks a preview. A single
        // previewable file hides the row, because the pager shows it instead.
        val unpreviewableFiles = files
            ?.takeIf { blocks.isNullOrEmpty() && it.isNotEmpty() && it.none { file -> file.isPreviewable() } }

        if (unpreviewableFiles == null) {
            chTextFullScreenPopupContentFileName.visibility = View.GONE
        } else {
            chTextFullScreenPopupContentFileName.visibility = View.VISIBLE
            chTextFullScreenPopupContentFileName.text = if (unpreviewableFiles.size == 1) {
                translate("ch.popup.alt_text.file", context)
            } else {
                // Example: three such files format the plural text with the count 3; exactly one
                // uses the singular text, which takes no count.
                String.format(translate("ch.popup.alt_text.files", context), unpreviewableFiles.size)
            }
        }
    }

    private fun setContentLayout(
        blocks: List<Block>,
        webPage: WebPage?,
        files: List<File>,
        linkButtons: List<Button>,
    ) = with(binding) {
        val hasFiles = files.isNotEmpty()
        // Example: no blocks and a web page with a previewUrl give hasPreview true and showMessage
        // false, so the body shows only if link buttons exist. A web page with no previewUrl gives
        // showMessage true.
        val hasPreview = files.any { it.isPreviewable() } || !webPage?.previewUrl.isNullOrEmpty()
        val showMessage = blocks.isNotEmpty() || (hasFiles && !hasPreview) || (webPage != null && !hasPreview)
        val showBody = showMessage || linkButtons.isNotEmpty()

        chLayoutFullScreenPopupContentMessage.visibility = if (showMessage) View.VISIBLE else View.GONE

        chLayoutFullScreenPopupContentBody.visibility = if (showBody) View.VISIBLE else View.GONE
    }

    private fun onPageChanged(position: Int) = with(binding) {
        (previewableFiles?.size)
            .orElse(-1)
            .takeIf { it > 1 }
            ?.let {
                chTextFullScreenPopupContentImageMultiple.text = "${position + 1}/$it"
            }

        // The volume button is shown for a video file on this page or for any web page with a
        // YouTube id, whatever the page index.
        if (previewableFiles?.getOrNull(position)?.isVideo == true || UrlUtils.getYouTubeVideoId(webPage?.url) != null) {
            chButtonFullScreenPopupContentVolume.visibility = View.VISIBLE
        } else {
            chButtonFullScreenPopupContentVolume.visibility = View.GONE
        }

        viewPagerAdapter.changePosition(position)
    }

    private fun onClickVolumeButton() {
        // The icon and the adapter follow this flag; reset() sets it back to off together with the
        // off icon, so the two stay in step.
        volumeOn = !volumeOn
        binding.chImageFullScreenPopupContentVolume.apply {
            setImageResource(
                volumeOn.ifTrue(R.drawable.ch_icon_volume_up_filled, R.drawable.ch_icon_volume_off_filled)
            )
        }
        viewPagerAdapter.changeVolume(volumeOn)
        onContentItemClickListener?.invoke(ContentItem.Volume)
    }

    fun reset() {
        previewableFiles = null
        webPage = null
        volumeOn = false

        binding.run {
            chButtonFullScreenPopupContentVolume.visibility = View.GONE
            chViewFullScreenPopupContentMedia.visibility = View.GONE
            chLayoutFullScreenPopupContentImageMultiple.visibility = View.GONE
            // The pager returns to the first page before its adapter is removed, so the next
            // item's pages start at index 0.
            chViewFullScreenPopupContentMedia.currentItem = 0
            chViewFullScreenPopupContentMedia.adapter = null
            chViewFullScreenPopupContentMedia.unregisterOnPageChangeCallback(onPageChangeCallback)
            chImageFullScreenPopupContentVolume.setImageResource(R.drawable.ch_icon_volume_off_filled)
            chLayoutFullScreenPopupContentLinkButtons.removeAllViews()
            viewPagerAdapter.clear()
        }
    }

    // Portrait sizes fall back to square, very wide ones are capped at 16:9
    private fun getPreviewableRatio(width: Int?, height: Int?): String =
        if (width != null && height != null && height > 0) {
            val ratioPrecise = width.toFloat() / height.toFloat()
            when {
                ratioPrecise < 1.0f -> "1:1"
                ratioPrecise > 1.7777778f -> "16:9"
                else -> String.format(Locale.ENGLISH, "%d:%d", width, height)
            }
        } else {
            "1:1"
        }
}
