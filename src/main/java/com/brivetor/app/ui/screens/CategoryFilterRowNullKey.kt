package com.brivetor.app.ui.screens

/** Default content type for the category row items: none. */
object CategoryFilterRowNullKey : Function1<Any?, Void?> {
    /**
     * Returning null gives every category item the same content type.
     */
    override fun invoke(item: Any?): Void? = null

}
