/*
 * Runs a prepared Room query on the channel DAO's database and turns each result row into an
 * object, returning them as an ArrayList. The kind field picks how rows are mapped. Kinds 0, 1 and
 * 2 share one by-name mapping into ChannelEntity and differ only in the statement the caller
 * supplies. Any other kind reads four columns by position into NameRow. Every branch closes its
 * cursor and releases the statement before returning, so one instance serves a single call.
 */
package app.data.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.brivetor.app.data.local.IptvDatabase_Impl;
import com.brivetor.app.data.local.entity.ChannelEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The Callable is raw, so call() returns Object and the caller has to cast the result to a List;
 * the query runs on whatever thread invokes call().
 */
public final class ChannelListQuery implements Callable {
    /**
     * Selects the mapping branch in call(): 0, 1 and 2 give ChannelEntity rows, and every other
     * value gives NameRow rows.
     */
    public final int kind;
    /**
     * Supplies the database the query runs against, through its database field.
     */
    public final ChannelDao dao;
    /**
     * Consumed by call(): each branch releases it in its finally, so it cannot be run again after
     * the first call.
     */
    public final RoomSQLiteQuery statement;

    public ChannelListQuery(ChannelDao dao, RoomSQLiteQuery statement, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public final Object call() {
        int kind = this.kind;
        ChannelDao channelDao = this.dao;
        RoomSQLiteQuery statement = this.statement;
        // Cases 0, 1 and 2 run identical code, so a change to the ChannelEntity mapping has to be
        // made in all three.
        switch (kind) {
            case 0: {
                IptvDatabase_Impl database = channelDao.database;
                // Passes false so the cursor is not copied and null so no cancellation signal is
                // used; rows are read straight from the database cursor on the current thread.
                Cursor query = DBUtil.query(database, statement, false, null);
                try {
                    // Columns are looked up by name once, before the loop. If the result lacks any
                    // of these thirteen columns, this throws before any row is read, so the
                    // query's SELECT list must include all of them in any order.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int playlistIdIndex = CursorUtil.getColumnIndexOrThrow(query, "playlistId");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "name");
                    int logoUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "logoUrl");
                    int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(query, "categoryId");
                    int streamUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "streamUrl");
                    int epgChannelIdIndex = CursorUtil.getColumnIndexOrThrow(query, "epgChannelId");
                    int epgManualIndex = CursorUtil.getColumnIndexOrThrow(query, "epgManual");
                    int providerLogoUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "providerLogoUrl");
                    int logoManualIndex = CursorUtil.getColumnIndexOrThrow(query, "logoManual");
                    int hasArchiveIndex = CursorUtil.getColumnIndexOrThrow(query, "hasArchive");
                    int archiveDurationDaysIndex = CursorUtil.getColumnIndexOrThrow(query, "archiveDurationDays");
                    int numberIndex = CursorUtil.getColumnIndexOrThrow(query, "number");
                    // getCount sizes the list to the row count up front; an empty result gives an
                    // empty list, never null.
                    ArrayList list = new ArrayList(query.getCount());
                    // The cursor starts before the first row, so the first moveToNext lands on row
                    // 0, and the loop ends when moveToNext returns false.
                    while (query.moveToNext()) {
                        String id = query.getString(idIndex);
                        long playlistId = query.getLong(playlistIdIndex);
                        String name = query.getString(nameIndex);
                        // Nullable text columns are checked with isNull so that a SQL NULL becomes
                        // a Java null; id, name and streamUrl are read without that check.
                        String logoUrl = query.isNull(logoUrlIndex) ? null : query.getString(logoUrlIndex);
                        String categoryId = query.isNull(categoryIdIndex) ? null : query.getString(categoryIdIndex);
                        String streamUrl = query.getString(streamUrlIndex);
                        String epgChannelId = query.isNull(epgChannelIdIndex) ? null : query.getString(epgChannelIdIndex);
                        int epgManualValue = query.getInt(epgManualIndex);
                        // SQLite has no boolean type, so flags are stored as integers: 0 maps to
                        // false, and any other value, such as 1 or 2, maps to true.
                        boolean epgManual = epgManualValue != 0;
                        String providerLogoUrl = query.isNull(providerLogoUrlIndex) ? null : query.getString(providerLogoUrlIndex);
                        int logoManualValue = query.getInt(logoManualIndex);
                        boolean logoManual = logoManualValue != 0;
                        int hasArchiveValue = query.getInt(hasArchiveIndex);
                        boolean hasArchive = hasArchiveValue != 0;
                        int archiveDurationDays = query.getInt(archiveDurationDaysIndex);
                        int number = query.getInt(numberIndex);
                        // The arguments must follow ChannelEntity's constructor order.
                        // Neighbouring values of one type, such as logoUrl and categoryId, would
                        // still compile if swapped, so keep this order when adding columns.
                        list.add(new ChannelEntity(id, playlistId, name, logoUrl, categoryId, streamUrl, epgChannelId, epgManual, providerLogoUrl, logoManual, hasArchive, archiveDurationDays, number));
                    }
                    return list;
                } finally {
                    // Runs on return and on any exception, including a missing-column error, so
                    // the cursor is closed and the statement released in every case.
                    query.close();
                    statement.release();
                }
            }
            // Same mapping as case 0, for the statement given with kind 1.
            case 1: {
                IptvDatabase_Impl database = channelDao.database;
                Cursor query = DBUtil.query(database, statement, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int playlistIdIndex = CursorUtil.getColumnIndexOrThrow(query, "playlistId");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "name");
                    int logoUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "logoUrl");
                    int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(query, "categoryId");
                    int streamUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "streamUrl");
                    int epgChannelIdIndex = CursorUtil.getColumnIndexOrThrow(query, "epgChannelId");
                    int epgManualIndex = CursorUtil.getColumnIndexOrThrow(query, "epgManual");
                    int providerLogoUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "providerLogoUrl");
                    int logoManualIndex = CursorUtil.getColumnIndexOrThrow(query, "logoManual");
                    int hasArchiveIndex = CursorUtil.getColumnIndexOrThrow(query, "hasArchive");
                    int archiveDurationDaysIndex = CursorUtil.getColumnIndexOrThrow(query, "archiveDurationDays");
                    int numberIndex = CursorUtil.getColumnIndexOrThrow(query, "number");
                    ArrayList list = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        String id = query.getString(idIndex);
                        long playlistId = query.getLong(playlistIdIndex);
                        String name = query.getString(nameIndex);
                        String logoUrl = query.isNull(logoUrlIndex) ? null : query.getString(logoUrlIndex);
                        String categoryId = query.isNull(categoryIdIndex) ? null : query.getString(categoryIdIndex);
                        String streamUrl = query.getString(streamUrlIndex);
                        String epgChannelId = query.isNull(epgChannelIdIndex) ? null : query.getString(epgChannelIdIndex);
                        int epgManualValue = query.getInt(epgManualIndex);
                        boolean epgManual = epgManualValue != 0;
                        String providerLogoUrl = query.isNull(providerLogoUrlIndex) ? null : query.getString(providerLogoUrlIndex);
                        int logoManualValue = query.getInt(logoManualIndex);
                        boolean logoManual = logoManualValue != 0;
                        int hasArchiveValue = query.getInt(hasArchiveIndex);
                        boolean hasArchive = hasArchiveValue != 0;
                        int archiveDurationDays = query.getInt(archiveDurationDaysIndex);
                        int number = query.getInt(numberIndex);
                        list.add(new ChannelEntity(id, playlistId, name, logoUrl, categoryId, streamUrl, epgChannelId, epgManual, providerLogoUrl, logoManual, hasArchive, archiveDurationDays, number));
                    }
                    return list;
                } finally {
                    query.close();
                    statement.release();
                }
            }
            // Same mapping again, for kind 2.
            case 2: {
                IptvDatabase_Impl database = channelDao.database;
                Cursor query = DBUtil.query(database, statement, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int playlistIdIndex = CursorUtil.getColumnIndexOrThrow(query, "playlistId");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "name");
                    int logoUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "logoUrl");
                    int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(query, "categoryId");
                    int streamUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "streamUrl");
                    int epgChannelIdIndex = CursorUtil.getColumnIndexOrThrow(query, "epgChannelId");
                    int epgManualIndex = CursorUtil.getColumnIndexOrThrow(query, "epgManual");
                    int providerLogoUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "providerLogoUrl");
                    int logoManualIndex = CursorUtil.getColumnIndexOrThrow(query, "logoManual");
                    int hasArchiveIndex = CursorUtil.getColumnIndexOrThrow(query, "hasArchive");
                    int archiveDurationDaysIndex = CursorUtil.getColumnIndexOrThrow(query, "archiveDurationDays");
                    int numberIndex = CursorUtil.getColumnIndexOrThrow(query, "number");
                    ArrayList list = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        String id = query.getString(idIndex);
                        long playlistId = query.getLong(playlistIdIndex);
                        String name = query.getString(nameIndex);
                        String logoUrl = query.isNull(logoUrlIndex) ? null : query.getString(logoUrlIndex);
                        String categoryId = query.isNull(categoryIdIndex) ? null : query.getString(categoryIdIndex);
                        String streamUrl = query.getString(streamUrlIndex);
                        String epgChannelId = query.isNull(epgChannelIdIndex) ? null : query.getString(epgChannelIdIndex);
                        int epgManualValue = query.getInt(epgManualIndex);
                        boolean epgManual = epgManualValue != 0;
                        String providerLogoUrl = query.isNull(providerLogoUrlIndex) ? null : query.getString(providerLogoUrlIndex);
                        int logoManualValue = query.getInt(logoManualIndex);
                        boolean logoManual = logoManualValue != 0;
                        int hasArchiveValue = query.getInt(hasArchiveIndex);
                        boolean hasArchive = hasArchiveValue != 0;
                        int archiveDurationDays = query.getInt(archiveDurationDaysIndex);
                        int number = query.getInt(numberIndex);
                        list.add(new ChannelEntity(id, playlistId, name, logoUrl, categoryId, streamUrl, epgChannelId, epgManual, providerLogoUrl, logoManual, hasArchive, archiveDurationDays, number));
                    }
                    return list;
                } finally {
                    query.close();
                    statement.release();
                }
            }
            // Any kind other than 0, 1 or 2 lands here and builds NameRow objects instead of
            // ChannelEntity ones.
            default: {
                IptvDatabase_Impl database = channelDao.database;
                Cursor query = DBUtil.query(database, statement, false, null);
                try {
                    // Values are read by position rather than by name, so the statement must
                    // select id, playlistId, name and logoUrl as its first four columns, in that
                    // order.
                    ArrayList list = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        String id = query.getString(0);
                        long playlistId = query.getLong(1);
                        String name = query.getString(2);
                        // Only column 3 is checked for NULL; a NULL there becomes a Java null
                        // logoUrl.
                        String logoUrl = query.isNull(3) ? null : query.getString(3);
                        list.add(new NameRow(id, playlistId, name, logoUrl));
                    }
                    return list;
                } finally {
                    query.close();
                    statement.release();
                }
            }
        }
    }
}
