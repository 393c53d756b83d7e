/*
 * Walks the 语文 subject screen: grades by stage, the folder screen a grade opens, moving into
 * folders and out with the arrow or the back key, paging a long grade, and loading failures.
 * open() starts the screen with the extras the home passes for 语文 and waits for the grade list and
 * the directory data. grade() taps a grade and returns the folder screen's list, which stays the
 * same ListView as the test moves between folder levels. The static list of open folders is
 * cleared first, so no test starts inside another's folder.
 */
package com.renvono.sandao.micro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.servicesJumpActivity.MicroPlayActivity;
import com.renvono.sandao.activity.servicesJumpActivity.MicroSubjectActivity;
import com.renvono.sandao.entity.micro.MutiMicroClass;
import com.renvono.sandao.fragment.microfragment.MicroFileFragment;
import com.renvono.sandao.stub.Route;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MicroSubjectActivityTest extends MicroTest {
    /**
     * TOP is the grade's top level as listed, the folder 拼音入门 followed by a lesson; IN is the rows
     * inside 拼音入门.
     */
    private static final List<String> TOP = Arrays.asList("拼音入门", "一年级课文朗读"), IN = Arrays.asList("声母", "拼音总览");

    @Before
    public void atTheTop() {
        MicroFileFragment.pidsForCheck.clear(); // the app keeps the open folders in a static list
    }

    /** The subject 语文 as its tag on the home opens it, once its grades and folders have arrived. */
    private MicroSubjectActivity open() {
        MicroSubjectActivity a = open(MicroSubjectActivity.class, new Intent().putExtra("title", "语文").putExtra("tagId", "801"));
        waitFor(() -> a.findViewById(R.id.elv_micro_subject) != null && a.getAllDirectory() != null);
        return a;
    }

    /** Taps a grade; returns the folder screen's list. */
    private ListView grade(MicroSubjectActivity a, int stage, int grade) {
        ExpandableListView elv = find(a, R.id.elv_micro_subject);
        // The grade row is built through the adapter, with no view to reuse, and clicked; its
        // click is what opens the folder screen.
        elv.getExpandableListAdapter().getChildView(stage, grade, false, null, elv).performClick();
        waitFor(() -> a.findViewById(R.id.lv_microfile_fragment) != null);
        return find(a, R.id.lv_microfile_fragment);
    }

    /**
     * Rows must match exactly and in order; rows without the describe text, such as a footer, are
     * left out by texts.
     */
    private static boolean shows(ListView files, List<String> rows) {
        return texts(files, R.id.tv_microfile_describe).equals(rows);
    }

    /** Grades by stage; a grade's folders and lessons; into a folder; a lesson folder or lesson plays; the arrow steps out. */
    @Test
    public void browsingGoesIntoFoldersAndBackOut() {
        MicroSubjectActivity a = open();
        ExpandableListView elv = find(a, R.id.elv_micro_subject);
        ExpandableListAdapter ad = elv.getExpandableListAdapter();
        assertEquals(2, ad.getGroupCount());
        assertEquals("初中语文", text(ad.getGroupView(1, true, null, elv), R.id.tv_microclass_primary_fragment));

        ListView files = grade(a, 0, 0);
        waitFor(() -> shows(files, TOP));
        assertEquals("王芳", text(row(files, 0), R.id.tv_microfile_type));
        row(files, 0).performClick(); // holds a folder: opens
        waitFor(() -> shows(files, IN));
        row(files, 0).performClick(); // holds lessons only: they play
        Intent folder = started(a, MicroPlayActivity.class);
        assertTrue(folder.getBooleanExtra("isfolder", false));
        assertEquals("812", folder.getStringExtra("folder"));
        assertEquals(1, folder.getIntExtra("grade", 0));
        assertEquals("801", folder.getStringExtra("tag"));
        row(files, 1).performClick(); // a lesson plays alone
        Intent one = started(a, MicroPlayActivity.class);
        assertEquals("823", ((List<MutiMicroClass.DataBean.ListBean>) one.getSerializableExtra("videoListBeans")).get(0).getId());

        // Each of the three arrow taps goes back one level: from the folder to the grade's top,
        // from there to the grades, and then the screen closes.
        a.findViewById(R.id.ivtitle).performClick();
        waitFor(() -> shows(files, TOP));
        a.findViewById(R.id.ivtitle).performClick();
        waitFor(() -> a.findViewById(R.id.elv_micro_subject) != null);
        a.findViewById(R.id.ivtitle).performClick();
        assertTrue(a.isFinishing());
    }

    /** The back key from deep inside returns to the grades, and a grade opens at its top again. */
    @Test
    public void backKeyLeavesAllFolders() {
        MicroSubjectActivity a = open();
        ListView files = grade(a, 0, 0);
        waitFor(() -> shows(files, TOP));
        row(files, 0).performClick();
        waitFor(() -> shows(files, IN));
        // From inside 拼音入门 a single back press reaches the grades, and reopening grade 0,0 shows
        // TOP, so the open-folder state did not survive.
        a.onBackPressed();
        waitFor(() -> a.findViewById(R.id.elv_micro_subject) != null);
        ListView again = grade(a, 0, 0);
        waitFor(() -> shows(again, TOP));
    }

    /** A folder without lessons says so and opens nothing; the grade's empty lesson list says there is no more. */
    @Test
    public void anEmptyFolderSaysSo() {
        // Folder 819 holds no lesson and belongs to grade 2 of tag 801, which the test reaches as
        // the second grade of the first stage.
        server.list("vkeFolders").add(JSON.parseObject("{id:819,grade:2,tag:801,name:'空文件夹',user:102,ctime:'2017-03-09'}"));
        try {
            MicroSubjectActivity a = open();
            ListView files = grade(a, 0, 1);
            waitFor(() -> files.getAdapter() != null);
            assertEquals(Arrays.asList("空文件夹"), texts(files, R.id.tv_microfile_describe));
            // Only the folder is listed, with no lessons, so the load state reads no more data at
            // once.
            assertEquals("无更多数据", text(a, R.id.loadstate_tv));
            row(files, 0).performClick();
            toast("该文件夹下无任何视频文件");
            // next() returning null shows that the tap started no screen.
            assertNull(next());
        } finally {
            server.list("vkeFolders").remove(server.find("vkeFolders", 819));
        }
    }

    /** Stopping twice at the end of a long grade's list loads its next page once. */
    @Test
    public void aLongGradeLoadsEachPageOnce() {
        JSONArray all = server.db().getJSONArray("vkeFiles"), more = new JSONArray(new ArrayList<>(all));
        for (int i = 0; i < 10; i++) {
            // Row 3 is a lesson at the grade's top; with its ten copies, ids 8960 to 8969, the
            // grade holds 11 lessons, one more than a page.
            JSONObject f = (JSONObject) all.getJSONObject(3).clone(); // at the grade's top
            f.put("id", 8960 + i);
            f.put("name", "练习" + i);
            more.add(f);
        }
        server.db().put("vkeFiles", more);
        try {
            MicroSubjectActivity a = open();
            ListView files = grade(a, 0, 0);
            waitFor(() -> texts(files, R.id.tv_microfile_describe).size() == 11); // its folder and a page of lessons
            long pages = logged("重新进入了");
            scrollToEnd(files, 0);
            scrollToEnd(files, 500);
            waitFor(() -> logged("重新进入了") == pages + 2);
            // The folder plus 11 lessons: the second page, of one lesson, was added once although
            // two requests were made.
            assertEquals(12, texts(files, R.id.tv_microfile_describe).size());
        } finally {
            server.db().put("vkeFiles", all);
        }
    }

    /** The grades come while the screen is in the background, or after it has closed: shown on return, or let go. */
    @Test
    public void gradesThatComeLateAreShownOnReturn() throws Exception {
        boolean[] late = {true};
        // Only school/grade is held back, and both screens below send their request while it is
        // late.
        Route grades = delay("school/grade", late);
        try {
            Intent subject = new Intent().putExtra("title", "语文").putExtra("tagId", "801");
            // These controllers are built here, not by open(), so closeAll does not touch them and
            // the test destroys each itself.
            ActivityController<MicroSubjectActivity> away = Robolectric.buildActivity(MicroSubjectActivity.class, subject).setup();
            // Paused, with its state saved, and stopped, this screen is in the background when the
            // grades come.
            away.pause().saveInstanceState(new Bundle()).stop();
            ActivityController<MicroSubjectActivity> left = Robolectric.buildActivity(MicroSubjectActivity.class, subject).setup();
            // The arrow closes this second screen, which is then destroyed before its grades come.
            left.get().findViewById(R.id.ivtitle).performClick();
            left.pause().stop().destroy();
            // The flag is flipped under the server's lock, the same monitor the delaying route
            // waits on.
            synchronized (server) {
                late[0] = false;
            }
            waitFor(() -> away.get().getGrades() != null && left.get().getGrades() != null);
            away.start().resume();
            waitFor(() -> away.get().findViewById(R.id.elv_micro_subject) != null);
            away.pause().stop().destroy();
        } finally {
            // The flag is cleared again in case the test failed early, so no delayed request stays
            // waiting, and only then does the real route go back.
            late[0] = false;
            server.route("school/grade", grades);
        }
    }

    /** The server refuses the lessons: the folder screen offers a retry, which loads them. */
    @Test
    public void aRefusedListCanBeRetried() throws Exception {
        boolean[] refusing = {true};
        // Every vke/page request fails while refusing[0] is true, so the folder screen gets no
        // rows.
        Route page = refuse("vke/page", refusing);
        try {
            MicroSubjectActivity a = open();
            ListView files = grade(a, 0, 0);
            View retry = a.findViewById(R.id.rl_microfile_error);
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
            // The route reads the flag on each request, so the retry's request goes through.
            refusing[0] = false;
            retry.performClick();
            waitFor(() -> shows(files, TOP) && retry.getVisibility() == View.GONE);
        } finally {
            server.route("vke/page", page);
        }
    }
}
