// Stand-in for the Hyphenate (Easemob) chat SDK (com.hyphenate.chat): text content ("message" in the message's JSON).
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
