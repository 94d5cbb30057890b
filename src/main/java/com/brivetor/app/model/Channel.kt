/*
 * One playlist entry; only name and url are required, and Serializable allows Java serialization.
 */
package com.brivetor.app.model

import java.io.Serializable

data class Channel(
    val name: String,
    val url: String,
    val logo: String = "",
    val group: String = "",
    val tvgId: String = "",
    val tvgName: String = "",
    val streamType: String = "",
    val addedAt: Long = 0L
) : Serializable
