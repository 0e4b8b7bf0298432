package com.zoyi.channel.plugin.android.model.rest

import android.graphics.Point
import android.net.Uri

import com.zoyi.channel.plugin.android.model.entity.Previewable

data class File(
    val name: String?,
    val url: String?,
    /** The MIME type, such as image/png or video/mp4. */
    val type: String?,
    override val width: Int? = null,
    override val height: Int? = null,
) : Previewable {
    val isVideo: Boolean
        get() = type?.startsWith("video/") == true

    fun isPreviewable() = isVideo || type?.startsWith("image/") == true

    /** The file's URL asking its server for a copy that fits the given size. */
    fun getThumbnailURL(size: Point): String? = url?.let {
        Uri.parse(it).buildUpon()
            .appendQueryParameter("width", size.x.toString())
            .appendQueryParameter("height", size.y.toString())
            .build()
            .toString()
    }
}
