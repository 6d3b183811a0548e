/*
 * Stand-in for the Realm database (io.realm), whose library runs only on Android's native code.
 * An in-memory store with the members the app calls: objects created in a transaction are kept
 * for the life of the process once the transaction commits (none if it fails), and every
 * instance of getDefaultInstance sees the same objects.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Realm {
    static final Map<Class<?>, List<Object>> STORE = new HashMap<>();

    private final List<Object> pending = new ArrayList<>();
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            pending.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void executeTransaction(Transaction transaction) {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
        try {
            transaction.execute(this);
            synchronized (STORE) {
                for (Object object : pending) {
                    STORE.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(object);
                }
            }
        } finally {
            pending.clear();
            inTransaction = false;
        }
    }
}
