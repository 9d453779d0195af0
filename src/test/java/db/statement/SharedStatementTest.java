/*
 * Tests EntityInserter's single cached statement through an anonymous subclass that inserts one
 * string. The database mock compiles a fresh mock statement on every call, so object identity
 * shows whether the cached statement was lent out or a new one was compiled. acquire should give
 * out the cached statement only while no other caller holds it. insert must release it even when
 * binding throws.
 */
package db.statement;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import org.junit.Before;
import org.junit.Test;

public class SharedStatementTest {
    private RoomDatabase database;
    private EntityInserter<String> inserter;

    @Before
    public void setUp() {
        database = mock(RoomDatabase.class);
        // Each compile returns a new mock, so two different statements mean two compiles.
        when(database.compileStatement(anyString())).thenAnswer(i -> mock(SupportSQLiteStatement.class));
        inserter = new EntityInserter<String>(database) {
            @Override
            protected String createQuery() {
                return "INSERT INTO item (name) VALUES (?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, String entity) {
                statement.bindString(1, entity);
            }
        };
    }

    @Test
    public void theCachedStatementIsLentToOneCallerAtATime() {
        SupportSQLiteStatement first = inserter.acquire();
        // The cached statement is still held by first, so this caller gets a newly compiled one.
        SupportSQLiteStatement concurrent = inserter.acquire();
        assertNotSame(first, concurrent);
        // Giving back the extra statement does not free the cached one, so the next acquire still
        // does not get first.
        inserter.release(concurrent);
        assertNotSame(first, inserter.acquire());
        inserter.release(first);
        assertSame(first, inserter.acquire());
        // The three compiles come from the first acquire, the concurrent one, and the one after
        // the extra release; the fourth acquire reuses first. Every acquire checks the thread,
        // four times in all.
        verify(database, times(3)).compileStatement("INSERT INTO item (name) VALUES (?)");
        verify(database, times(4)).assertNotMainThread();
    }

    @Test
    public void insertBindsRunsAndReleasesAlsoWhenBindingThrows() {
        inserter.insert("pear");
        // insert gave the statement back, so acquire returns the same cached mock, and the calls
        // insert made on it can be verified.
        SupportSQLiteStatement cached = inserter.acquire();
        verify(cached).bindString(1, "pear");
        verify(cached).executeInsert();
        inserter.release(cached);

        // From here on, the cached mock throws while binding, which sends insert down its failure
        // path.
        doThrow(new IllegalStateException("bad")).when(cached).bindString(1, "bad");
        try {
            inserter.insert("bad");
            fail();
        } catch (IllegalStateException expected) {
            // the statement must still be released
        }
        // Getting the same cached statement back proves that insert released it despite the
        // exception.
        assertSame(cached, inserter.acquire());
    }
}
