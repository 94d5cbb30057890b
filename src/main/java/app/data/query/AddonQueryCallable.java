/*
 * Runs one of several read queries against the DAO's database and turns the cursor into an
 * AddonEntity, a list of them, or an Integer, with the variant fixed by caseIndex at construction.
 * call() opens a cursor through DBUtil.query, resolves every column index by name, maps the rows,
 * and closes the cursor in a finally block on every path. Variants 0, 3 and the default release
 * the prepared statement as soon as reading ends. Variants 1 and 2 keep the statement after call()
 * returns and leave the release to finalize(). No field changes after construction, so the object
 * holds no state that call() updates.
 */
package app.data.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.entity.AddonEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Bundles a DAO, an already bound query and a variant index; the query does not run until call().
 */
public final class AddonQueryCallable implements Callable {
    /**
     * 0 yields one entity or null, 1 yields an Integer from the first column, and 2, 3 or any
     * other value yields a list of entities; it also decides whether finalize() or call() releases
     * the statement.
     */
    public final int caseIndex;
    /**
     * Query with its arguments already bound; depending on caseIndex it is released either at the
     * end of call() or in finalize(), and must not be queried after release.
     */
    public final RoomSQLiteQuery $_statement;
    /**
     * Only its __db field is used here, as the database every variant queries.
     */
    public final AddonDao dao;

    /**
     * Arguments are stored as given, with no validation of the index; any unknown value later
     * falls to the default list path.
     */
    public AddonQueryCallable(AddonDao dao, RoomSQLiteQuery statement, int index) {
        this.caseIndex = index;
        this.dao = dao;
        this.$_statement = statement;
    }

    // Queries that do not release their statement after the call release it here
    @Override
    public void finalize() throws Throwable {
        // Only variants 1 and 2 release here, because their call() branches close just the cursor;
        // every other variant has already released in call() and goes straight to the superclass.
        switch (this.caseIndex) {
            case 1:
                this.$_statement.release();
                return;
            case 2:
                this.$_statement.release();
                return;
            default:
                super.finalize();
                return;
        }
    }

    /**
     * Each branch runs the query, maps the rows and returns the value; an exception from the query
     * or a column lookup propagates only after the finally block has closed the cursor.
     */
    @Override
    public Object call() {
        // These locals are declared once for all branches, and each branch assigns them before
        // reading them.
        Cursor _cursor;
        int _cursorIndexOfId;
        int _cursorIndexOfManifestUrl;
        int _cursorIndexOfBaseUrl;
        int _cursorIndexOfAddonId;
        int _cursorIndexOfName;
        int _cursorIndexOfDescription;
        int _cursorIndexOfVersion;
        int _cursorIndexOfTypes;
        int _cursorIndexOfResources;
        int _cursorIndexOfCatalogs;
        int _cursorIndexOfEnabled;
        int _cursorIndexOfPosition;
        int _cursorIndexOfAddedAtMillis;
        long id;
        String manifestUrl;
        String baseUrl;
        String addonId;
        String name;
        String description;
        String version;
        String types;
        String resources;
        String catalogs;
        boolean enabled;
        int position;
        long addedAtMillis;
        AddonEntity entity;
        ArrayList _result;
        switch (this.caseIndex) {
            case 0:
                // The false argument tells DBUtil not to copy the cursor into memory, and the null
                // passes no cancellation signal, so the query cannot be cancelled from here.
                _cursor = DBUtil.query(this.dao.__db, this.$_statement, false, null);
                try {
                    // getColumnIndexOrThrow throws if the result set lacks a named column, so a
                    // query that does not select all thirteen columns fails here instead of
                    // reading wrong positions; the finally still closes the cursor and releases
                    // the statement.
                    _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    _cursorIndexOfManifestUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestUrl");
                    _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
                    _cursorIndexOfAddonId = CursorUtil.getColumnIndexOrThrow(_cursor, "addonId");
                    _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
                    _cursorIndexOfResources = CursorUtil.getColumnIndexOrThrow(_cursor, "resources");
                    _cursorIndexOfCatalogs = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogs");
                    _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
                    _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                    _cursorIndexOfAddedAtMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "addedAtMillis");
                    // Only the first row is mapped and any further rows are ignored, so a query
                    // matching two rows returns whichever the cursor lists first; an empty result
                    // skips to the null branch.
                    if (_cursor.moveToFirst()) {
                        id = _cursor.getLong(_cursorIndexOfId);
                        manifestUrl = _cursor.getString(_cursorIndexOfManifestUrl);
                        baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
                        addonId = _cursor.getString(_cursorIndexOfAddonId);
                        name = _cursor.getString(_cursorIndexOfName);
                        // description and version are the only columns checked for SQL NULL; the
                        // other text columns are passed on straight from getString.
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            description = null;
                        } else {
                            description = _cursor.getString(_cursorIndexOfDescription);
                        }

                        if (_cursor.isNull(_cursorIndexOfVersion)) {
                            version = null;
                        } else {
                            version = _cursor.getString(_cursorIndexOfVersion);
                        }

                        types = _cursor.getString(_cursorIndexOfTypes);
                        resources = _cursor.getString(_cursorIndexOfResources);
                        catalogs = _cursor.getString(_cursorIndexOfCatalogs);
                        // SQLite has no boolean type, so the flag is read as an integer: 0 becomes
                        // false and any other value, for example 1 or -1, becomes true.
                        enabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                        position = _cursor.getInt(_cursorIndexOfPosition);
                        addedAtMillis = _cursor.getLong(_cursorIndexOfAddedAtMillis);
                        // Argument order mirrors the column reads above, so a change to the
                        // AddonEntity constructor order needs the same change here and in the
                        // three list branches.
                        entity = new AddonEntity(id, manifestUrl, baseUrl, addonId, name, description, version, types, resources, catalogs, enabled, position, addedAtMillis);
                    } else {
                        entity = null;
                    }
                } finally {
                    // Runs whether mapping succeeds or throws, so on this path the cursor is
                    // always closed and the statement always released.
                    _cursor.close();
                    this.$_statement.release();
                }

