/*
 * One-method callback, onSuccess, which receives its result as a String.
 */
package com.renvono.sandao.utils;

public interface AsyncHttpInterface {

    void onSuccess(String json);

}
