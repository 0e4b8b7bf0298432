/*
 * Badge counts, capped when limit is set: 100 becomes 99+.
 */
package com.zoyi.channel.plugin.android.util

object Utils {
    @JvmStatic
    fun getCount(count: Int, limit: Boolean): String = if (limit && count > 99) "99+" else count.toString()
}
