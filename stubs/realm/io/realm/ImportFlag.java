// Stand-in for Realm Java's runtime (see README): the copy options; the project passes none.
package io.realm;

public enum ImportFlag {
}
