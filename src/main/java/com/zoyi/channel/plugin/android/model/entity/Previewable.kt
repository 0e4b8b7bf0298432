/*
 * Shape of items shown as media: a width and height, either possibly unknown.
 */
package com.zoyi.channel.plugin.android.model.entity

interface Previewable {
    val width: Int?
    val height: Int?
}
