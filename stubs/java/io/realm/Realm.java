// A replacement for Realm (its native library runs only on Android): keeps the objects in memory for the life of the process.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

/**
 * Each Realm opened on one configuration name shares that name's Store, and a transaction is a
 * snapshot of every row's field values that cancelTransaction or close writes back.
 */
public class Realm {
    private static final Map<String, Store> STORES = new HashMap<>();

    private final Store store;
    /** The rows with their field values as they were when the open transaction began; null outside one. */
    private List<Object[]> transactionStart;

    private Realm(Store store) {
        this.store = store;
    }

    /** One store per configuration name, kept for the process. */
    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            Store store = STORES.get(configuration.name);
            if (store == null) {
                store = new Store();
                STORES.put(configuration.name, store);
            }
            // Unlike Realm, which hands the same cached instance to every call on one thread, each
            // call here gives a new Realm with its own transaction state over the shared store.
            return new Realm(store);
        }
    }

    public void beginTransaction() {
        if (transactionStart != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        transactionStart = store.snapshot();
    }

    public void commitTransaction() {
        transactionStart = null;
    }

    /** Undoes every change made since beginTransaction. */
    public void cancelTransaction() {
        if (transactionStart != null) {
            store.restore(transactionStart);
            transactionStart = null;
        }
    }

    public boolean isInTransaction() {
        return transactionStart != null;
    }

    /**
     * Stores a copy of the object, or copies its field values into the stored row with the same
     * primary key, and returns the stored (managed) row.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // Unlike Realm, which throws IllegalStateException when data is changed outside a write
        // transaction, this stub stores or updates the row whether or not a transaction is open.
        return store.copyOrUpdate(object);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public void clear(Class<? extends RealmObject> clazz) {
        store.clear(clazz);
    }

    /** Like Realm, closing drops a transaction that was not committed. */
    public void close() {
        cancelTransaction();
    }

    /** The rows of one database, per class in insertion order, keyed by primary key. */
    static class Store {
        private final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();

        private LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
            LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new LinkedHashMap<>();
                tables.put(clazz, table);
            }
            return table;
        }

        synchronized <E extends RealmObject> List<E> rows(Class<E> clazz) {
            List<E> rows = new ArrayList<>();
            for (RealmObject row : table(clazz).values()) {
                rows.add(clazz.cast(row));
            }
            return rows;
        }

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmObject> E copyOrUpdate(E object) {
            RealmObject row = table(object.getClass()).get(key(object));
            if (row == null) {
                try {
                    row = object.getClass().getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            write(row, values(object));
            add(row);
            return (E) row;
        }

        synchronized void remove(RealmObject row) {
            table(row.getClass()).values().remove(row);
            row.store = null;
        }

        synchronized void clear(Class<?> clazz) {
            for (RealmObject row : table(clazz).values()) {
                row.store = null;
            }
            table(clazz).clear();
        }

        synchronized List<Object[]> snapshot() {
            List<Object[]> rows = new ArrayList<>();
            for (Map<Object, RealmObject> table : tables.values()) {
                for (RealmObject row : table.values()) {
                    rows.add(new Object[]{row, values(row)});
                }
            }
            return rows;
        }

        synchronized void restore(List<Object[]> rows) {
            for (Map<Object, RealmObject> table : tables.values()) {
                for (RealmObject row : table.values()) {
                    row.store = null;
                }
            }
            tables.clear();
            for (Object[] saved : rows) {
                RealmObject row = (RealmObject) saved[0];
                write(row, (Object[]) saved[1]);
                add(row);
            }
        }

        private void add(RealmObject row) {
            row.store = this;
            table(row.getClass()).put(key(row), row);
        }

        /** The value of a field of the row, read by name. */
        Object read(RealmObject row, String fieldName) {
            for (Field field : fields(row.getClass())) {
                if (field.getName().equals(fieldName)) {
                    return get(field, row);
                }
            }
            throw new IllegalArgumentException("Field not found: " + fieldName);
        }

        private static Object key(RealmObject row) {
            for (Field field : fields(row.getClass())) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return get(field, row);
                }
            }
            throw new IllegalArgumentException(row.getClass().getName() + " has no @PrimaryKey field.");
        }

        private static Object[] values(RealmObject row) {
            List<Field> fields = fields(row.getClass());
            Object[] values = new Object[fields.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = get(fields.get(i), row);
            }
            return values;
        }

        private static void write(RealmObject row, Object[] values) {
            List<Field> fields = fields(row.getClass());
            try {
                for (int i = 0; i < values.length; i++) {
                    fields.get(i).set(row, values[i]);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static Object get(Field field, RealmObject row) {
            try {
                return field.get(row);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The instance fields a row class declares, down to RealmObject. */
        private static List<Field> fields(Class<?> clazz) {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        }
    }
}
