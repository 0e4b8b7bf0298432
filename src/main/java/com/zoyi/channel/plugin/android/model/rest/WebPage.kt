/*
 * A linked web page: only url is required, the rest default to null, and its size makes it
 * Previewable.
 */
package com.zoyi.channel.plugin.android.model.rest

import com.zoyi.channel.plugin.android.model.entity.Previewable

data class WebPage(
    val url: String?,
    val title: String? = null,
    val previewUrl: String? = null,
    val publisher: String? = null,
    override val width: Int? = null,
    override val height: Int? = null,
) : Previewable
