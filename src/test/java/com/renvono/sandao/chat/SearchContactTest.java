/*
 * Checks the contact search screen. Typing a name lists matching contacts with their team. A click
 * opens the chat or, for a teacher who has not registered, refuses with a toast and closes the
 * screen. A group created just before is found as well. main() runs first, so the contacts it
 * stores are there to search.
 */
package com.renvono.sandao.chat;

import android.widget.CheckBox;
import android.widget.ListView;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.CreateGroupActivity;
import com.renvono.sandao.activity.SearchContactActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchContactTest extends Chats {

    static ListView search(SearchContactActivity s, String what) {
        // Each call replaces the text, so the returned list reflects only this query.
        type(s, R.id.etSearch, what);
        return (ListView) s.findViewById(R.id.lvContent);
    }

    static String found(ListView lv, int i) {
        return text(row(lv, i), R.id.tvName) + " " + text(row(lv, i), R.id.tvTeamName);
    }

    @Test
    public void findsAContactAndOpensTheChat() {
        asLi();
        main();
        SearchContactActivity s = open(SearchContactActivity.class);
        ListView lv = search(s, "王");
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("王芳 老师", found(lv, 0));
        shadowOf(lv).performItemClick(0);
        assertEquals("101", next().getStringExtra("toChatUserId"));
        // An empty query lists nothing rather than every contact.
        assertEquals(0, search(s, "").getAdapter().getCount());
    }

    @Test
    public void anUnregisteredTeacherCannotBeChattedWith() {
        asLi();
        main();
        SearchContactActivity s = open(SearchContactActivity.class);
        shadowOf(search(s, "张敏")).performItemClick(0);
        assertEquals("该老师未注册使用，请联系该老师注册", ShadowToast.getTextOfLatestToast());
        // The refusal also closes the search screen.
        assertTrue(s.isFinishing());
    }

    @Test
    public void aGroupJustCreatedIsFoundToChatIn() {
        asLi();
        main();
        CreateGroupActivity create = open(CreateGroupActivity.class);
        ListView choose = (ListView) create.findViewById(R.id.country_lvcountry);
        ((CheckBox) row(choose, 0).findViewById(R.id.chkChoose)).setChecked(true);
        create.findViewById(R.id.tvNumber).performClick();
        dialogText(R.id.etGroupName).setText("班主任群");
        dialogText(R.id.etGroupNote).setText("班主任工作交流");
        confirm();
        waitFor(create::isFinishing);

        SearchContactActivity s = open(SearchContactActivity.class);
        ListView lv = search(s, "班主任");
        // Discussion groups show a fixed label in place of a team.
        assertEquals("班主任群 讨论组", found(lv, 0));
        shadowOf(lv).performItemClick(0);
        // The newest server group is the one created above.
        String id = server.list("groups").getJSONObject(server.list("groups").size() - 1).getString("id");
        assertEquals(id, next().getStringExtra("toChatUserId"));
    }
}
