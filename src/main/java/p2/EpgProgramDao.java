/*
 * Reads and writes the epg_programs table on a Room database, and also serves two other uses of
 * the same four untyped fields: one constructor indexes a metadata list read from a ByteBuffer,
 * and describeStartup reads the fields as timestamps. Results returned through a continuation go
 * through CoroutinesRoom.execute. insertPrograms, earliestStartAfter and deleteOldPrograms block
 * the calling thread and assert they are not inside a suspending transaction. Each method casts
 * the fields to the type it needs, so it works only on an instance set up by the matching
 * constructor.
 */
package p2;

import android.database.Cursor;
import android.graphics.Typeface;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.brivetor.app.data.local.IptvDatabase_Impl;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.List;

public final class EpgProgramDao {
    // Holds the database, the metadata list, a Method or the start time, depending on the constructor
    public Object database;
    /**
     * Like database, the type of each of these fields follows the constructor; describeStartup
     * reads these three as the first-frame, playing and moving-sample times.
     */
    public Object insertAdapter;
    public Object sharedStatement;
    public Object deleteStatement;

    // Reads the metadata list: fills the code point chars and indexes every entry
    public EpgProgramDao(Typeface typeface, o1.b_2 cmapTable) {
        deleteStatement = typeface;
        database = cmapTable;
        sharedStatement = new n1.p_2(1024);
        // An offset of zero means slot 6 is absent: the char array is then empty and, below, the
        // count is zero.
        final int listOffset = cmapTable.a(6);
        char[] codepointChars;
        if (listOffset != 0) {
            final ByteBuffer buffer = (ByteBuffer) ((o1.b_2) database).j;
            final int fieldPosition = listOffset + ((o1.b_2) database).g;
            // The int at the field is an offset from its own position, and the vector starts with
            // its length. Two chars are reserved per entry so a surrogate pair still fits at index
            // i * 2.
            final int vectorPosition = buffer.getInt(fieldPosition) + fieldPosition;
            codepointChars = new char[buffer.getInt(vectorPosition) * 2];
        }
        else {
            codepointChars = new char[0];
        }
        this.insertAdapter = codepointChars;
        final int countOffset = ((o1.b_2) database).a(6);
        int count;
        if (countOffset != 0) {
            final int countPosition = countOffset + ((o1.b_2) database).g;
            // Repeats the sizing reads above, so count matches the array length and every write at
            // i * 2 stays in bounds.
            count = ((ByteBuffer)((o1.b_2) database).j).getInt(countPosition + ((ByteBuffer)((o1.b_2) database).j).getInt(countPosition));
        }
        else {
            count = 0;
        }
        for (int i = 0; i < count; ++i) {
            final n1.q_2 metadata = new n1.q_2(this, i);
            final o1.c_2 item = metadata.c();
            final int codepointOffset = item.a(4);
            int codepoint = 0;
            if (codepointOffset != 0) {
                codepoint = ((ByteBuffer) item.j).getInt(codepointOffset + item.g);
            }
            // A BMP code point fills one char and leaves the second slot of its pair at zero.
            Character.toChars(codepoint, codepointChars, i * 2);
            // Any entry with a length of zero or less aborts the constructor, so b() - 1 below is
            // never negative.
            if (!(metadata.b() > 0)) {
                throw new IllegalArgumentException("invalid metadata codepoint length");
            }
            ((n1.p_2)this.sharedStatement).a(metadata, 0, metadata.b() - 1);
        }
    }

    /**
     * deleteStatement is the statement that deleteOldPrograms acquires and releases on every
     * batch.
     */
    public EpgProgramDao(IptvDatabase_Impl iptvDatabase_Impl) {
        database = iptvDatabase_Impl;
        insertAdapter = new EpgProgramInsertAdapter(iptvDatabase_Impl, 6);
        sharedStatement = new EpgSharedStatement(iptvDatabase_Impl, 17);
        new EpgSharedStatement(iptvDatabase_Impl, 18);
        new EpgSharedStatement(iptvDatabase_Impl, 19);
        new EpgSharedStatement(iptvDatabase_Impl, 20);
        deleteStatement = new EpgSharedStatement(iptvDatabase_Impl, 21);
    }

    public EpgProgramDao(Method method, Method method2, Method method3, Method method4) {
        this.database  = method;
        this.insertAdapter = method2;
        this.sharedStatement = method3;
        this.deleteStatement = method4;
    }

    /**
     * A missing end time yields pending. Otherwise endMillis minus startMillis goes through H, so
     * a start of 1000 and an end of 1250 hand it 250.
     */
    public static final String formatElapsed(long startMillis, Long endMillis) {
        if (endMillis != null) {
            String input = String.valueOf(android.support.v4.media.session.b_2.H(endMillis.longValue() - startMillis, 0L));
            if (input != null) {
                return input;
            }
        }
        return "pending";
    }

