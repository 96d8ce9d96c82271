/*
 * Holds the custom permission string required of JPush message broadcasts.
 */
package com.vellerix.lookingforwc;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.vellerix.lookingforwc.permission.JPUSH_MESSAGE";
    }
}
