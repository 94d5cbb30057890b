/*
 * Splits one edit session across the two stores of a RoutedPreferences, routing each put and
 * remove by the same prefix rule used for reads. When both stores are one object, a single editor
 * serves both and is flushed once.
 */
package app.core

import android.content.SharedPreferences

class RoutingEditor(val router: RoutedPreferences) : SharedPreferences.Editor {

    /**
     * Editors are opened at construction, so every change made through this object batches into
     * them until commit or apply.
     */
    val deviceEditor =
        router.device.edit()

    val secondaryEditor =
        if (router.secondaryPrefs !== router.device)
            router.secondaryPrefs.edit()
        else
            deviceEditor

    /**
     * This compares the routed store by identity, matching how RoutedPreferences chose it.
     */
    fun editorFor(key: String): SharedPreferences.Editor =
        if (router.prefsFor(key) === router.device) deviceEditor else secondaryEditor

    override fun putString(key: String, value: String?): SharedPreferences.Editor = apply {
        editorFor(key).putString(key, value)
    }

    override fun putStringSet(key: String, values: Set<String>?): SharedPreferences.Editor = apply {
        editorFor(key).putStringSet(key, values)
    }

    override fun putInt(key: String, value: Int): SharedPreferences.Editor = apply {
        editorFor(key).putInt(key, value)
    }

    override fun putLong(key: String, value: Long): SharedPreferences.Editor = apply {
        editorFor(key).putLong(key, value)
    }

    override fun putFloat(key: String, value: Float): SharedPreferences.Editor = apply {
        editorFor(key).putFloat(key, value)
    }

    override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor = apply {
        editorFor(key).putBoolean(key, value)
    }

    override fun remove(key: String): SharedPreferences.Editor = apply {
        editorFor(key).remove(key)
    }

    /**
     * Only secondaryEditor is cleared, so when the stores differ, keys routed to device survive a
     * clear.
     */
    override fun clear(): SharedPreferences.Editor = apply {
        secondaryEditor.clear()
    }

    override fun commit(): Boolean {

        // Both editors are always committed, even if the first fails; the results are combined
        // only afterwards.
        val deviceCommitted = deviceEditor.commit()

        // When the editor is shared, it was already committed above, so a second commit is skipped
        // and counts as success.
        val secondaryCommitted =
            if (secondaryEditor === deviceEditor)
                true
            else
                secondaryEditor.commit()

        return deviceCommitted && secondaryCommitted
    }

    override fun apply() {

        deviceEditor.apply()

        // A shared editor was already applied, so it is not applied twice.
        if (secondaryEditor !== deviceEditor)
            secondaryEditor.apply()
    }
}
