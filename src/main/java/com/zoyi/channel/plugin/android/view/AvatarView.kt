/*
 * An ImageView that shows a profile's avatar picture through Glide.
 */
package com.zoyi.channel.plugin.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.zoyi.channel.plugin.android.manager.GlideManager

import io.channel.plugin.android.model.entity.ProfileEntity

class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ImageView(context, attrs) {
    fun set(profile: ProfileEntity) {
        // Loading into this view cancels its earlier Glide request, so a reused view ends with the
        // latest avatar.
        GlideManager.with(context).load(profile.avatarUrl).into(this)
    }
}
