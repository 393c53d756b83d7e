/*
 * Holds the custom permission name used for push messages.
 */
package com.renvono.sandao;

public final class Manifest {
    public final static class permission {
        public static final String JPUSH_MESSAGE = "com.renvono.sandao.permission.JPUSH_MESSAGE";
    }
}
