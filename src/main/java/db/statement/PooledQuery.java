/*
 * Reusable SQL query objects that hold parameter bindings until bindTo() copies them onto a
 * program. A static TreeMap pool keyed by capacity, guarded by locking on the map, lets acquire()
 * take the smallest stored object that can hold argCount parameters and lets release() put one
 * back. Callers acquire, bind, hand the query to a database, then release.
 */
package db.statement;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PooledQuery implements SupportSQLiteProgram, SupportSQLiteQuery {

    /**
     * Keyed by capacity, so a second released object with the same capacity replaces the first.
     */
    static final TreeMap<Integer, PooledQuery> queryPool = new TreeMap<>();
    private volatile String sql;
    int argCount;
    final int capacity;
    final long[] longBindings;
    final double[] doubleBindings;
    final String[] stringBindings;
    final byte[][] blobBindings;
    // Binding type per index: 1 null, 2 long, 3 double, 4 string, 5 blob.
    private final int[] bindingTypes;

    private PooledQuery(int capacity) {
        this.capacity = capacity;
        // The arrays get one extra slot because SQLite parameter indexes start at 1; bindTo()
        // never reads slot 0.
        final int length = capacity + 1;
        this.bindingTypes = new int[length];
        this.longBindings = new long[length];
        this.doubleBindings = new double[length];
        this.stringBindings = new String[length];
        this.blobBindings = new byte[length][];
    }

    public static PooledQuery acquire(String sql, int argCount) {
        synchronized (queryPool) {
            // Example: with capacities 3 and 8 pooled, an argCount of 5 takes the 8, removes it
            // from the pool and sets its argCount to 5, so bindTo() visits indexes 1 to 5.
            final Map.Entry<Integer, PooledQuery> entry = queryPool.ceilingEntry(argCount);
            if (entry != null) {
                queryPool.remove(entry.getKey());
                PooledQuery query = entry.getValue();
                // init replaces only sql and argCount; the binding arrays keep what the previous
                // user bound until clearBindings() runs.
                query.init(sql, argCount);
                return query;
            }
        }
        // Built outside the lock, since no other thread can see the new object yet.
        PooledQuery query = new PooledQuery(argCount);
        query.init(sql, argCount);
        return query;
    }

    // Once the pool holds more than 15 entries, drops the largest ones until 10 remain.
    private static void prunePool() {
        // Runs only inside release()'s lock. Example: 16 entries give a count of 6, so the six
        // largest capacities are dropped and 10 remain.
        if (queryPool.size() > 15) {
            int count = queryPool.size() - 10;
            Iterator<Integer> iterator = queryPool.descendingKeySet().iterator();
            while (count-- > 0) {
                iterator.next();
                iterator.remove();
            }
        }
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.bindingTypes[index] = 5;
        this.blobBindings[index] = value;
    }

    @Override
    public void bindNull(int index) {
        this.bindingTypes[index] = 1;
    }

    @Override
    public void bindTo(SupportSQLiteProgram program) {
        // A type of 0, the value in a fresh object, matches no branch, so that index is left
        // unbound.
        for (int i = 1; i <= this.argCount; i++) {
            int type = this.bindingTypes[i];
            if (type == 1) {
                program.bindNull(i);
            } else if (type == 2) {
                program.bindLong(i, this.longBindings[i]);
            } else if (type == 3) {
                program.bindDouble(i, this.doubleBindings[i]);
            } else if (type == 4) {
                program.bindString(i, this.stringBindings[i]);
            } else if (type == 5) {
                program.bindBlob(i, this.blobBindings[i]);
            }
        }
    }

    /**
     * Does nothing; release() is what returns the object to the pool.
     */
    @Override
    public void close() {
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    @Override
    public int getArgCount() {
        return this.argCount;
    }

    /**
     * Unset bindings are sent as NULL.
     */
    @Override
    public void clearBindings() {
        // Fills slot 0 too; long and double values stay, because the type code alone decides what
        // bindTo() sends.
        Arrays.fill(this.bindingTypes, 1);
        Arrays.fill(this.stringBindings, null);
        Arrays.fill(this.blobBindings, null);
    }

    void init(String sql, int argCount) {
        this.sql = sql;
        this.argCount = argCount;
    }

    public void release() {
        synchronized (queryPool) {
            // The key is capacity, not argCount, so the object can serve any later request up to
            // its full size.
            queryPool.put(this.capacity, this);
            prunePool();
        }
    }

    @Override
    public void bindString(int index, String value) {
        this.bindingTypes[index] = 4;
        this.stringBindings[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        this.bindingTypes[index] = 3;
        this.doubleBindings[index] = value;
    }

    @Override
    public void bindLong(int index, long value) {
        this.bindingTypes[index] = 2;
        this.longBindings[index] = value;
    }
}
