// Stand-in for Realm Java's runtime (see README): the properties of one class.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class OsObjectSchemaInfo {
    private final String className;
    private final Map<String, Property> properties = new LinkedHashMap<>();

    OsObjectSchemaInfo(String className, Collection<Property> properties) {
        this.className = className;
        for (Property property : properties) {
            this.properties.put(property.name, property);
        }
    }

    public String getClassName() {
        return className;
    }

    public Property getProperty(String propertyName) {
        Property property = properties.get(propertyName);
        if (property == null) {
            throw new IllegalStateException("Property '" + className + "." + propertyName + "' does not exist.");
        }
        return property;
    }

    public Collection<Property> getProperties() {
        return Collections.unmodifiableCollection(properties.values());
    }

    /** Collects the properties a generated proxy declares for its class. */
    public static class Builder {
        private final String className;
        private final Map<String, Property> properties = new LinkedHashMap<>();

        /**
         * Only the internal name is kept; the public name and the embedded flag, which Realm
         * records for the class, are ignored.
         */
        public Builder(String publicName, String internalName, boolean embedded, int persistedPropertyCapacity, int computedPropertyCapacity) {
            this.className = internalName;
        }

        public Builder addPersistedProperty(String publicName, String internalName, RealmFieldType type, boolean isPrimaryKey, boolean isIndexed, boolean isRequired) {
            // The index flag and the public name are dropped here, unlike in Realm, which records
            // both for the property.
            properties.put(internalName, new Property(internalName, type, isPrimaryKey, isRequired, null));
            return this;
        }

        public Builder addPersistedLinkProperty(String publicName, String internalName, RealmFieldType type, String linkedClassName) {
            properties.put(internalName, new Property(internalName, type, false, false, linkedClassName));
            return this;
        }

        public OsObjectSchemaInfo build() {
            return new OsObjectSchemaInfo(className, properties.values());
        }
    }
}
