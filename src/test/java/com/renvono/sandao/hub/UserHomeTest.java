/*
 * Opens a user's home page the way callers do, through `UserHomeActivity.gotoActivity`, then
 * builds the activity from the intent it started. The tests check what it shows for a teacher, for
 * a parent and for an unknown id. The same teacher signs in before every test.
 */
package com.renvono.sandao.hub;

import android.app.Activity;
import android.content.*;
import android.view.*;
import android.widget.*;
import com.renvono.sandao.*;
import com.renvono.sandao.activity.*;
import org.junit.*;
import org.robolectric.*;
import java.util.*;

import static com.renvono.sandao.hub.Hub.*;
import static org.junit.Assert.*;

/** A user's home page, opened as its callers (contacts, chat, groups) open it: a teacher's, a parent's. */
public class UserHomeTest extends AppTest {

    @Before
    public void signInAsLi() {
        signIn("13800000002", "123456");
    }

    static UserHomeActivity home(String id, String name) {
        // A bare activity is built to be the caller, and the home page is then built from the
        // intent that the call started.
        UserHomeActivity.gotoActivity(Robolectric.buildActivity(Activity.class).setup().get(), id, name); // from a screen
        return Robolectric.buildActivity(UserHomeActivity.class, next()).setup().get();
    }

    @Test
    public void aTeachersHomeShowsPhoneBirthClassesAndSubjects() {
        UserHomeActivity h = home("101", "王芳");
        // The detail views are added only after the user's data loads, so a null phone view means
        // the data has not arrived yet.
        waitFor(() -> h.findViewById(R.id.tv_personal_phonenum) != null);
        assertEquals("王芳", text(h, R.id.tvName));
        assertEquals("13800000001", text(h, R.id.tv_personal_phonenum));
        assertEquals("1985-03-12", text(h, R.id.tv_personal_birthday));
        AdapterView<?> classes = h.findViewById(R.id.gv_personal_grade), subjects = h.findViewById(R.id.gv_personal_kemu);
        waitFor(() -> subjects.getAdapter() != null);
        tap(h, R.id.cv_personal_grade);
        assertEquals(View.VISIBLE, classes.getVisibility());
        assertEquals(Arrays.asList("一(1)班", "一(2)班"), rows(classes));
        assertEquals(Arrays.asList("语文"), rows(subjects));
        tap(h, R.id.cv_personal_class);
        Intent web = opened(MyWebActivity.class);
        // The timetable address must end with the user's id and name as they were passed in.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").matches(".*#/table.*&id=101&name=王芳"));
        tap(h, R.id.tv_sendmes);
        Intent chat = opened(ChatActivity.class);
        assertEquals("101", chat.getStringExtra("toChatUserId"));
    }

    @Test
    public void aParentsHomeShowsTheChildrenAndSendsFromItsBlock() {
        UserHomeActivity h = home("202", "刘伟");
        waitFor(() -> h.findViewById(R.id.mlv_childrenmes) != null);
        // For a parent the top send button is hidden, and messages go through the button in the
        // children block instead.
        assertEquals(View.GONE, h.findViewById(R.id.tv_sendmes).getVisibility());
        assertEquals("13900000002", text(h, R.id.tv_personal_phonenum));
        AdapterView<?> kids = h.findViewById(R.id.mlv_childrenmes);
        assertEquals(Arrays.asList("刘小红|一年级|1班", "刘小刚|一年级|2班"), rows(kids));
        // Row 0's view is passed back as the recycled view for row 1, which must then show row 1's
        // child and nothing left over from row 0.
        View recycled = kids.getAdapter().getView(0, null, kids);
        assertEquals("刘小刚|一年级|2班", texts(kids.getAdapter().getView(1, recycled, kids)));
        tap(h, R.id.tv_sendmessage);
        assertEquals("202", next().getStringExtra("toChatUserId"));
    }

    @Test
    public void anUnknownUserShowsTheServersReason() {
        UserHomeActivity h = home("999", "赵六");
        toast("用户不存在");
        assertEquals("赵六", ((TextView) h.findViewById(R.id.tvName)).getText().toString());
        // The name passed in is still shown, but the detail block is never added after the server
        // refuses.
        assertEquals(null, h.findViewById(R.id.tv_personal_phonenum));
    }

}
