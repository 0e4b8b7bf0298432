/*
 * A TextView that shows message blocks as one text, a line each.
 */
package com.zoyi.channel.plugin.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.zoyi.channel.plugin.android.model.rest.Block

class BlocksTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TextView(context, attrs) {
    fun setBlocks(blocks: List<Block>) {
        // Null texts are dropped, so Hi, null, there gives two lines.
        text = blocks.mapNotNull { it.text }.joinToString("\n")
    }
}
