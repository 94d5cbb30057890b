package com.brivetor.app.ui.screens

/** Default content type for the channel grid items: none. */
object ChannelsGridNullKey : Function1<Any?, Void?> {
    /**
     * Returning null gives every channel card the same content type.
     */
    override fun invoke(item: Any?): Void? = null

}
