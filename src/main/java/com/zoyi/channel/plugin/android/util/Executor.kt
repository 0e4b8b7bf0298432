/*
 * Turns a link action into an activity launch; a URL becomes an ACTION_VIEW intent.
 */
package com.zoyi.channel.plugin.android.util

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.zoyi.channel.plugin.android.enumerate.LinkType

object Executor {
    @JvmStatic
    fun executeLinkAction(context: Context, url: String, linkType: LinkType) {
        when (linkType) {
            // NEW_TASK lets a non-activity context start the viewer; with no app for the URL,
            // startActivity throws ActivityNotFoundException.
            LinkType.URL -> context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
