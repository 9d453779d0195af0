/*
 * Tests PooledQuery's static pool, a map keyed by capacity. acquire should reuse the smallest
 * released query whose capacity covers the argument count, or else make one whose capacity equals
 * that count. release keeps one query per capacity and trims the map once it grows past fifteen.
 * The pool is static and shared, so emptyPool clears it before each test. The last test checks
 * that bindTo forwards only the bindings 1 to argCount, each by its type and in order.
 */
package db.statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import androidx.sqlite.db.SupportSQLiteProgram;

import org.junit.Before;
import org.junit.Test;
import org.mockito.InOrder;

public class PooledQueryTest {

    @Before
    public void emptyPool() {
        // Without this, queries released by an earlier test would be reused and change which
        // instance acquire returns.
        PooledQuery.queryPool.clear();
    }

    @Test
    public void acquireTakesTheSmallestPooledQueryThatFitsOrMakesAnExactOne() {
        PooledQuery two = PooledQuery.acquire("a", 2);
        PooledQuery five = PooledQuery.acquire("b", 5);
        two.release();
        five.release();
        // The pool holds capacities 2 and 5. Capacity 2 is too small for 3 arguments, so the 5 is
        // taken and reset to the new SQL and count, which leaves only the 2 pooled.
        PooledQuery three = PooledQuery.acquire("select ?", 3);
        assertSame(five, three);
        assertEquals("select ?", three.getSql());
        assertEquals(3, three.getArgCount());
        assertEquals(1, PooledQuery.queryPool.size());
        // Only capacity 2 is pooled, which cannot hold 6 arguments, so a new query with capacity
        // exactly 6 is made.
        PooledQuery six = PooledQuery.acquire("c", 6);
        assertEquals(6, six.capacity);
        // 7 is still larger than the pooled 2, so acquire must return a different object.
        assertNotSame(two, PooledQuery.acquire("d", 7));
    }

    @Test
    public void releaseKeepsOneQueryPerCapacityAndPrunesToTenPastFifteen() {
        PooledQuery first = PooledQuery.acquire("a", 4);
        PooledQuery second = PooledQuery.acquire("b", 4);
        first.release();
        // Both queries have capacity 4, and the map keeps one per key, so the later release
        // replaces the earlier one.
        second.release();
        assertEquals(1, PooledQuery.queryPool.size());
        assertSame(second, PooledQuery.queryPool.get(4));
        PooledQuery.queryPool.clear();
        PooledQuery[] queries = new PooledQuery[17];
        for (int capacity = 1; capacity <= 16; capacity++) {
            queries[capacity] = PooledQuery.acquire("q", capacity);
        }
        for (int capacity = 1; capacity <= 15; capacity++) {
            queries[capacity].release();
        }
        assertEquals(15, PooledQuery.queryPool.size());
        // This sixteenth entry pushes the pool past 15, and it is trimmed to 10. lastKey being 10
        // shows that capacities 1 to 10 are kept and the larger ones dropped.
        queries[16].release();
        assertEquals(10, PooledQuery.queryPool.size());
        assertEquals(10, (int) PooledQuery.queryPool.lastKey());
    }

    @Test
    public void bindToHandsBindingsOneToArgCountToTheProgram() {
        PooledQuery query = PooledQuery.acquire("q", 6);
        // init lowers the argument count to 5 while capacity stays 6, so index 6 can still be
        // stored but lies past argCount.
        query.init("q", 5);
        byte[] blob = {1, 2};
        query.bindNull(1);
        query.bindLong(2, 7L);
        query.bindDouble(3, 1.5);
        query.bindString(4, "s");
        query.bindBlob(5, blob);
        query.bindLong(6, 9L);
        SupportSQLiteProgram program = mock(SupportSQLiteProgram.class);
        query.bindTo(program);
        InOrder order = inOrder(program);
        order.verify(program).bindNull(1);
        order.verify(program).bindLong(2, 7L);
        order.verify(program).bindDouble(3, 1.5);
        order.verify(program).bindString(4, "s");
        order.verify(program).bindBlob(5, blob);
        // Index 6 is beyond argCount 5, so bindTo never forwards it even though a value was bound.
        verify(program, never()).bindLong(6, 9L);

        // After clearBindings, every index up to argCount goes out as bindNull, and the string
        // stored at index 4 is gone.
        query.clearBindings();
        SupportSQLiteProgram cleared = mock(SupportSQLiteProgram.class);
        query.bindTo(cleared);
        for (int i = 1; i <= 5; i++) {
            verify(cleared).bindNull(i);
        }
        verify(cleared, never()).bindLong(anyInt(), org.mockito.ArgumentMatchers.anyLong());
        assertTrue(query.stringBindings[4] == null);
    }
}
