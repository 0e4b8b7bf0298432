/*
 * Shows how a chat item fills both message views. The test builds an activity holding a bubble and
 * a popup, gives both the same item with text, an image, a PDF, a web page and two link buttons,
 * prints the texts each view displays, then taps one link button in each. It asserts nothing; the
 * listeners print what the views hand over.
 */
package io.channel.plugin.android.example

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.zoyi.channel.plugin.android.model.rest.Block
import com.zoyi.channel.plugin.android.model.rest.File
import com.zoyi.channel.plugin.android.model.rest.WebPage

import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.Button
import io.channel.plugin.android.presentation.common.message.model.ChatMessageContentItem
import io.channel.plugin.android.presentation.common.message.view.BubbleView
import io.channel.plugin.android.presentation.common.message.view.FullScreenPopupContentView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bubble = BubbleView(activity)
        val popup = FullScreenPopupContentView(activity)
        // Both views sit in one vertical layout set as the content, so they are attached and can
        // report isShown.
        activity.setContentView(LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; addView(bubble); addView(popup) })

        // Stamped five minutes ago, in milliseconds.
        val item = ChatMessageContentItem(
            "message-1", "Ada", "https://example.com/ada.png", System.currentTimeMillis() - 300_000,
            listOf(Block("Hello!"), Block("Here are our plans.")),
            listOf(File("plans.png", "https://example.com/plans.png", "image/png", 800, 600), File("plans.pdf", "https://example.com/plans.pdf", "application/pdf")),
            WebPage("https://example.com/pricing", "Pricing"),
            listOf(Button("See pricing", "green", Action("web", "https://example.com/pricing")), Button("Talk to us", "orange", Action("chat"))),
        )
        bubble.setOnLinkClickListener { println("bubble link clicked: $it") }
        bubble.setOnActionButtonClickListener { println("bubble button handed over: $it") }
        popup.setOnContentItemClickListener { println("popup handed over: $it") }
        bubble.setItem(item)
        popup.setItem(item)
        // Runs work posted to the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle()

        println("BubbleView shows: ${texts(bubble)}")
        println("FullScreenPopupContentView shows: ${texts(popup)}")
        bubble.binding.chLayoutBubbleLinkButtons.getChildAt(0).performClick()
        // The popup's second button is the chat action, which has no URL.
        popup.binding.chLayoutFullScreenPopupContentLinkButtons.getChildAt(1).performClick()
    }

    /**
     * Depth first, keeping the non-empty text of each shown TextView; a hidden view or ancestor
     * drops its whole subtree.
     */
    private fun texts(view: View): List<CharSequence> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
