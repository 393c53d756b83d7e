/*
 * Starts the splash activity with no stored user and with one, then follows the intents it starts
 * to check that it leads to the login pages or on to the main screen.
 */
package com.renvono.sandao.hub;

import android.view.*;
import com.renvono.sandao.*;
import com.renvono.sandao.activity.*;
import org.junit.*;
import org.robolectric.*;

import static com.renvono.sandao.hub.Hub.*;
import static org.junit.Assert.*;

/** The splash: a tap goes to the login pages; a stored user goes straight on to the main screen. */
public class SplashTest extends AppTest {

    @Test
    public void tapOpensTheLoginPages() {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(s.isFinishing());
        // The enter button is the second child of the splash layout's root view.
        tap(((ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)); // 进入
        assertTrue(s.isFinishing());
        opened(LoginActivity.class);
    }

    @Test
    public void aStoredUserGoesStraightOnToMain() {
        signIn("13800000002", "123456");
        next();
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(s.isFinishing());
        // With a stored user the splash still opens the login activity, which finishes at once and
        // starts the main screen.
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, next()).setup().get();
        assertTrue(l.isFinishing());
        opened(MainActivity.class);
    }
}
