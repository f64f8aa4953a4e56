// Stand-in for Realm Java's runtime (see README): the schema of the stored tables, with column keys.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

public class OsSchemaInfo {
    private final Map<String, OsObjectSchemaInfo> classes = new HashMap<>();

    OsSchemaInfo(OsSharedRealm store) {
        for (Table table : store.getTables()) {
            classes.put(table.getName(), new OsObjectSchemaInfo(table.getName(), table.getColumns()));
        }
    }

    public OsObjectSchemaInfo getObjectSchemaInfo(String className) {
        OsObjectSchemaInfo info = classes.get(className);
        if (info == null) {
            throw new IllegalArgumentException("Class '" + className + "' does not exist in the stored schema.");
        }
        return info;
    }
}
