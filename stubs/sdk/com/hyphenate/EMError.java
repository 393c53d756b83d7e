// Stand-in for the Hyphenate (Easemob) chat SDK (com.hyphenate): error codes (the stub server's ChatRoutes sends the same numbers).
package com.hyphenate;

public class EMError {
    public static final int GENERAL_ERROR = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int USER_NOT_LOGIN = 3;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 6;
    public static final int USER_REMOVED = 7;
    public static final int FILE_NOT_FOUND = 8;
}
