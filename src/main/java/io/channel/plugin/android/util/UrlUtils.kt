package io.channel.plugin.android.util

object UrlUtils {
    private val youTubeVideoId = Regex("""(?:youtube\.com/(?:watch\?(?:\S*&)?v=|embed/)|youtu\.be/)([\w-]+)""")

    /** The video id of a YouTube watch?v=, youtu.be/ or embed/ URL; null for any other URL. */
    @JvmStatic
    fun getYouTubeVideoId(url: String?): String? = url?.let { youTubeVideoId.find(it)?.groupValues?.get(1) }
}
