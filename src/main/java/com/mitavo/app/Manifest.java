/*
 * Holds the app's own permission name as a string constant.
 */
package com.mitavo.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.mitavo.app.permission.JPUSH_MESSAGE";
    }
}
