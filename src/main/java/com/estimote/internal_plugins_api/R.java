package com.estimote.internal_plugins_api;

public final class R {
    public static final class string {
        public static final int error_no_bluetooth_enabled = 0x7f0902f2;
        public static final int error_no_bluetooth_le = 0x7f0902f3;
        public static final int error_no_location_permission = 0x7f0902f4;
        public static final int requesting_location_access = 0x7f09031c;
        public static final int requesting_location_access_cancel = 0x7f09031d;
        public static final int requesting_location_access_ok = 0x7f09031e;
        public static final int requesting_location_access_rationale = 0x7f09031f;
        public static final int requesting_location_permission = 0x7f090320;
        public static final int requesting_location_permission_rationale = 0x7f090321;
    }

    public static final class style {
        public static final int Theme_Transparent = 0x7f0d01a8;
    }
}
