// Stand-in for Realm Java's runtime (see README): conditions on the fields of one class, all of
// which an object must meet.
package io.realm;

import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private final List<Predicate<List<Object>>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.getTable(clazz);
    }

    private RealmQuery<E> where(String fieldName, Predicate<Object> condition) {
        // Only a column of this class is looked up, so a dotted link path such as "owner.name",
        // which Realm follows through the link, is rejected here as a field that was not found.
        long columnKey = table.getColumnKey(fieldName);
        if (columnKey < 0) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + table.getName() + "'.");
        }
        conditions.add(row -> condition.test(row.get((int) columnKey)));
        return this;
    }

    private static Object number(Object value) {
        return value instanceof Number ? (Object) ((Number) value).longValue() : value;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return where(fieldName, stored -> Objects.equals(stored, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return where(fieldName, stored -> Objects.equals(stored, number(value)));
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        List<Long> wanted = Arrays.asList(values);
        return where(fieldName, stored -> wanted.contains(number(stored)));
    }

    private List<Long> find() {
        realm.checkIfValid();
        return table.findObjectKeys(row -> conditions.stream().allMatch(condition -> condition.test(row)));
    }

    public E findFirst() {
        List<Long> objectKeys = find();
        return objectKeys.isEmpty() ? null : realm.get(clazz, objectKeys.get(0), false, Collections.<String>emptyList());
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, find());
    }

    public long count() {
        return find().size();
    }
}
