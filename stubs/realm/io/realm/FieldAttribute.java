// Stand-in for Realm Java's runtime (see README): the field options of a migration; the project
// passes none.
package io.realm;

public enum FieldAttribute {
}
