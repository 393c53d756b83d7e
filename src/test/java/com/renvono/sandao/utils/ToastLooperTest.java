package com.renvono.sandao.utils;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A toast asked for on a worker thread (a chat callback): it shows, and the worker goes on. */
@RunWith(RobolectricTestRunner.class)
public class ToastLooperTest {

    @Test
    public void aToastFromAWorkerThreadShowsAndTheThreadGoesOn() throws Exception {
        Thread worker = new Thread(() -> {
            ToastUtil.showLooper("帐号在其他设备登录");
            ToastUtilTest.showLooper(RuntimeEnvironment.getApplication(), "登录失败!");
        });
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("登录失败!", ShadowToast.getTextOfLatestToast());
    }
}
