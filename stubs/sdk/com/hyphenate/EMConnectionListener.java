// Stand-in for the Hyphenate (Easemob) chat SDK (com.hyphenate): connection state of the signed-in account.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    /** error: an EMError code. */
    void onDisconnected(int error);
}
