/*
 * Inserts one entity per call through a SharedStatement: acquire, subclass bind, executeInsert,
 * then release in finally so the in-use flag clears even when bind or the insert throws.
 */
package db.statement;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityInserter<T> extends SharedStatement {

    protected abstract void bind(SupportSQLiteStatement statement, T entity);

    public EntityInserter(RoomDatabase database) {
        super(database);
    }

    public final void insert(T entity) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, entity);
            statement.executeInsert();
        } finally {
            release(statement);
        }
    }

}
