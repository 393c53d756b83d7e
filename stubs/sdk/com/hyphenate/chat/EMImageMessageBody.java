// Stand-in for the Hyphenate (Easemob) chat SDK (com.hyphenate.chat): a picture.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {
    EMImageMessageBody(String localUrl, String remoteUrl) {
        super(localUrl, remoteUrl);
    }
}
