// Stand-in for the Hyphenate (Easemob) chat SDK (com.hyphenate.chat): groups.
package com.hyphenate.chat;

public class EMGroupManager {
    /** Groups and their members live on the stub server, which hands a group message to every member: nothing to load here. */
    public void loadAllGroups() {
    }
}
