package io.channel.plugin.android.util

import com.zoyi.channel.plugin.android.model.rest.File

/** The order in which a message's files are shown: images before videos, each by name. */
val fileComparator: Comparator<File> = compareBy({ it.isVideo }, { it.name })
