// Stand-in for Realm Java's runtime (see README): one column of a class, as expected or as stored.
package io.realm.internal;

import io.realm.RealmFieldType;

public final class Property {
    public final String name;
    public final RealmFieldType type;
    public final boolean primaryKey;
    public boolean required;
    /** The class a LIST or OBJECT column links to, else null. */
    public final String linkedClassName;
    /** The column key in the stored table; -1 in an expected schema. */
    public long columnKey = -1;

    public Property(String name, RealmFieldType type, boolean primaryKey, boolean required, String linkedClassName) {
        this.name = name;
        this.type = type;
        this.primaryKey = primaryKey;
        this.required = required;
        this.linkedClassName = linkedClassName;
    }

    /** Differs from the other property in name, type, key, nullability or link target. */
    public boolean differsFrom(Property other) {
        return !name.equals(other.name) || type != other.type || primaryKey != other.primaryKey
                || required != other.required || !String.valueOf(linkedClassName).equals(String.valueOf(other.linkedClassName));
    }

    @Override
    public String toString() {
        return name + ": " + type + (linkedClassName != null ? "<" + linkedClassName + ">" : "")
                + (primaryKey ? " (primary key)" : "") + (required ? "" : "?");
    }
}
