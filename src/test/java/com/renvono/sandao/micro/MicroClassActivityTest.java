/*
 * Checks the micro-lesson home against the test server's seeded tags and featured lessons, then
 * adds to or empties the server data to reach other cases. Each test opens the home and waits for
 * the grids' adapters, because the data arrives asynchronously. Rows are read through the shared
 * helpers of MicroTest. Tests that change server lists undo the change in a finally block, because
 * later tests use the same server data.
 */
package com.renvono.sandao.micro;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.servicesJumpActivity.MicroClassActivity;
import com.renvono.sandao.activity.servicesJumpActivity.MicroPlayActivity;
import com.renvono.sandao.activity.servicesJumpActivity.MicroSubjectActivity;
import com.renvono.sandao.activity.servicesJumpActivity.MoreRecommendActivity;
import com.renvono.sandao.entity.micro.MicroPro;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MicroClassActivityTest extends MicroTest {

    /** The home shows the server's tags and its first four featured lessons; each opens its screen. */
    @Test
    public void homeShowsTagsAndFeaturedLessons() {
        MicroClassActivity a = open(MicroClassActivity.class, new Intent());
        GridView tags = find(a, R.id.gv_micro_classify), pro = find(a, R.id.gv_micro_recommend);
        waitFor(() -> tags.getAdapter() != null && pro.getAdapter() != null);
        assertEquals("[语文, 数学, 英语]", texts(tags, R.id.tv_clasify_kemu).toString());
        assertEquals(4, pro.getAdapter().getCount()); // five featured, newest first
        View first = row(pro, 0);
        assertEquals("语文", text(first, R.id.tv_micro_photo));
        assertEquals("《小小的船》配乐朗读", text(first, R.id.tv_micro__describe));
        assertEquals("音频", text(first, R.id.tv_micro__type));

        // Tag row 1 is 数学; its click passes the title and the tag id 802 on to the subject screen.
        row(tags, 1).performClick();
        Intent subject = started(a, MicroSubjectActivity.class);
        assertEquals("数学", subject.getStringExtra("title"));
        assertEquals("802", subject.getStringExtra("tagId"));

        // Featured row 1 opens the player in featured mode, with lesson 828 first in the list it
        // passes.
        row(pro, 1).performClick();
        Intent play = started(a, MicroPlayActivity.class);
        assertTrue(play.getBooleanExtra("isPro", false));
        assertEquals("828", ((List<MicroPro.DataBean.ListBean>) play.getSerializableExtra("videoListBeans")).get(0).getId());

        a.findViewById(R.id.tv_more).performClick();
        started(a, MoreRecommendActivity.class);
    }

    /** A lesson of a subject without colours of its own shows the 其他 colours, whatever row came before. */
    @Test
    public void anOtherSubjectShowsTheOtherColours() {
        // Tag 804 has no colour of its own, and the lesson is featured (sug:true), so it joins the
        // grid; it is expected in row 1, after a 语文 row.
        JSONObject tag = JSON.parseObject("{id:804,name:'美术'}"), song = JSON.parseObject(
                "{id:829,grade:1,tag:804,name:'唱歌',intro:'小星星',user:102,ctime:'2017-03-07 20:00:00',type:2,sug:true}");
        server.list("vkeTags").add(tag);
        server.list("vkeFiles").add(song);
        try {
            MicroClassActivity a = open(MicroClassActivity.class, new Intent());
            GridView pro = find(a, R.id.gv_micro_recommend);
            waitFor(() -> pro.getAdapter() != null);
            // Row 0's own colour is read first, so row 1 is checked right after a row with a
            // different colour.
            assertEquals(colour(a, R.color.micro_subject_one_yuwen), colour(row(pro, 0), R.id.tv_micro_photo));
            assertEquals(colour(a, R.color.micro_subject_ten_qita), colour(row(pro, 1), R.id.tv_micro_photo));
        } finally {
            server.list("vkeTags").remove(tag);
            server.list("vkeFiles").remove(song);
        }
    }

    /** Nothing featured: the grid gives way to the empty notice. */
    @Test
    public void noFeaturedLessonShowsTheEmptyNotice() {
        // The seeded array is kept whole and put back in finally, while the home sees an empty
        // one.
        JSONArray files = server.db().getJSONArray("vkeFiles");
        server.db().put("vkeFiles", new JSONArray());
        try {
            MicroClassActivity a = open(MicroClassActivity.class, new Intent());
            // The notice appears only after the reply, so the test waits for it rather than
            // asserting at once.
            waitFor(() -> a.findViewById(R.id.rl_wuneiron_promote).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, a.findViewById(R.id.gv_micro_recommend).getVisibility());
        } finally {
            server.db().put("vkeFiles", files);
        }
    }
}
