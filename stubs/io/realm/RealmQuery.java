/*
 * Stand-in for Realm's RealmQuery (io.realm): filters the objects of one class in the in-memory
 * store of Realm.java by their fields (read by name, as Realm does), with groups and or() as in
 * Realm, and sorts the result ascending by one field.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Filters the in-memory store by the conditions only when findAll runs, and returns a fixed list,
 * unlike Realm's RealmResults, which updates live.
 */
public final class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    // Each group is a list of alternatives (joined by or), each alternative a list of conditions
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private String sortField;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
        groups.push(newGroup());
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    private static boolean test(List<List<Predicate<Object>>> group, Object object) {
        return group.stream().anyMatch(all -> all.stream().allMatch(p -> p.test(object)));
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    @SuppressWarnings("unchecked")
    private static Comparable<Object> value(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return (Comparable<Object>) field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // An unknown field throws only when a stored object is tested or sorted, so an empty store
        // gives no error; Realm rejects it when the condition is added.
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'");
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        List<List<Predicate<Object>>> group = groups.pop();
        return add(object -> test(group, object));
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return add(object -> {
            Comparable<Object> value = value(object, fieldName);
            return value != null && value.compareTo(from) >= 0 && value.compareTo(to) <= 0;
        });
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(object -> Objects.equals(value(object, fieldName), value));
    }

    public RealmQuery<E> sort(String fieldName) {
        sortField = fieldName;
        return this;
    }

    @SuppressWarnings("unchecked")
    public List<E> findAll() {
        List<List<Predicate<Object>>> root = groups.getLast();
        List<E> result = new ArrayList<>();
        synchronized (Realm.STORE) {
            for (Object object : Realm.STORE.getOrDefault(clazz, new ArrayList<>())) {
                if (test(root, object)) {
                    result.add((E) object);
                }
            }
        }
        if (sortField != null) {
            result.sort((a, b) -> value(a, sortField).compareTo(value(b, sortField)));
        }
        return result;
    }
}
