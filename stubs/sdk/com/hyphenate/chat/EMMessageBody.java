// Stand-in for the Hyphenate (Easemob) chat SDK (com.hyphenate.chat): a message's content (text, image or voice).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
