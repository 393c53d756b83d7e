/*
 * Base class for the micro-lesson tests, built on AppTest's server and helpers. It signs in before
 * each test, opens screens through Robolectric and destroys them after the test, and reads lists,
 * colours and started screens. refuse and delay wrap a server route in one that fails or waits
 * while a flag array holds. The flag is read on every request, so a test can flip it midway; the
 * real route they return must be put back with server.route in a finally block.
 */
package com.renvono.sandao.micro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvono.sandao.AppTest;
import com.renvono.sandao.stub.Fail;
import com.renvono.sandao.stub.Route;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Micro-lesson tests, signed in as teacher 102 李强. */
public abstract class MicroTest extends AppTest {
    /**
     * Every screen built by open(), destroyed in the order opened after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signInTeacher() {
        signIn("13800000002", "123456");
        while (next() != null) ; // the home it opened
    }

    /** Opens a screen; destroyed after the test (the player stays subscribed to events till then). */
    <T extends Activity> T open(Class<T> screen, Intent in) {
        ActivityController<T> c = Robolectric.buildActivity(screen, in).setup();
        opened.add(c);
        return c.get();
    }

    @After
    public void closeAll() {
        // Screens built directly with Robolectric are not in the list and must be destroyed by
        // their own test.
        for (ActivityController<?> c : opened) c.destroy();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(Activity a, int id) {
        return (T) a.findViewById(id);
    }

    static int colour(Activity a, int colorRes) {
        return a.getResources().getColor(colorRes);
    }

    static int colour(View row, int id) {
        // The view's background must be a plain ColorDrawable, or the cast fails.
        return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
    }

    /** The texts of view id in the list's rows (a footer has none). */
    static List<String> texts(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<>();
        Adapter ad = list.getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            // Each row is built fresh, with no view to reuse; a null adapter gives an empty list.
            TextView t = (TextView) ad.getView(i, null, list).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** The screen the activity starts (now or once a reply arrives), of the given class. */
    static Intent started(Activity from, Class<?> screen) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return opened(screen);
    }

    /** Ids of the users the server has recorded as having watched a lesson. */
    static String seenBy(String lesson) {
        // Gives the seen field's JSON text, such as [102], or the text null if the lesson has no
        // such field.
        return String.valueOf(server.find("vkeFiles", lesson).get("seen"));
    }

    /** The server refuses path while refusing[0] holds; returns the route to put back. */
    static Route refuse(String path, boolean[] refusing) throws Exception {
        Route real = route(path);
        server.route(path, req -> {
            if (refusing[0]) throw new Fail("服务器忙");
            return real.handle(req);
        });
        return real;
    }

    /** The server answers path late, while late[0] holds (the route waits, giving up the server's lock); returns the route to put back. */
    static Route delay(String path, boolean[] late) throws Exception {
        // Called with a flag that stays false, refuse here only serves to get the real route; its
        // wrapper is replaced on the next line.
        Route real = refuse(path, new boolean[1]);
        // server.wait needs the server's monitor, which is held while the route runs; the flag is
        // checked again at least every 100 ms.
        server.route(path, req -> {
            while (late[0]) server.wait(100);
            return real.handle(req);
        });
        return real;
    }
}
