/*
 * One piece of message text; a null text is skipped when shown.
 */
package com.zoyi.channel.plugin.android.model.rest

data class Block(val text: String?)
