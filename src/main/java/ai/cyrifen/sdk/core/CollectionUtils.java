/*
 * Small generic list helpers with their own one-method callback types: filter copies the items
 * that pass a test into a new list, and forEach runs an action on each item in list order.
 */
package ai.cyrifen.sdk.core;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers for the geofence tracker.
 */
final class CollectionUtils {

    interface Predicate<T> {
        boolean test(T item);
    }

    interface Action<T> {
        Void apply(T item);
    }

    private CollectionUtils() {
    }

    static <T> List<T> filter(List<T> items, Predicate<T> predicate) {
        List<T> kept = new ArrayList<>();
        for (T item : items) {
            if (predicate.test(item)) {
                kept.add(item);
            }
        }
        return kept;
    }

    static <T> void forEach(List<T> items, Action<T> action) {
        for (T item : items) {
            action.apply(item);
        }
    }
}
