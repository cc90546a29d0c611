/*
 * Declares two permission name strings as constants under Manifest.permission for other code to
 * refer to.
 */
package com.pelvavio.anahp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE =
                "com.pelvavio.anahp.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE =
                ".permission.MAPS_RECEIVE";
    }
}
