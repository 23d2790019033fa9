// Stand-in for Realm's RealmObject: the superclass of the objects that the in-memory Realm keeps.
package io.realm;

public abstract class RealmObject {
}
