/*
 * Stand-in for Realm's RealmObject (io.realm): the base class of the stored records. Realm's own
 * library runs only on Android's native code; see Realm.java.
 */
package io.realm;

public abstract class RealmObject {
}
