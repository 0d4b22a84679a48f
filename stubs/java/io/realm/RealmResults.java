// A replacement for Realm's RealmResults: the rows a query found, as a plain list.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
}
