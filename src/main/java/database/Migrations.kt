/*
 * Declares twenty-three schema migrations as JVM fields, one for each consecutive version pair
 * from 4 to 27. Each is built from its from-version, its to-version and a step number.
 */
package database

import app.db.VersionMigration

/**
 * The schema steps from version 4 to 27 that the database builder registers (versions 1 to 3 are
 * dropped and rebuilt instead). Each step is one VersionMigration; its step number selects the
 * schema change in VersionMigration.migrate.
 */
object Migrations {
    /**
     * The six steps that end at version 10 or below take the highest step numbers, 17 to 22. For
     * example, 4 to 5 is step 17 and 9 to 10 is step 22.
     */
    @JvmField val MIGRATION_4_5 = VersionMigration(4, 5, 17)
    @JvmField val MIGRATION_5_6 = VersionMigration(5, 6, 18)
    @JvmField val MIGRATION_6_7 = VersionMigration(6, 7, 19)
    @JvmField val MIGRATION_7_8 = VersionMigration(7, 8, 20)
    @JvmField val MIGRATION_8_9 = VersionMigration(8, 9, 21)
    @JvmField val MIGRATION_9_10 = VersionMigration(9, 10, 22)
    /**
     * From here on the step numbers restart at 0 and rise by one per version, so each equals the
     * from-version minus 10. For example, 26 to 27 is step 16.
     */
    @JvmField val MIGRATION_10_11 = VersionMigration(10, 11, 0)
    @JvmField val MIGRATION_11_12 = VersionMigration(11, 12, 1)
    @JvmField val MIGRATION_12_13 = VersionMigration(12, 13, 2)
    @JvmField val MIGRATION_13_14 = VersionMigration(13, 14, 3)
    @JvmField val MIGRATION_14_15 = VersionMigration(14, 15, 4)
    @JvmField val MIGRATION_15_16 = VersionMigration(15, 16, 5)
    @JvmField val MIGRATION_16_17 = VersionMigration(16, 17, 6)
    @JvmField val MIGRATION_17_18 = VersionMigration(17, 18, 7)
    @JvmField val MIGRATION_18_19 = VersionMigration(18, 19, 8)
    @JvmField val MIGRATION_19_20 = VersionMigration(19, 20, 9)
    @JvmField val MIGRATION_20_21 = VersionMigration(20, 21, 10)
    @JvmField val MIGRATION_21_22 = VersionMigration(21, 22, 11)
    @JvmField val MIGRATION_22_23 = VersionMigration(22, 23, 12)
    @JvmField val MIGRATION_23_24 = VersionMigration(23, 24, 13)
    @JvmField val MIGRATION_24_25 = VersionMigration(24, 25, 14)
    @JvmField val MIGRATION_25_26 = VersionMigration(25, 26, 15)
    @JvmField val MIGRATION_26_27 = VersionMigration(26, 27, 16)
}
