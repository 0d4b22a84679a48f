// A replacement for Realm's RealmObject (Realm can't run on a JVM): a row kept by the in-memory Realm.
package io.realm;

public abstract class RealmObject {
    /** The store holding this object as a row, or null while it is not managed. */
    transient Realm.Store store;

    public void removeFromRealm() {
        if (store != null) {
            store.remove(this);
        }
    }
}
