/*
 * Hands out a compiled statement, reusing one cached instance for whichever caller holds the
 * in-use flag and compiling a fresh statement for anyone else. Callers must pair acquire() with
 * release() so the flag is cleared.
 */
package db.statement;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedStatement {
    private final RoomDatabase database;
    private volatile SupportSQLiteStatement cachedStatement;

    private final AtomicBoolean inUse = new AtomicBoolean(false);

    protected abstract String createQuery();

    public SharedStatement(RoomDatabase database) {
        this.database = database;
    }

    private SupportSQLiteStatement createStatement() {
        String query = createQuery();
        return database.compileStatement(query);
    }

    // Only the caller that claimed the in-use flag shares the cached statement; others get a fresh one.
    private SupportSQLiteStatement getStatement(boolean canUseCached) {
        SupportSQLiteStatement statement;
        if (canUseCached) {
            // The cached statement is compiled on the first acquire that wins the flag.
            if (cachedStatement == null) {
                cachedStatement = createStatement();
            }
            statement = cachedStatement;
        } else {
            statement = createStatement();
        }
        return statement;
    }

    public SupportSQLiteStatement acquire() {
        assertNotMainThread();
        // compareAndSet succeeds only when the flag was false, so with two threads the first gets
        // the cached statement and the second gets a new one.
        return getStatement(inUse.compareAndSet(false, true));
    }

    protected void assertNotMainThread() {
        database.assertNotMainThread();
    }

    public void release(SupportSQLiteStatement statement) {
        // Fresh statements leave the flag alone; only returning the cached one frees it for the
        // next caller.
        if (statement == cachedStatement) {
            inUse.set(false);
        }
    }
}
