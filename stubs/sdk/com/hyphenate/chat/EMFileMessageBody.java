// Stand-in for the Hyphenate (Easemob) chat SDK (com.hyphenate.chat): content kept in a file: local path and download URL.
package com.hyphenate.chat;

public abstract class EMFileMessageBody extends EMMessageBody {
    private final String localUrl;
    String remoteUrl; // set once the file is on the server

    EMFileMessageBody(String localUrl, String remoteUrl) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
    }

    /** The file on this device (null for a received message). */
    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
