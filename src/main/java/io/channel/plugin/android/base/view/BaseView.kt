package io.channel.plugin.android.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.annotation.AttrRes
import androidx.viewbinding.ViewBinding

import io.channel.plugin.android.enumerate.BindingLifecycle

/**
 * A view whose content comes from a view binding, made by initBinding when the view is created, so
 * a subclass's init blocks can use it.
 */
abstract class BaseView<B : ViewBinding>(
    context: Context,
    attrs: AttributeSet?,
    @AttrRes defStyleAttr: Int,
) : FrameLayout(context, attrs, defStyleAttr) {
    val binding: B = initBinding()

    protected abstract fun initBinding(): B

    open fun getBindingLifecycle() = BindingLifecycle.VIEW
}
