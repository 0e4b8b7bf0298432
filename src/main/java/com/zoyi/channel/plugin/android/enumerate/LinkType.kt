/*
 * The kinds of link an action can open; URL is the only one.
 */
package com.zoyi.channel.plugin.android.enumerate

enum class LinkType {
    URL,
}
