/*
 * Pages through the list of all featured lessons after growing the seed to 12 of them, seven of
 * which are older copies under tag 804, a subject with no colours of its own. The test checks the
 * first page of ten and the load-state text before and after the second page. It also checks that
 * two stops at the bottom request the page twice but add it once, and that a row opens the player
 * in featured mode. Server data is restored in finally.
 */
package com.renvono.sandao.micro;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.servicesJumpActivity.MicroPlayActivity;
import com.renvono.sandao.activity.servicesJumpActivity.MoreRecommendActivity;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MoreRecommendActivityTest extends MicroTest {

    /** Ten featured lessons a page; stopping at the bottom loads the next (once, if stopped twice), the last page says so. */
    @Test
    public void scrollingToTheBottomLoadsTheNextPage() {
        JSONArray files = server.db().getJSONArray("vkeFiles"), more = new JSONArray(new ArrayList<>(files));
        for (int i = 0; i < 7; i++) { // 5 featured in the seed + 7 older ones = 12
            // Copies of row 3, a featured lesson, are given ctimes older than the seed's, so they
            // fall after the seed's five.
            JSONObject f = (JSONObject) files.getJSONObject(3).clone();
            f.put("id", 8900 + i);
            f.put("ctime", "2016-01-0" + (i + 1));
            f.put("tag", 804); // a subject without colours of its own
            more.add(f);
        }
        server.db().put("vkeFiles", more);
        server.list("vkeTags").add(JSON.parseObject("{id:804,name:'美术'}"));
        try {
            MoreRecommendActivity a = open(MoreRecommendActivity.class, new Intent());
            ListView list = find(a, R.id.lv_micro_more);
            waitFor(() -> texts(list, R.id.tv_micro_describe).size() == 10);
            assertEquals("1人学过", text(row(list, 0), R.id.tv_micro_number));
            assertEquals("音乐", text(row(list, 0), R.id.tv_micro_type));
            row(list, 4); // 语文, then 美术 shows the 其他 colours
            assertEquals(colour(a, R.color.micro_subject_ten_qita), colour(row(list, 5), R.id.tv_micro_photo));
            assertEquals("加载更多", text(a, R.id.loadstate_tv));

            long pages = logged("重新进入了");
            scrollToEnd(list, 0);
            scrollToEnd(list, 500); // it waits half a second: stopped twice, it asks twice before the page comes
            waitFor(() -> logged("重新进入了") == pages + 2);
            // 12 rows, not 14, show that the second page of two was added once, and being the last
            // page it sets the no-more text.
            assertEquals(12, texts(list, R.id.tv_micro_describe).size());
            assertEquals("无更多数据", text(a, R.id.loadstate_tv));

            row(list, 11).performClick();
            assertTrue(started(a, MicroPlayActivity.class).getBooleanExtra("isPro", false));
        } finally {
            server.db().put("vkeFiles", files);
            server.list("vkeTags").remove(server.find("vkeTags", 804));
        }
    }
}
