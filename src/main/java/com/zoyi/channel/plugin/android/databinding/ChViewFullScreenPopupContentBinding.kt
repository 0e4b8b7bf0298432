/*
 * Inflates the full-screen popup content layout and binds its named views once, eagerly, so the
 * popup view and the tests read them as typed properties. A binding is made only through the
 * companion's inflate, which inflates detached and then adds the root to the parent itself when
 * asked.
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
import androidx.viewpager2.widget.ViewPager2

import com.zoyi.channel.plugin.android.R
import com.zoyi.channel.plugin.android.view.BlocksTextView

/** Binding of layout/ch_view_full_screen_popup_content.xml, as view binding would generate it. */
class ChViewFullScreenPopupContentBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    /**
     * ViewPager2 keeps its pages in an internal RecyclerView, its first child, which is why the
     * tests reach page holders through getChildAt(0).
     */
    val chViewFullScreenPopupContentMedia: ViewPager2 = find(R.id.ch_view_full_screen_popup_content_media)
    val chLayoutFullScreenPopupContentImageMultiple: FrameLayout = find(R.id.ch_layout_full_screen_popup_content_image_multiple)
    val chTextFullScreenPopupContentImageMultiple: TextView = find(R.id.ch_text_full_screen_popup_content_image_multiple)
    /**
     * The volume control is this FrameLayout; the icon inside it is a separate ImageView, whose
     * drawable the tests read.
     */
    val chButtonFullScreenPopupContentVolume: FrameLayout = find(R.id.ch_button_full_screen_popup_content_volume)
    val chImageFullScreenPopupContentVolume: ImageView = find(R.id.ch_image_full_screen_popup_content_volume)
    val chLayoutFullScreenPopupContentProfile: LinearLayout = find(R.id.ch_layout_full_screen_popup_content_profile)
    val chTextFullScreenPopupContentName: TextView = find(R.id.ch_text_full_screen_popup_content_name)
    val chTextFullScreenPopupContentTime: TextView = find(R.id.ch_text_full_screen_popup_content_time)
    val chLayoutFullScreenPopupContentBody: LinearLayout = find(R.id.ch_layout_full_screen_popup_content_body)
    val chLayoutFullScreenPopupContentMessage: LinearLayout = find(R.id.ch_layout_full_screen_popup_content_message)
    val chViewFullScreenPopupContentMessage: BlocksTextView = find(R.id.ch_view_full_screen_popup_content_message)
    val chTextFullScreenPopupContentWebPageLink: TextView = find(R.id.ch_text_full_screen_popup_content_web_page_link)
    val chTextFullScreenPopupContentFileName: TextView = find(R.id.ch_text_full_screen_popup_content_file_name)
    val chLayoutFullScreenPopupContentLinkButtons: LinearLayout = find(R.id.ch_layout_full_screen_popup_content_link_buttons)

    /**
     * A missing id fails with a NullPointerException during construction, before any property is
     * usable.
     */
    private fun <T : View> find(id: Int): T = rootView.findViewById<T>(id)!!

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChViewFullScreenPopupContentBinding {
            // Detached inflation keeps layout params derived from the parent's type; the root
            // joins the parent only on the next line.
            val root = inflater.inflate(R.layout.ch_view_full_screen_popup_content, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return ChViewFullScreenPopupContentBinding(root)
        }
    }
}
