// Stand-in for the LinkedIn SDK's Scope: the member permissions that a sign-in asks for.
package com.linkedin.platform.utils;

import java.util.LinkedHashSet;
import java.util.Set;

public class Scope {

    public static final Scope R_BASICPROFILE = new Scope("r_basicprofile");
    public static final Scope W_SHARE = new Scope("w_share");
    public static final Scope R_EMAILADDRESS = new Scope("r_emailaddress");
    public static final Scope RW_COMPANY_ADMIN = new Scope("rw_company_admin");

    private final Set<String> permissions = new LinkedHashSet<>();

    private Scope(String permission) {
        permissions.add(permission);
    }

    private Scope() {
    }

    public static Scope build(Scope... scopes) {
        Scope scope = new Scope();
        for (Scope s : scopes) {
            scope.permissions.addAll(s.permissions);
        }
        return scope;
    }

    @Override
    public String toString() {
        return String.join(" ", permissions);
    }
}
