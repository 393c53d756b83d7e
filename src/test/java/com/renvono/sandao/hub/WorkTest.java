package com.renvono.sandao.hub;

import android.content.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import com.renvono.sandao.*;
import com.renvono.sandao.activity.*;
import com.renvono.sandao.activity.servicesJumpActivity.*;
import com.renvono.sandao.fragment.*;
import com.renvono.sandao.utils.*;
import org.junit.*;
import org.robolectric.*;
import java.util.*;

import static com.renvono.sandao.hub.Hub.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The work platform: its tiles open their screens or web pages; choosing the common functions. */
public class WorkTest extends AppTest {
    private MainActivity m;
    private View work;

    @Before
    public void openWork() {
        m = main();
        tap(m, R.id.rlWork);
        work = m.getSupportFragmentManager().findFragmentByTag("workFragment").getView();
    }

    static List<String> labels(AdapterView<?> g) {
        List<String> r = new ArrayList<>();
        ListAdapter a = (ListAdapter) g.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            TextView t = a.getView(i, null, g).findViewById(R.id.tvMenu);
            if (t.getVisibility() == View.VISIBLE) r.add(t.getText().toString());
        }
        return r;
    }

    void tile(String label) {
        AdapterView<?> g = work.findViewById(R.id.gv_all_function);
        int i = labels(g).indexOf(label);
        if (i < 0) fail(label);
        g.performItemClick(g.getAdapter().getView(i, null, g), i, 0);
        idle();
    }

    @Test
    public void tilesOpenTheirScreens() {
        Object[] tiles = {"校园动态", DynamicActivity.class, "应用设置", SettingActivity.class, "微课资源", MicroClassActivity.class};
        for (int i = 0; i < tiles.length; i += 2) {
            tile((String) tiles[i]);
            opened((Class<?>) tiles[i + 1]);
        }
        tap(work.findViewById(R.id.ivHeadImg));
        opened(MeInfoActivity.class);
        TextView name = work.findViewById(R.id.tvName);
        waitFor(() -> name.getText().toString().equals("李强"));
    }

    @Test
    public void webTilesOpenInsideMainAndBackReturnsToWork() {
        tile("学生成绩");
        assertEquals(ComWebFragment.class, shown(m));
        assertEquals(View.GONE, m.findViewById(R.id.llBottom).getVisibility());
        String route = shadowOf((WebView) m.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(route, route.startsWith("javascript:window.Sandao_router_go('/exam/list"));
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(WorkFragment.class, shown(m));
        assertEquals(View.VISIBLE, m.findViewById(R.id.llBottom).getVisibility());

        waitFor(() -> { // once school/info has answered
            tile("掌上官网");
            return shown(m) == Webfragment.class;
        });
        assertEquals(server.webHost() + "#/oweb", shadowOf((WebView) m.findViewById(R.id.wbv_webfragmnet)).getLastLoadedUrl());
    }

    @Test
    public void aFunctionAddedInSettingShowsAmongTheCommonOnes() {
        AdapterView<?> common = work.findViewById(R.id.gv_commonuse_function);
        assertEquals(List.of("掌上官网", "校园动态", "教育科研"), labels(common));
        tap(work.findViewById(R.id.tv_setting));
        Intent in = next();
        CommonSettingActivity s = Robolectric.buildActivity(CommonSettingActivity.class, in).setup().get();
        AdapterView<?> lv = (AdapterView<?>) s.findViewById(R.id.lv_setting);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = row(lv, i);
            if (text(row, R.id.tv_item_commonuse_name).equals("学生成绩"))
                tap(row.findViewById(R.id.tv_item_commonuse_iscommonuse));
        }
        waitFor(() -> ((List<?>) ObjectSaveUtils.getObject(s, "workItems_often_use.txt")).contains("学生成绩"));
        s.onBackPressed();
        assertEquals(111, shadowOf(s).getResultCode());
        shadowOf(m).receiveResult(in, 111, null);
        assertEquals(List.of("掌上官网", "校园动态", "教育科研", "学生成绩"), labels(work.<AdapterView<?>>findViewById(R.id.gv_commonuse_function)));
        for (int id : new int[]{R.id.gv_commonuse_function, R.id.gv_all_function}) { // a blank filler cell reused for the first entry
            AdapterView<?> g = work.findViewById(id);
            ListAdapter a = (ListAdapter) g.getAdapter();
            View cell = a.getView(0, a.getView(a.getCount() - 1, null, g), g);
            assertEquals(View.VISIBLE, cell.findViewById(R.id.ivMenu).getVisibility());
            assertEquals(View.VISIBLE, cell.findViewById(R.id.tvMenu).getVisibility());
        }
    }
}
