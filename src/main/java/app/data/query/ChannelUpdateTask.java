/*
 * Builds and runs one UPDATE on the channels table for a list of channel ids within one playlist,
 * inside a transaction. Kind 0 writes a new epgChannelId; any other kind writes a new logoUrl
 * after saving the old one. The SQL is built on each call because the IN list grows with the
 * number of ids.
 */
package app.data.query;

import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivetor.app.data.local.IptvDatabase_Impl;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class ChannelUpdateTask implements Callable<Object> {
    public final int kind;
    /**
     * Ids of the channels to update; each is bound as text, with one placeholder per entry.
     */
    public final List ids;
    /**
     * The new epgChannelId for kind 0, or the new logoUrl otherwise; it is bound as the first
     * argument.
     */
    public final String value;
    public final long playlistId;
    public final ChannelDao dao;

    public ChannelUpdateTask(ChannelDao dao, List ids, String value, long playlistId, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.ids = ids;
        this.value = value;
        this.playlistId = playlistId;
    }

    @Override
    public final Object call() {
        int kind = this.kind;
        ChannelDao channelDao = this.dao;
        long playlistId = this.playlistId;
        List ids = this.ids;
        String value = this.value;
        switch (kind) {
            case 0: {
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("UPDATE channels SET epgChannelId = ");
                builder.append("?");
                builder.append(" WHERE playlistId = ");
                builder.append("?");
                // Rows with a nonzero epgManual are left unchanged.
                builder.append(" AND epgManual = 0 AND id IN (");
                // Adds one comma-separated ? per id. For three ids the statement ends in IN
                // (?,?,?), and those placeholders take arguments 3, 4 and 5.
                StringUtil.appendPlaceholders(builder, ids.size());
                builder.append(")");
                SupportSQLiteStatement compileStatement = channelDao.database.compileStatement(builder.toString());
                compileStatement.bindString(1, value);
                compileStatement.bindLong(2, playlistId);
                // the ids fill the placeholders after the two fixed arguments
                int index = 3;
                for (String id : (List<String>) ids) {
                    compileStatement.bindString(index, id);
                    index++;
                }
                IptvDatabase_Impl database = channelDao.database;
                // The update runs in its own transaction. If executeUpdateDelete throws,
                // setTransactionSuccessful is skipped and endTransaction rolls the change back.
                database.beginTransaction();
                try {
                    compileStatement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    try { compileStatement.close(); } catch (java.io.IOException ignored) { }
                }
            }
            default: {
                StringBuilder builder = StringUtil.newStringBuilder();
                // SQLite computes every SET expression from the row's old values. The old logoUrl
                // is copied into providerLogoUrl only while providerLogoUrl is NULL, so the first
                // saved value is kept across repeated updates, and logoUrl then takes the new
                // value. Rows with a nonzero logoManual are skipped.
                builder.append("UPDATE channels SET providerLogoUrl = COALESCE(providerLogoUrl, logoUrl), logoUrl = ");
                builder.append("?");
                builder.append(" WHERE playlistId = ");
                builder.append("?");
                builder.append(" AND logoManual = 0 AND id IN (");
                StringUtil.appendPlaceholders(builder, ids.size());
                builder.append(")");
                SupportSQLiteStatement compileStatement = channelDao.database.compileStatement(builder.toString());
                compileStatement.bindString(1, value);
                compileStatement.bindLong(2, playlistId);
                // the ids fill the placeholders after the two fixed arguments
                int index = 3;
                for (String id : (List<String>) ids) {
                    compileStatement.bindString(index, id);
                    index++;
                }
                IptvDatabase_Impl database = channelDao.database;
                database.beginTransaction();
                try {
                    compileStatement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    try { compileStatement.close(); } catch (java.io.IOException ignored) { }
                }
            }
        }
    }
}