    /**
     * false keeps the read outside a transaction, and the cancellation signal lets Room cancel the
     * query along with the coroutine.
     */
    public Object countPrograms(t3.i_2 continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM epg_programs", 0);
        return CoroutinesRoom.execute((IptvDatabase_Impl)this.database, false, DBUtil.createCancellationSignal(), new EpgQueryCallable(this, query, 4), continuation);
    }

    public Object findActivePrograms(final List list, final long timeMillis, final t3.i_2 continuation) {
        final StringBuilder builder = StringUtil.newStringBuilder();
        final int argCount = b4.f_2.g(builder, "SELECT * FROM epg_programs WHERE channelId IN (", list, builder, ") AND startTimeMillis <= ") + 2;
        builder.append("?");
        builder.append(" AND endTimeMillis > ");
        builder.append("?");
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), argCount);
        // Channel ids take indexes 1 upward and the two times take the last two, argCount - 1 and
        // argCount; with three ids those are 4 and 5.
        int index = 1;
        for (final String channelId : (List<String>) list) {
            query.bindString(index, channelId);
            index++;
        }
        // The same time fills both, so a program counts as active when start <= t < end: at t =
        // 1000, one ending at 1000 is left out and one starting at 1000 is kept.
        query.bindLong(argCount - 1, timeMillis);
        query.bindLong(argCount, timeMillis);
        return CoroutinesRoom.execute((IptvDatabase_Impl)this.database, false, DBUtil.createCancellationSignal(), new EpgQueryCallable(this, query, 9), continuation);
    }

    public Object hasPrograms(final t3.i_2 continuation) {
        return CoroutinesRoom.execute((IptvDatabase_Impl)this.database, false, DBUtil.createCancellationSignal(), new EpgQueryCallable(this, RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM epg_programs LIMIT 1)", 0), 0), continuation);
    }

    /**
     * The whole list goes in one transaction: if insert throws, nothing was marked successful and
     * every row rolls back.
     */
    public void insertPrograms(final List list) {
        final RoomDatabase db = (IptvDatabase_Impl)this.database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            ((EpgProgramInsertAdapter)this.insertAdapter).insert(list);
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    public Long earliestStartAfter(final long timeMillis) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT MIN(startTimeMillis) FROM epg_programs WHERE startTimeMillis >= ?", 1);
        query.bindLong(1, timeMillis);
        final RoomDatabase db = (IptvDatabase_Impl)this.database;
        db.assertNotSuspendingTransaction();
        Long value = null;
        final Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // MIN over no matching rows yields one NULL row, so this check returns null, not 0,
            // when nothing starts at or after timeMillis.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                value = cursor.getLong(0);
            }
            return value;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    // Deletes in batches of 400 rows until a batch comes back smaller
    public int deleteOldPrograms(final long firstBinding, final long secondBinding, final long thirdBinding) throws InterruptedException {
        final RoomDatabase db = (IptvDatabase_Impl)this.database;
        db.assertNotSuspendingTransaction();
        int totalDeleted = 0;
        while (true) {
            // Each batch commits in its own transaction, so earlier batches stay deleted if a
            // later one fails.
            final B1.j_2 statement = ((EpgSharedStatement)this.deleteStatement).acquire();
            statement.bindLong(1, firstBinding);
            statement.bindLong(2, secondBinding);
            statement.bindLong(3, thirdBinding);
            final int batchSize = 400;
            statement.bindLong(4, batchSize);
            int executeUpdateDelete;
            try {
                db.beginTransaction();
                try {
                    executeUpdateDelete = statement.executeUpdateDelete();
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
            }
            finally {
                ((SharedSQLiteStatement)this.deleteStatement).release(statement);
            }
            totalDeleted += executeUpdateDelete;
            // 900 matching rows delete as 400, 400 and 100 and return 900; exactly 800 rows take a
            // third pass that deletes 0.
            if (executeUpdateDelete != batchSize) {
                return totalDeleted;
            }
            // An interrupt here throws InterruptedException and drops the running total, though
            // batches already committed remain deleted.
            Thread.sleep(10L);
        }
    }

    /**
     * A null start gives an empty string and each null end prints pending, e.g.
     * first_frame_ms=pending when insertAdapter is null.
     */
    public String describeStartup() {
        final Long start;
        final long startMillis;
        if ((start = (Long)database) != null) {
            startMillis = start;
            final String formatElapsed = formatElapsed(startMillis, (Long)insertAdapter);
            return "startup first_frame_ms=" + formatElapsed + " playing_ms=" + formatElapsed(startMillis, (Long)sharedStatement) + " moving_sample_ms=" + formatElapsed(startMillis, (Long)deleteStatement);
        }
        return "";
    }

    public EpgProgramDao() {}
}
