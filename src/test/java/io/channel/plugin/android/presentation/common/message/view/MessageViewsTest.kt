/*
 * Robolectric tests that drive the bubble and the full-screen popup through setItem and check what
 * their bindings show, which intents start and what the click listeners receive. Each view is
 * built lazily and made the activity's content when first used, and listeners append to sent,
 * which the tests compare whole. Items are stamped five minutes ago, so English times read 5
 * minutes ago. One test checks the URL, string and colour rules the views rely on.
 */
package io.channel.plugin.android.presentation.common.message.view

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.zoyi.channel.plugin.android.R
import com.zoyi.channel.plugin.android.enumerate.LinkButtonColor
import com.zoyi.channel.plugin.android.model.rest.Block
import com.zoyi.channel.plugin.android.model.rest.File
import com.zoyi.channel.plugin.android.model.rest.WebPage
import com.zoyi.channel.plugin.android.open.option.Language
import com.zoyi.channel.plugin.android.util.ResUtils

import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.Button
import io.channel.plugin.android.model.api.MessageMeet
import io.channel.plugin.android.model.api.MessageMeet.State
import io.channel.plugin.android.presentation.common.message.model.BadgeItem
import io.channel.plugin.android.presentation.common.message.model.ChatMessageContentItem
import io.channel.plugin.android.presentation.common.message.view.FullScreenPopupContentView.ContentItem
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.util.UrlUtils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageViewsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * setContentView replaces the content, so only the view a test touches is attached.
     */
    private val bubble by lazy { BubbleView(activity).also { activity.setContentView(it) } }
    private val popup by lazy { FullScreenPopupContentView(activity).also { activity.setContentView(it) } }
    private val b by lazy { bubble.binding }
    private val p by lazy { popup.binding }
    /**
     * Everything handed to a listener, in arrival order.
     */
    private val sent = mutableListOf<Any>()
    private val image = file("a.png", "image/png")
    private val video = file("b.mp4", "video/mp4")
    private val pdf = file("c.pdf", "application/pdf")
    private val button = Button("Go", "red", Action("web", "https://example.com/go"))

    private fun file(name: String, type: String, width: Int? = null, height: Int? = null) =
        File(name, "https://example.com/$name", type, width, height)

    /**
     * Every item has id m1 and no avatar URL; arguments left out stay null.
     */
    private fun item(
        name: String? = "Ada",
        blocks: List<Block>? = null,
        files: List<File>? = null,
        webPage: WebPage? = null,
        buttons: List<Button>? = null,
        meet: MessageMeet? = null,
        badge: BadgeItem? = null,
        isAi: Boolean = false,
    ) = ChatMessageContentItem("m1", name, null, System.currentTimeMillis() - 300_000, blocks, files, webPage, buttons, meet, badge, isAi)

    /**
     * Runs tasks waiting on the main looper so posted work settles before the checks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Takes the text between model= and the next comma in the string form of Glide's tag on the
     * view, the URL the view was asked to load.
     */
    private fun glideUrl(view: View) = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        .toString().substringAfter("model=").substringBefore(",")

    /**
     * Consumes the next started activity and checks that it is a view intent for the URL.
     */
    private fun assertOpened(url: String) = shadowOf(activity).nextStartedActivity.run {
        assertEquals(Intent.ACTION_VIEW, action)
        assertEquals(url, dataString)
    }

    /**
     * The pager's inner RecyclerView holds each page inside the adapter's FrameLayout wrapper; the
     * !! fails for a position not laid out.
     */
    private fun pageAt(position: Int): View {
        idle()
        val pages = p.chViewFullScreenPopupContentMedia.getChildAt(0) as RecyclerView
        return (pages.findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup).getChildAt(0)
    }

    /**
     * The resource id the volume icon's drawable was created from.
     */
    private fun volumeIcon() = shadowOf(p.chImageFullScreenPopupContentVolume.drawable).createdFromResId

    @Test
    fun b1TextMessage() {
        // A null name shows as Unknown, and the two blocks join with a newline.
        bubble.setItem(item(name = null, blocks = listOf(Block("Hi"), Block("there"))))
        assertEquals("Unknown", b.chTextBubbleName.text.toString())
        assertEquals("5 minutes ago", b.chTextBubbleTime.text.toString())
        assertTrue(b.chAvatarBubble.isVisible)
        assertFalse(b.chImageBubbleAi.isVisible)
        assertEquals("Hi\nthere", b.chViewBubbleMessage.text.toString())

        // The language is set back at once because the store is one shared instance; the time text
        // keeps the Korean that was set when setItem ran.
        SettingsStore.get().language.set(Language.KOREAN)
        bubble.setItem(item(isAi = true))
        SettingsStore.get().language.set(Language.ENGLISH)
        assertEquals("5분 전", b.chTextBubbleTime.text.toString())
        assertTrue(b.chImageBubbleAi.isVisible)
    }

    @Test
    fun b2MediaPreview() {
        bubble.setItem(item(files = listOf(video, image)))
        // The expected thumbnail asks for the preview view's layout width and height.
        val size = b.chImageBubbleMedia.layoutParams.run { Point(width, height) }
        // Listed after the video, the image is still the one previewed, with no video icon.
        assertEquals(image.getThumbnailURL(size), glideUrl(b.chImageBubbleMedia))
        assertFalse(b.chIconBubbleMediaVideo.isVisible)
        bubble.setItem(item(files = listOf(video)))
        assertTrue(b.chIconBubbleMediaVideo.isVisible)

        // A YouTube web page's preview image wins over the image file and brings the YouTube icon.
        val youTube = WebPage("https://youtu.be/x", previewUrl = "https://example.com/p.png", publisher = "YouTube")
        bubble.setItem(item(files = listOf(image), webPage = youTube))
        assertEquals("https://example.com/p.png", glideUrl(b.chImageBubbleMedia))
        assertTrue(b.chIconBubbleMediaYoutube.isVisible)
        // A PDF is not previewable, so the whole media area hides.
        bubble.setItem(item(files = listOf(pdf)))
        assertFalse(b.chViewBubbleMedia.isVisible)
    }

    @Test
    fun b3WebPageLink() {
        bubble.setOnLinkClickListener { sent += it }
        // The title is shown when present; without one the link shows its URL.
        bubble.setItem(item(webPage = WebPage("https://example.com/x", "Title")))
        assertEquals("Title", b.chTextBubbleWebPageLink.text.toString())
        bubble.setItem(item(webPage = WebPage("https://example.com/x")))
        assertEquals("https://example.com/x", b.chTextBubbleWebPageLink.text.toString())
        // One tap both opens the URL and passes it to the link listener.
        b.chTextBubbleWebPageLink.performClick()
        assertOpened("https://example.com/x")
        assertEquals(listOf("https://example.com/x"), sent)
    }

    @Test
    fun b4MeetState() {
        // Four outbound calls in order: not engaged, live then closed, then engaged, live then
        // closed.
        val texts = listOf(null, 1L).flatMap { engagedAt ->
            listOf(State.LIVE, State.CLOSED).map { state ->
                val front = MessageMeet.Front(MessageMeet.Direction.OUTBOUND, engagedAt)
                bubble.setItem(item(meet = MessageMeet(front, state)))
                assertTrue(b.chViewBubbleMessage.isShown)
                b.chViewBubbleMessage.text.toString()
            }
        }
        // Calling… and Missed call when never engaged, In a call and Call ended once engaged.
        assertEquals(listOf("Calling…", "Missed call", "In a call", "Call ended"), texts)
    }

    @Test
    fun b5LinkButtons() {
        bubble.setOnActionButtonClickListener { sent += it }
        val buttons = listOf(button, Button("Chat", null, Action("chat")))
        bubble.setItem(item(buttons = buttons))
        // Setting the same buttons twice must still leave two, so the layout is refilled rather
        // than appended to.
        bubble.setItem(item(buttons = buttons))
        val layout = b.chLayoutBubbleLinkButtons
        assertEquals(2, layout.childCount)
        val go = layout.getChildAt(0) as TextView
        assertEquals("Go", go.text.toString())
        // The red colour name becomes a solid ch_red background.
        assertEquals(activity.getColor(R.color.ch_red), (go.background as ColorDrawable).color)
        // The chat button, with no colour and no URL, passes its action to the listener unchanged.
        layout.getChildAt(1).performClick()
        assertEquals(listOf(Action("chat")), sent)
    }

    @Test
    fun b6FileRow() {
        // Files without previews are listed a line each by name, with Unknown for the nameless
        // one.
        bubble.setItem(item(files = listOf(pdf, File(null, "https://example.com/f", "text/plain"))))
        assertEquals("c.pdf\nUnknown", b.chTextBubbleFileName.text.toString())
        // With text in the message, the file list hides.
        bubble.setItem(item(files = listOf(pdf), blocks = listOf(Block("See this"))))
        assertFalse(b.chTextBubbleFileName.isVisible)
    }

    @Test
    fun b7Badge() {
        // An alert shows its count with the unread dot hidden; 100 shows as 99+.
        bubble.setItem(item(badge = BadgeItem.Alert(7)))
        assertEquals("7", b.chBadgeBubbleAlert.text.toString())
        assertFalse(b.chBadgeBubbleUnread.isVisible)
        bubble.setItem(item(badge = BadgeItem.Alert(100)))
        assertEquals("99+", b.chBadgeBubbleAlert.text.toString())
        // Unread shows the dot alone, and no badge hides the badge area.
        bubble.setItem(item(badge = BadgeItem.Unread))
        assertTrue(b.chBadgeBubbleUnread.isVisible)
        assertFalse(b.chBadgeBubbleAlert.isVisible)
        bubble.setItem(item())
        assertFalse(b.chLayoutBubbleBadge.isVisible)
    }

    @Test
    fun rulesTheJobsRestOn() {
        // Each form gives the same id, including v after another parameter and a trailing query;
        // the URL serves as the assertion message.
        listOf("youtube.com/watch?v=a_B-1", "m.youtube.com/watch?t=3&v=a_B-1", "youtu.be/a_B-1?t=3", "youtube.com/embed/a_B-1")
            .forEach { assertEquals(it, "a_B-1", UrlUtils.getYouTubeVideoId("https://$it")) }
        // A matching path on another host gives no id.
        assertNull(UrlUtils.getYouTubeVideoId("https://example.com/watch?v=a_B-1"))
        // A key with no string resource comes back unchanged, an empty key included.
        assertEquals("ch.no_such_key", ResUtils.getString(activity, "ch.no_such_key"))
        assertEquals("", ResUtils.getString(activity, ""))
        // Colour names match in any case; an unknown one falls back to cyan.
        assertEquals(LinkButtonColor.GREEN, LinkButtonColor.fromString("Green"))
        assertEquals(LinkButtonColor.CYAN, LinkButtonColor.fromString("purple"))
    }

    @Test
    fun p1Content() {
        popup.setOnContentItemClickListener { sent += it }
        // A file without a preview keeps the message section, with the sender's name and time.
        popup.setItem(item(files = listOf(pdf)))
        assertTrue(p.chLayoutFullScreenPopupContentMessage.isVisible)
        assertTrue(p.chLayoutFullScreenPopupContentProfile.isVisible)
        assertEquals("Ada", p.chTextFullScreenPopupContentName.text.toString())
        assertEquals("5 minutes ago", p.chTextFullScreenPopupContentTime.text.toString())
        // An image alone hides the message section, and adding a link button hides the profile row
        // too.
        popup.setItem(item(files = listOf(image)))
        assertFalse(p.chLayoutFullScreenPopupContentMessage.isVisible)
        popup.setItem(item(files = listOf(image), buttons = listOf(button)))
        assertFalse(p.chLayoutFullScreenPopupContentProfile.isVisible)

        // Tapping the web page link opens it and reports it as a Link item.
        popup.setItem(item(webPage = WebPage("https://example.com/x")))
        p.chTextFullScreenPopupContentWebPageLink.performClick()
        assertOpened("https://example.com/x")
        assertEquals(listOf(ContentItem.Link("https://example.com/x")), sent)
    }

    @Test
    fun p2MediaPager() {
        popup.setOnContentItemClickListener { sent += it }
        val pager = p.chViewFullScreenPopupContentMedia
        // Three previewable files make three pages and a 1/3 counter.
        popup.setItem(item(files = listOf(file("d.mp4", "video/mp4"), video, image)))
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals("1/3", p.chTextFullScreenPopupContentImageMultiple.text.toString())
        (pageAt(0).parent as View).performClick()
        // The tap on the first page's wrapper has reported Media.
        assertEquals(listOf(ContentItem.Media), sent)
        // Moving to the second page updates the counter and plays only that page's video.
        pager.currentItem = 1
        idle()
        assertEquals("2/3", p.chTextFullScreenPopupContentImageMultiple.text.toString())
        assertTrue((pageAt(1) as VideoView).isPlaying)
        assertFalse((pageAt(2) as VideoView).isPlaying)

        // A single image's size sets the pager ratio, kept between 1:1 and 16:9: 300 by 400
        // becomes 1:1, 800 by 600 stays, 1920 by 800 becomes 16:9.
        val ratios = listOf(300 to 400, 800 to 600, 1920 to 800).map { (width, height) ->
            popup.setItem(item(files = listOf(file("e.png", "image/png", width, height))))
            (pager.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio
        }
        assertEquals(listOf("1:1", "800:600", "16:9"), ratios)
        // When a web page is present, it is the only page and the files are not shown.
        popup.setItem(item(files = listOf(image, video), webPage = WebPage("https://example.com/x", previewUrl = "https://example.com/p.png")))
        assertEquals(1, pager.adapter!!.itemCount)
    }

    @Test
    fun p3Volume() {
        popup.setOnContentItemClickListener { sent += it }
        // The volume button shows for a video but not for an image, nor when a non-YouTube web
        // page replaces the video.
        popup.setItem(item(files = listOf(image)))
        assertFalse(p.chButtonFullScreenPopupContentVolume.isVisible)
        popup.setItem(item(files = listOf(video)))
        assertTrue(p.chButtonFullScreenPopupContentVolume.isVisible)
        popup.setItem(item(files = listOf(video), webPage = WebPage("https://example.com/x", previewUrl = "https://example.com/p.png")))
        assertFalse(p.chButtonFullScreenPopupContentVolume.isVisible)

        // A YouTube page starts muted; tapping volume sets the volume-up icon, reloads the embed
        // with mute=0 and reports Volume.
        popup.setItem(item(webPage = WebPage("https://youtu.be/abc", previewUrl = "https://example.com/p.png")))
        assertTrue(p.chButtonFullScreenPopupContentVolume.isVisible)
        val page = shadowOf(pageAt(0) as WebView)
        assertEquals("https://www.youtube.com/embed/abc?autoplay=1&playsinline=1&mute=1", page.lastLoadedUrl)
        p.chButtonFullScreenPopupContentVolume.performClick()
        assertEquals(R.drawable.ch_icon_volume_up_filled, volumeIcon())
        assertTrue(page.lastLoadedUrl.endsWith("mute=0"))
        assertEquals(listOf(ContentItem.Volume), sent)
    }

    @Test
    fun p4LinkButton() {
        popup.setOnContentItemClickListener { sent += it }
        // A link button tap reports its action as an ActionButton item.
        popup.setItem(item(buttons = listOf(button)))
        p.chLayoutFullScreenPopupContentLinkButtons.getChildAt(0).performClick()
        assertEquals(listOf(ContentItem.ActionButton(button.action)), sent)
    }

    @Test
    fun p5FileRow() {
        // Files without previews are summarised by count, duplicates included.
        popup.setItem(item(files = listOf(pdf)))
        assertEquals("Sent a file", p.chTextFullScreenPopupContentFileName.text.toString())
        popup.setItem(item(files = listOf(pdf, pdf, file("f.zip", "application/zip"))))
        assertEquals("Sent 3 files", p.chTextFullScreenPopupContentFileName.text.toString())
    }

    @Test
    fun p6Reuse() {
        val pager = p.chViewFullScreenPopupContentMedia
        val media = item(files = listOf(video), buttons = listOf(button))
        // Setting the same item twice must leave one page-change callback registered.
        popup.setItem(media)
        popup.setItem(media)
        // Reflection into ViewPager2's private callback list, tied to its field names.
        val callbacks = ViewPager2::class.java.getDeclaredField("mExternalPageChangeCallbacks")
            .apply { isAccessible = true }.get(pager)
        val registered = callbacks.javaClass.getDeclaredField("mCallbacks").apply { isAccessible = true }
        assertEquals(1, (registered.get(callbacks) as List<*>).size)
        // Turning the volume on first shows that the next item resets it.
        p.chButtonFullScreenPopupContentVolume.performClick()

        // A text-only item leaves no pages or buttons, the volume-off icon and a hidden volume
        // button.
        popup.setItem(item(blocks = listOf(Block("Text only"))))
        assertEquals(0, pager.adapter?.itemCount ?: 0)
        assertEquals(0, p.chLayoutFullScreenPopupContentLinkButtons.childCount)
        assertEquals(R.drawable.ch_icon_volume_off_filled, volumeIcon())
        assertFalse(p.chButtonFullScreenPopupContentVolume.isVisible)
    }
}
