// Stand-in for the app's backend (test only): thrown by a route to reply stat 0.
package com.renvono.sandao.stub;

/** Replies {"stat":0,"msg":why,"data":data}. */
public class Fail extends RuntimeException {
    public final Object data;

    public Fail(String why) {
        this(why, null);
    }

    public Fail(String why, Object data) {
        super(why);
        this.data = data;
    }
}
