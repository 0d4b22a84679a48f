// A replacement for Realm's RealmQuery: tests the rows of one class in the in-memory Realm against the conditions given.
package io.realm;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    /** A condition on one row. */
    private interface Condition {
        boolean matches(RealmObject row);
    }

    /** The conditions of one group so far (null: none yet), and whether the next one is or-ed. */
    private static class Group {
        Condition condition;
        boolean or;
    }

    private final Realm.Store store;
    private final Class<E> clazz;
    /** The innermost open group first. */
    private final Deque<Group> groups = new ArrayDeque<>();

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
        groups.push(new Group());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, boolean value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        final Condition group = groups.pop().condition;
        return add(new Condition() {
            @Override
            public boolean matches(RealmObject row) {
                return group == null || group.matches(row);
            }
        });
    }

    public RealmQuery<E> or() {
        groups.peek().or = true;
        return this;
    }

    public E findFirst() {
        for (E row : store.rows(clazz)) {
            if (matches(row)) {
                return row;
            }
        }
        return null;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (E row : store.rows(clazz)) {
            if (matches(row)) {
                results.add(row);
            }
        }
        return results;
    }

    private RealmQuery<E> equal(final String fieldName, final Object value) {
        return add(new Condition() {
            @Override
            public boolean matches(RealmObject row) {
                return Objects.equals(store.read(row, fieldName), value);
            }
        });
    }

    /** Ands the condition to the group's conditions so far, or ors it after or(). */
    private RealmQuery<E> add(final Condition condition) {
        final Group group = groups.peek();
        final Condition before = group.condition;
        final boolean or = group.or;
        group.condition = before == null ? condition : new Condition() {
            @Override
            public boolean matches(RealmObject row) {
                return or ? before.matches(row) || condition.matches(row)
                        : before.matches(row) && condition.matches(row);
            }
        };
        group.or = false;
        return this;
    }

    private boolean matches(E row) {
        Condition condition = groups.peek().condition;
        return condition == null || condition.matches(row);
    }
}
