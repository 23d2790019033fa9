// Stand-in for Realm's RealmList: the list type of a kept object's to-many fields.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
