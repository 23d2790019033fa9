// Stand-in for Realm's Case: how a string condition compares letter case.
package io.realm;

public enum Case {
    INSENSITIVE
}
