/*
 * Supplies the popup's media pager with full-size pages, choosing a VideoView, a
 * JavaScript-enabled WebView or an ImageView per item. Every bound holder is remembered so that
 * changePosition and changeVolume reach pages already built, while position and volumeOn let pages
 * bound later start in the current state; clear stops them all and resets that state.
 */
package io.channel.plugin.android.presentation.common.message.adapter

import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView

import androidx.recyclerview.widget.RecyclerView

import com.zoyi.channel.plugin.android.manager.GlideManager
import com.zoyi.channel.plugin.android.model.entity.Previewable
import com.zoyi.channel.plugin.android.model.rest.File
import com.zoyi.channel.plugin.android.model.rest.WebPage

import io.channel.plugin.android.util.UrlUtils

/** A popup's media pages: an image, a video file or a YouTube web page. Only the current page plays, muted at first. */
class FullScreenPopupContentMediaListAdapter(
    private val onClick: () -> Unit,
) : RecyclerView.Adapter<FullScreenPopupContentMediaListAdapter.PageViewHolder>() {
    private var previewables: List<Previewable> = emptyList()
    /**
     * A set, so rebinding one holder never adds it twice; holders stay until clear, even after
     * scrolling away.
     */
    private val holders = mutableSetOf<PageViewHolder>()
    private var position = 0
    private var volumeOn = false

    // The pages depend on the previewables alone; the message id is not needed to show them.
    fun setPreviewables(messageId: String?, previewables: List<Previewable>) {
        this.previewables = previewables
        // A new list keeps the current position and volume; only clear resets them.
        notifyDataSetChanged()
    }

    fun clear() {
        // Pauses every page before forgetting it, so nothing keeps playing out of reach.
        holders.forEach { it.play(false) }
        holders.clear()
        previewables = emptyList()
        position = 0
        volumeOn = false
        notifyDataSetChanged()
    }

    fun changePosition(position: Int) {
        this.position = position
        // An unbound holder's position is NO_POSITION, which never matches, so it is paused.
        holders.forEach { it.play(it.bindingAdapterPosition == position) }
    }

    fun changeVolume(on: Boolean) {
        volumeOn = on
        holders.forEach { it.setVolume(on) }
    }

    override fun getItemCount() = previewables.size

    /**
     * For example a File of type video/mp4 is VIDEO and a WebPage at youtu.be/abc is YOUTUBE;
     * other web pages show their preview image.
     */
    override fun getItemViewType(position: Int) = when (val previewable = previewables[position]) {
        is File -> if (previewable.isVideo) VIDEO else IMAGE
        is WebPage -> if (UrlUtils.getYouTubeVideoId(previewable.url) != null) YOUTUBE else IMAGE
        else -> IMAGE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PageViewHolder(
        when (viewType) {
            VIDEO -> VideoView(parent.context)
            YOUTUBE -> WebView(parent.context).apply {
                // The embed player needs JavaScript, and autoplay must start without a tap.
                settings.javaScriptEnabled = true
                settings.mediaPlaybackRequiresUserGesture = false
            }
            else -> ImageView(parent.context)
        }
    )

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        // Registered before play so that later changes reach it; only the page at the current
        // position starts.
        holders.add(holder)
        holder.bind(previewables[position])
        holder.play(position == this.position)
    }

    /**
     * Wrapping every page in a FrameLayout gives one tap target whatever the page type.
     */
    inner class PageViewHolder(private val page: View) : RecyclerView.ViewHolder(FrameLayout(page.context)) {
        private var player: MediaPlayer? = null
        private var youTubeVideoId: String? = null

        init {
            (itemView as FrameLayout).addView(page, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER))
            itemView.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            itemView.setOnClickListener { onClick() }
        }

        fun bind(previewable: Previewable) {
            when (page) {
                is VideoView -> {
                    // A recycled holder must not keep the previous video's player; until
                    // onPrepared sets a new one, setVolume does nothing.
                    player = null
                    page.setOnPreparedListener {
                        player = it.apply { isLooping = true }
                        setVolume(volumeOn)
                    }
                    // The cast holds because only video Files get the VIDEO type.
                    page.setVideoURI(Uri.parse((previewable as File).url))
                }
                is WebView -> {
                    // The id is stored before setVolume, which loads the embed URL built from it.
                    youTubeVideoId = UrlUtils.getYouTubeVideoId((previewable as WebPage).url)
                    setVolume(volumeOn)
                }
                is ImageView -> GlideManager.with(page.context)
                    .load(if (previewable is File) previewable.url else (previewable as WebPage).previewUrl)
                    .into(page)
            }
        }

        fun play(on: Boolean) {
            when (page) {
                is VideoView -> if (on) page.start() else page.pause()
                is WebView -> if (on) page.onResume() else page.onPause()
            }
        }

        /**
         * A video gets 1 or 0 on both channels; a YouTube page with id abc, muted, loads the embed
         * with mute=1.
         */
        fun setVolume(on: Boolean) {
            when (page) {
                is VideoView -> (if (on) 1f else 0f).let { player?.setVolume(it, it) }
                // The embed player takes its sound setting from the URL, so the page loads again.
                is WebView -> page.loadUrl(
                    "https://www.youtube.com/embed/$youTubeVideoId?autoplay=1&playsinline=1&mute=${if (on) 0 else 1}"
                )
            }
        }
    }

    private companion object {
        const val IMAGE = 0
        const val VIDEO = 1
        const val YOUTUBE = 2
    }
}