                // Null means the query matched no row.
                return entity;
            case 1:
                _cursor = DBUtil.query(this.dao.__db, this.$_statement, false, null);
                try {
                    // Reads column 0 of the first row as an int, so a row holding 5 gives 5; an
                    // empty result gives 0 rather than null, which means no row and a stored 0
                    // look the same.
                    return _cursor.moveToFirst() ? Integer.valueOf(_cursor.getInt(0)) : Integer.valueOf(0);
                } finally {
                    // Only the cursor is closed; the statement stays open for finalize().
                    _cursor.close();
                }
            case 2:
                _cursor = DBUtil.query(this.dao.__db, this.$_statement, false, null);
                try {
                    _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    _cursorIndexOfManifestUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestUrl");
                    _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
                    _cursorIndexOfAddonId = CursorUtil.getColumnIndexOrThrow(_cursor, "addonId");
                    _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
                    _cursorIndexOfResources = CursorUtil.getColumnIndexOrThrow(_cursor, "resources");
                    _cursorIndexOfCatalogs = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogs");
                    _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
                    _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                    _cursorIndexOfAddedAtMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "addedAtMillis");
                    // Capacity is preset from the row count, so 3 rows give capacity 3; an empty
                    // result returns an empty list, not null.
                    _result = new ArrayList(_cursor.getCount());

                    // A fresh cursor starts before the first row, so the first moveToNext lands on
                    // row 0 and the loop stops after the last row.
                    while (_cursor.moveToNext()) {
                        id = _cursor.getLong(_cursorIndexOfId);
                        manifestUrl = _cursor.getString(_cursorIndexOfManifestUrl);
                        baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
                        addonId = _cursor.getString(_cursorIndexOfAddonId);
                        name = _cursor.getString(_cursorIndexOfName);
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            description = null;
                        } else {
                            description = _cursor.getString(_cursorIndexOfDescription);
                        }

                        if (_cursor.isNull(_cursorIndexOfVersion)) {
                            version = null;
                        } else {
                            version = _cursor.getString(_cursorIndexOfVersion);
                        }

