/*
 * Runs one of the profile DAO's shared, precompiled SQL statements with a single id, chosen by
 * kind: 0 through 6 each name a statement, and any other value uses __preparedStmtOfSetName. Every
 * branch follows the same sequence: acquire the statement, bind the id to placeholder 1, execute
 * it inside a Room transaction, then give the statement back. The call returns Unit.
 */
package app.data.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class StatementUpdateTask implements Callable {
    // Selects which of the DAO's shared statements is run with the id
    public final int kind;
    public final ProfileDao dao;
    /**
     * Bound as a long to placeholder 1 of whichever statement kind selects.
     */
    public final long id;

    public StatementUpdateTask(ProfileDao profileDao, long id, int kind) {
        this.kind = kind;
        this.dao = profileDao;
        this.id = id;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                ProfileDao profileDao = this.dao;
                RoomDatabase roomDatabase = profileDao.__db;
                SharedSQLiteStatement sharedSQLiteStatement = profileDao.__preparedStmtOfClear;
                // acquire sits outside the try, so release runs only for a statement that was
                // actually handed out. SharedSQLiteStatement reuses its cached compiled statement
                // while it is free, so every acquire must be matched by a release.
                SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
                acquire.bindLong(1, this.id);
                try {
                    // The inner try pairs beginTransaction with endTransaction. If
                    // setTransactionSuccessful is not reached, for instance because
                    // executeUpdateDelete throws, the change is rolled back.
                    roomDatabase.beginTransaction();
                    try {
                        // The count of rows changed is not used.
                        acquire.executeUpdateDelete();
                        // Marks the transaction for commit; the commit happens only when
                        // endTransaction runs in the finally below.
                        roomDatabase.setTransactionSuccessful();
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    // Released after the transaction ends, whether it committed or rolled back.
                    sharedSQLiteStatement.release(acquire);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                ProfileDao profileDao = this.dao;
                // Here the statement is read before the database handle; the order does not
                // matter, since both are plain field reads.
                SharedSQLiteStatement sharedSQLiteStatement = profileDao.__preparedStmtOfTouch;
                RoomDatabase roomDatabase = profileDao.__db;
                // Same acquire, bind, transaction and release sequence as kind 0, with the
                // statement held in __preparedStmtOfTouch.
                SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
                acquire.bindLong(1, this.id);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    sharedSQLiteStatement.release(acquire);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                ProfileDao profileDao = this.dao;
                RoomDatabase roomDatabase = profileDao.__db;
                // Kind 2 follows the kind 0 sequence with __preparedStmtOfReset.
                SharedSQLiteStatement sharedSQLiteStatement = profileDao.__preparedStmtOfReset;
                SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
                acquire.bindLong(1, this.id);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    sharedSQLiteStatement.release(acquire);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                ProfileDao profileDao = this.dao;
                RoomDatabase roomDatabase = profileDao.__db;
                // Kind 3 uses __preparedStmtOfRemove in the same sequence.
                SharedSQLiteStatement sharedSQLiteStatement = profileDao.__preparedStmtOfRemove;
                SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
                acquire.bindLong(1, this.id);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    sharedSQLiteStatement.release(acquire);
                }
                return Unit.INSTANCE;
            }
            case 4: {
                ProfileDao profileDao = this.dao;
                RoomDatabase roomDatabase = profileDao.__db;
                // Kind 4 uses __preparedStmtOfSetAddon in the same sequence.
                SharedSQLiteStatement sharedSQLiteStatement = profileDao.__preparedStmtOfSetAddon;
                SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
                acquire.bindLong(1, this.id);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    sharedSQLiteStatement.release(acquire);
                }
                return Unit.INSTANCE;
            }
            case 5: {
                ProfileDao profileDao = this.dao;
                RoomDatabase roomDatabase = profileDao.__db;
                // Kind 5 uses __preparedStmtOfSetPosition in the same sequence.
                SharedSQLiteStatement sharedSQLiteStatement = profileDao.__preparedStmtOfSetPosition;
                SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
                acquire.bindLong(1, this.id);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    sharedSQLiteStatement.release(acquire);
                }
                return Unit.INSTANCE;
            }
            case 6: {
                ProfileDao profileDao = this.dao;
                RoomDatabase roomDatabase = profileDao.__db;
                // Kind 6 uses __preparedStmtOfSetEnabled in the same sequence.
                SharedSQLiteStatement sharedSQLiteStatement = profileDao.__preparedStmtOfSetEnabled;
                SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
                acquire.bindLong(1, this.id);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    sharedSQLiteStatement.release(acquire);
                }
                return Unit.INSTANCE;
            }
            default: {
                ProfileDao profileDao = this.dao;
                RoomDatabase roomDatabase = profileDao.__db;
                // Any kind other than 0 to 6, negative values included, lands here and uses
                // __preparedStmtOfSetName.
                SharedSQLiteStatement sharedSQLiteStatement = profileDao.__preparedStmtOfSetName;
                SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
                acquire.bindLong(1, this.id);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    sharedSQLiteStatement.release(acquire);
                }
                // Unit.INSTANCE gives the Callable a value once the write has committed.
                return Unit.INSTANCE;
            }
        }
    }
}
