/*
 * Callback pair telling a caller whether an EMMessage operation succeeded or failed.
 */
package com.renvono.sandao.utils;

import com.hyphenate.chat.EMMessage;

public interface NewMessageInterface {

    void onSuccess(EMMessage emMessage);

    void onFailure(EMMessage emMessage);

}
