/*
 * Inflates the message bubble layout and looks up its named child views once, when the binding is
 * built, so callers reach them as typed properties. The constructor is private, so the companion's
 * inflate is how a binding is made.
 */
package com.zoyi.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.zoyi.channel.plugin.android.R
import com.zoyi.channel.plugin.android.view.AvatarView
import com.zoyi.channel.plugin.android.view.BlocksTextView

/** Binding of layout/ch_view_bubble.xml, as view binding would generate it. */
class ChViewBubbleBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    /**
     * Properties are found in declaration order, right after rootView is set, and each lookup
     * searches the whole inflated tree.
     */
    val chAvatarBubble: AvatarView = find(R.id.ch_avatar_bubble)
    val chTextBubbleName: TextView = find(R.id.ch_text_bubble_name)
    val chImageBubbleAi: ImageView = find(R.id.ch_image_bubble_ai)
    val chTextBubbleTime: TextView = find(R.id.ch_text_bubble_time)
    val chLayoutBubbleBadge: FrameLayout = find(R.id.ch_layout_bubble_badge)
    val chBadgeBubbleUnread: View = find(R.id.ch_badge_bubble_unread)
    val chBadgeBubbleAlert: TextView = find(R.id.ch_badge_bubble_alert)
    val chLayoutBubbleContent: LinearLayout = find(R.id.ch_layout_bubble_content)
    val chViewBubbleMedia: FrameLayout = find(R.id.ch_view_bubble_media)
    val chImageBubbleMedia: ImageView = find(R.id.ch_image_bubble_media)
    val chIconBubbleMediaVideo: ImageView = find(R.id.ch_icon_bubble_media_video)
    val chIconBubbleMediaYoutube: ImageView = find(R.id.ch_icon_bubble_media_youtube)
    val chViewBubbleMessage: BlocksTextView = find(R.id.ch_view_bubble_message)
    val chTextBubbleWebPageLink: TextView = find(R.id.ch_text_bubble_web_page_link)
    val chTextBubbleFileName: TextView = find(R.id.ch_text_bubble_file_name)
    val chLayoutBubbleLinkButtons: LinearLayout = find(R.id.ch_layout_bubble_link_buttons)

    /**
     * The !! turns an id missing from the layout into a NullPointerException while the binding is
     * being built.
     */
    private fun <T : View> find(id: Int): T = rootView.findViewById<T>(id)!!

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChViewBubbleBinding {
            // Inflating against the parent without attaching lets the inflater make layout params
            // suited to that parent from the root's XML attributes.
            val root = inflater.inflate(R.layout.ch_view_bubble, parent, false) as LinearLayout
            // A null parent with attachToParent true attaches nothing.
            if (attachToParent) parent?.addView(root)
            return ChViewBubbleBinding(root)
        }
    }
}
