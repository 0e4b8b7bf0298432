/*
 * When a view binding lives; VIEW, the base view's default, is the only value.
 */
package io.channel.plugin.android.enumerate

enum class BindingLifecycle {
    VIEW,
}
