/*
 * Presents two SharedPreferences stores as one. Keys that start with any routedKeyPrefixes entry
 * belong to device, and all other keys belong to secondaryPrefs. Reads dispatch through prefsFor,
 * and edits go through a RoutingEditor that splits writes by the same rule. Listeners are attached
 * to both stores, but only once when both references are the same object.
 */
package app.core

import android.content.SharedPreferences

class RoutedPreferences(
        val device: SharedPreferences,
        val secondaryPrefs: SharedPreferences
) : SharedPreferences {

    /**
     * The match is a case-sensitive startsWith, so "device_id" goes to device while "theme" goes
     * to secondaryPrefs.
     */
    fun prefsFor(key: String): SharedPreferences {

        return if (routedKeyPrefixes.any { key.startsWith(it) })
            device
        else
            secondaryPrefs
    }

    /**
     * Each store contributes only the keys routing assigns to it, so a copy of a key left in the
     * other store stays hidden.
     */
    override fun getAll(): Map<String, *> {

        val combined =
            HashMap<String, Any?>()

        device.all.forEach { entry ->

            if (prefsFor(entry.key) === device)
                // Owned key sets never overlap, so the order of the two loops does not change the
                // result.
                combined[entry.key] = entry.value
        }

        secondaryPrefs.all.forEach { entry ->

            if (prefsFor(entry.key) === secondaryPrefs)
                combined[entry.key] = entry.value
        }

        return combined
    }

    override fun getString(
            key: String,
            defValue: String?
    ): String? = prefsFor(key).getString(key, defValue)

    override fun getStringSet(
            key: String,
            defValues: Set<String>?
    ): Set<String>? = prefsFor(key).getStringSet(key, defValues)

    override fun getInt(
            key: String,
            defValue: Int
    ): Int = prefsFor(key).getInt(key, defValue)

    override fun getLong(
            key: String,
            defValue: Long
    ): Long = prefsFor(key).getLong(key, defValue)

    override fun getFloat(
            key: String,
            defValue: Float
    ): Float = prefsFor(key).getFloat(key, defValue)

    override fun getBoolean(
            key: String,
            defValue: Boolean
    ): Boolean = prefsFor(key).getBoolean(key, defValue)

    override fun contains(key: String): Boolean =
        prefsFor(key).contains(key)

    /**
     * Each call creates a new RoutingEditor, which opens fresh editors on the stores.
     */
    override fun edit(): SharedPreferences.Editor =
        RoutingEditor(this)

    override fun registerOnSharedPreferenceChangeListener(
            listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) {

        device.registerOnSharedPreferenceChangeListener(
            listener
        )

        // Skipped when both references are the same object, so a listener is not registered twice.
        if (secondaryPrefs !== device)
            secondaryPrefs.registerOnSharedPreferenceChangeListener(
                listener
            )
    }

    override fun unregisterOnSharedPreferenceChangeListener(
            listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) {

        device.unregisterOnSharedPreferenceChangeListener(
            listener
        )

        // This mirrors registration, so the listener is removed once from a shared store.
        if (secondaryPrefs !== device)
            secondaryPrefs.unregisterOnSharedPreferenceChangeListener(
                listener
            )
    }

    companion object {

        // keys starting with one of these prefixes live in the device preferences
        val routedKeyPrefixes =
            listOf(

                "device_",
                "activation_",
                "passcode",
                "last_seen",

                "current_profile",
                "parent_pin",
                "last_sync_",
                "last_epg_",
                "epg_coverage_",
                "epg_link_report_",
                "server_clock_offset_",

                "catalog_backfill",
                "user_data_snapshot",
                "remote_settings_",
                "recording_destination",
                "recording_folder",
                "recording_smb",
                "provider_alert_ack_",
                "stalker_loaded_",
                "connection_limit_",
                "addon_source_"
            )
    }
}
