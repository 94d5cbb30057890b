/*
 * Builds the statements Room runs to delete addon rows and to update addon and profile rows by id.
 * Room compiles the text from createQuery and calls bind for each entity, so the two switches must
 * agree on kind: createQuery picks the SQL, and bind fills its placeholders in the same order.
 * Kind 0 binds only the id. The update kinds bind every column, then the id again for the WHERE
 * clause.
 */
package app.data.query;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivetor.app.data.local.entity.AddonEntity;
import com.brivetor.app.data.local.entity.ProfileEntity;

/**
 * Room delete and update adapters of the addons and profiles tables, matched by primary key. kind
 * chooses both the SQL and the binding: 0 deletes an addon, 1 updates an addon, 27 updates a
 * profile, 28 is the update half of a profile upsert and 29 updates a profile unless a constraint
 * rejects it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EntityChangeAdapter extends EntityDeletionOrUpdateAdapter {
    // It is fixed at construction, so one instance always compiles the same SQL and binds the same
    // entity type.
    public final int kind;

    public EntityChangeAdapter(RoomDatabase roomDatabase, int kind) {
        super(roomDatabase);
        this.kind = kind;
    }

    // The profile kinds share this text after their conflict keyword, and the profile branch of
    // bind fills its eight placeholders.
    private static final String PROFILE_SET = " `profiles` SET `id` = ?,`name` = ?,`avatarKey` = ?,`avatarUrl` = ?,`kind` = ?,`position` = ?,`createdAtMillis` = ? WHERE `id` = ?";

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `addons` WHERE `id` = ?";
            case 1:
                return "UPDATE OR ABORT `addons` SET `id` = ?,`manifestUrl` = ?,`baseUrl` = ?,`addonId` = ?,`name` = ?,`description` = ?,`version` = ?,`types` = ?,`resources` = ?,`catalogs` = ?,`enabled` = ?,`position` = ?,`addedAtMillis` = ? WHERE `id` = ?";
            case 27:
                return "UPDATE OR ABORT" + PROFILE_SET;
            case 28:
                return "UPDATE" + PROFILE_SET;
            // Any kind other than 0, 1, 27 and 28 lands here. OR IGNORE leaves a row unchanged
            // when its new values break a constraint, while OR ABORT makes the statement fail.
            default:
                return "UPDATE OR IGNORE" + PROFILE_SET;
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        switch (this.kind) {
            case 0:
                statement.bindLong(1, ((AddonEntity) entity).getId());
                return;
            // There are fourteen placeholders: the thirteen columns, then the id for the WHERE
            // clause.
            case 1: {
                AddonEntity addon = (AddonEntity) entity;
                statement.bindLong(1, addon.getId());
                statement.bindString(2, addon.getManifestUrl());
                statement.bindString(3, addon.getBaseUrl());
                statement.bindString(4, addon.getAddonId());
                statement.bindString(5, addon.getName());
                bindNullable(statement, 6, addon.getDescription());
                bindNullable(statement, 7, addon.getVersion());
                statement.bindString(8, addon.getTypes());
                statement.bindString(9, addon.getResources());
                statement.bindString(10, addon.getCatalogs());
                // The boolean is stored as 1 or 0.
                statement.bindLong(11, addon.getEnabled() ? 1L : 0L);
                statement.bindLong(12, addon.getPosition());
                statement.bindLong(13, addon.getAddedAtMillis());
                // The id is written back unchanged, so an addon with id 7 binds 7 at both 1 and 14
                // and keeps its key.
                statement.bindLong(14, addon.getId());
                return;
            }
            // Every kind other than 0 and 1 binds a profile, so any other entity here fails the
            // cast.
            default: {
                ProfileEntity profile = (ProfileEntity) entity;
                statement.bindLong(1, profile.getId());
                statement.bindString(2, profile.getName());
                statement.bindString(3, profile.getAvatarKey());
                bindNullable(statement, 4, profile.getAvatarUrl());
                statement.bindString(5, profile.getKind());
                statement.bindLong(6, profile.getPosition());
                statement.bindLong(7, profile.getCreatedAtMillis());
                statement.bindLong(8, profile.getId());
            }
        }
    }

    // Nullable columns come through here so that a null becomes SQL NULL instead of reaching
    // bindString.
    private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