                        types = _cursor.getString(_cursorIndexOfTypes);
                        resources = _cursor.getString(_cursorIndexOfResources);
                        catalogs = _cursor.getString(_cursorIndexOfCatalogs);
                        enabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                        position = _cursor.getInt(_cursorIndexOfPosition);
                        addedAtMillis = _cursor.getLong(_cursorIndexOfAddedAtMillis);
                        // Entities are appended in cursor order, so the list keeps whatever row
                        // order the query produced.
                        _result.add(new AddonEntity(id, manifestUrl, baseUrl, addonId, name, description, version, types, resources, catalogs, enabled, position, addedAtMillis));
                    }
                } finally {
                    // The statement is not released here; this variant leaves it to finalize().
                    _cursor.close();
                }

                return _result;
            // Maps rows exactly like variant 2 but also releases the statement in its finally
            // block.
            case 3:
                _cursor = DBUtil.query(this.dao.__db, this.$_statement, false, null);
                try {
                    _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    _cursorIndexOfManifestUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestUrl");
                    _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
                    _cursorIndexOfAddonId = CursorUtil.getColumnIndexOrThrow(_cursor, "addonId");
                    _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
                    _cursorIndexOfResources = CursorUtil.getColumnIndexOrThrow(_cursor, "resources");
                    _cursorIndexOfCatalogs = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogs");
                    _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
                    _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                    _cursorIndexOfAddedAtMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "addedAtMillis");
                    _result = new ArrayList(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        id = _cursor.getLong(_cursorIndexOfId);
                        manifestUrl = _cursor.getString(_cursorIndexOfManifestUrl);
                        baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
                        addonId = _cursor.getString(_cursorIndexOfAddonId);
                        name = _cursor.getString(_cursorIndexOfName);
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            description = null;
                        } else {
                            description = _cursor.getString(_cursorIndexOfDescription);
                        }

                        if (_cursor.isNull(_cursorIndexOfVersion)) {
                            version = null;
                        } else {
                            version = _cursor.getString(_cursorIndexOfVersion);
                        }

                        types = _cursor.getString(_cursorIndexOfTypes);
                        resources = _cursor.getString(_cursorIndexOfResources);
                        catalogs = _cursor.getString(_cursorIndexOfCatalogs);
                        enabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                        position = _cursor.getInt(_cursorIndexOfPosition);
                        addedAtMillis = _cursor.getLong(_cursorIndexOfAddedAtMillis);
                        _result.add(new AddonEntity(id, manifestUrl, baseUrl, addonId, name, description, version, types, resources, catalogs, enabled, position, addedAtMillis));
                    }
                } finally {
                    _cursor.close();
                    // After this release the same instance must not run its query again.
                    this.$_statement.release();
                }

                return _result;
            // Any caseIndex other than 0 to 3, negatives included, takes this list path and
            // releases its statement like variant 3.
            default:
                _cursor = DBUtil.query(this.dao.__db, this.$_statement, false, null);
                try {
                    _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    _cursorIndexOfManifestUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestUrl");
                    _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
                    _cursorIndexOfAddonId = CursorUtil.getColumnIndexOrThrow(_cursor, "addonId");
                    _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
                    _cursorIndexOfResources = CursorUtil.getColumnIndexOrThrow(_cursor, "resources");
                    _cursorIndexOfCatalogs = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogs");
                    _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
                    _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                    _cursorIndexOfAddedAtMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "addedAtMillis");
                    _result = new ArrayList(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        id = _cursor.getLong(_cursorIndexOfId);
                        manifestUrl = _cursor.getString(_cursorIndexOfManifestUrl);
                        baseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
                        addonId = _cursor.getString(_cursorIndexOfAddonId);
                        name = _cursor.getString(_cursorIndexOfName);
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            description = null;
                        } else {
                            description = _cursor.getString(_cursorIndexOfDescription);
                        }

                        if (_cursor.isNull(_cursorIndexOfVersion)) {
                            version = null;
                        } else {
                            version = _cursor.getString(_cursorIndexOfVersion);
                        }

                        types = _cursor.getString(_cursorIndexOfTypes);
                        resources = _cursor.getString(_cursorIndexOfResources);
                        catalogs = _cursor.getString(_cursorIndexOfCatalogs);
                        enabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                        position = _cursor.getInt(_cursorIndexOfPosition);
                        addedAtMillis = _cursor.getLong(_cursorIndexOfAddedAtMillis);
                        _result.add(new AddonEntity(id, manifestUrl, baseUrl, addonId, name, description, version, types, resources, catalogs, enabled, position, addedAtMillis));
                    }
                } finally {
                    _cursor.close();
                    this.$_statement.release();
                }

                return _result;
        }
    }
}
