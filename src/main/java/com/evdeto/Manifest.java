/*
 * Holds the name of the app's MIPUSH_RECEIVE permission as a string constant.
 */
package com.evdeto;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE = "com.evdeto.permission.MIPUSH_RECEIVE";
    }
}
