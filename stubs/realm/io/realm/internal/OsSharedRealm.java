// Stand-in for Realm Java's runtime (see README): the in-memory store of one realm name, kept for
// the life of the process, with its tables, schema version and write transactions.
package io.realm.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class OsSharedRealm {
    private static final Map<String, OsSharedRealm> STORES = new HashMap<>();

    private final Map<String, Table> tables = new LinkedHashMap<>();
    /** One writer at a time, as in Realm; readers only take this object's monitor per call. */
    private final ReentrantLock writeLock = new ReentrantLock();
    private long schemaVersion = -1;
    private long version;
    private int openInstances;
    // The state a cancelled write transaction returns to
    private Map<String, Table> savedTables;
    private long savedSchemaVersion;

    public static synchronized OsSharedRealm getInstance(String name) {
        return STORES.computeIfAbsent(name, key -> new OsSharedRealm());
    }

    /** Forgets the store of this name; false when there is none. */
    public static synchronized boolean delete(String name) {
        OsSharedRealm store = STORES.get(name);
        if (store == null) {
            return false;
        }
        synchronized (store) {
            if (store.openInstances > 0) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. Remove all references to the Realm before deleting it.");
            }
        }
        STORES.remove(name);
        return true;
    }

    public synchronized void opened() {
        openInstances++;
    }

    public synchronized void closed() {
        openInstances--;
    }

    /** -1 while nothing has been stored under this name. */
    public synchronized long getSchemaVersion() {
        return schemaVersion;
    }

    public synchronized void setSchemaVersion(long schemaVersion) {
        checkWritable();
        this.schemaVersion = schemaVersion;
    }

    public synchronized VersionID getVersionID() {
        return new VersionID(version);
    }

    public synchronized Collection<Table> getTables() {
        return new ArrayList<>(tables.values());
    }

    public synchronized boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    public synchronized Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            throw new IllegalArgumentException("Class '" + name + "' doesn't exist.");
        }
        return table;
    }

    public synchronized Table createTable(String name) {
        checkWritable();
        if (tables.containsKey(name)) {
            throw new IllegalArgumentException("Class already exists: " + name);
        }
        Table table = new Table(this, name);
        tables.put(name, table);
        return table;
    }

    public OsSchemaInfo getSchemaInfo() {
        synchronized (this) {
            return new OsSchemaInfo(this);
        }
    }

    /**
     * Changes made during the write can be seen at once by readers on other threads, which in
     * Realm keep seeing the last committed version until they refresh.
     */
    public void beginWrite() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        synchronized (this) {
            savedTables = new LinkedHashMap<>(tables);
            savedSchemaVersion = schemaVersion;
            for (Table table : tables.values()) {
                table.save();
            }
        }
    }

    public void commitWrite() {
        checkWritable();
        synchronized (this) {
            version++;
            savedTables = null;
        }
        writeLock.unlock();
    }

    public void cancelWrite() {
        checkWritable();
        synchronized (this) {
            tables.clear();
            tables.putAll(savedTables);
            schemaVersion = savedSchemaVersion;
            for (Table table : tables.values()) {
                table.restore();
            }
            savedTables = null;
        }
        writeLock.unlock();
    }

    public boolean isInWrite() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkWritable() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** The store's commit count: proxies of one row are equal only when read at the same one. */
    public static final class VersionID {
        private final long version;

        VersionID(long version) {
            this.version = version;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof VersionID && ((VersionID) other).version == version;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(version);
        }
    }
}
