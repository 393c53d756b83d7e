/*
 * Opens the main screen on its work tab before each test. It taps grid tiles by their visible
 * labels and checks the screens and web pages they open, and the common-functions setting. It also
 * checks the JavaScript bridge named Sandao, which pages may use only on the school's own
 * addresses, how link taps and load errors are handled in each web view, and the page script
 * hiding the tab bar. `labels`, `tile`, `bridge`, `follow` and `webScreen` are shared helpers that
 * the tests build on.
 */
package com.renvono.sandao.hub;

import android.content.*;
import android.net.Uri;
import android.support.v4.app.Fragment;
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
import org.robolectric.android.controller.ActivityController;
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
        // `work` is the root view of the work fragment, found by its tag, and every tile lookup in
        // these tests goes through it.
        work = m.getSupportFragmentManager().findFragmentByTag("workFragment").getView();
    }

    static List<String> labels(AdapterView<?> g) {
        // Builds every cell fresh with no recycled view and keeps only the labels that are
        // visible, so blank filler cells are left out of the list.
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
        // The position comes from the visible labels. This works because filler cells are never
        // placed before real tiles.
        int i = labels(g).indexOf(label);
        if (i < 0) fail(label);
        // Clicking the cell with item id 0 runs the grid's item-click listener as a tap would, and
        // the idle runs what that listener posts.
        g.performItemClick(g.getAdapter().getView(i, null, g), i, 0);
        idle();
    }

    @Test
    public void tilesOpenTheirScreens() {
        // Labels and activity classes alternate in this array, so the loop steps by two and reads
        // each pair.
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
        // Inside main, the web tile does not load a new page. It routes the already loaded page by
        // running a script that calls `Sandao_router_go` with the exam list path.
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
        // The three labels here are what the common-functions grid shows before any change.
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
        // Going back from the setting screen returns result code 111, and feeding that code to
        // main makes it rebuild the common grid.
        assertEquals(111, shadowOf(s).getResultCode());
        shadowOf(m).receiveResult(in, 111, null);
        assertEquals(List.of("掌上官网", "校园动态", "教育科研", "学生成绩"), labels(work.<AdapterView<?>>findViewById(R.id.gv_commonuse_function)));
        for (int id : new int[]{R.id.gv_commonuse_function, R.id.gv_all_function}) { // a blank filler cell reused for the first entry
            AdapterView<?> g = work.findViewById(id);
            ListAdapter a = (ListAdapter) g.getAdapter();
            // The last cell can be a blank filler. Reusing it as the convert view for entry 0
            // checks that the adapter shows the icon and label again instead of leaving them
            // hidden.
            View cell = a.getView(0, a.getView(a.getCount() - 1, null, g), g);
            assertEquals(View.VISIBLE, cell.findViewById(R.id.ivMenu).getVisibility());
            assertEquals(View.VISIBLE, cell.findViewById(R.id.tvMenu).getVisibility());
        }
    }

    /** The bridge (window.Sandao) the pages a web view shows call. */
    static JavascriptObject bridge(View web) {
        // Returns null when no interface named "Sandao" was added to the view, which is what the
        // tests use to tell that a page did not get the bridge.
        return (JavascriptObject) shadowOf((WebView) web).getJavascriptInterface("Sandao");
    }

    /** A person taps a link on the page the web view shows. */
    static void follow(WebView web, String url) {
        // Calls the client's `shouldOverrideUrlLoading` directly, as a tap on a link would, and
        // then runs any work it posted.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        idle();
    }

    MyWebActivity webScreen(String url) {
        // The address is placed into the JSON string without escaping, so it must not contain
        // quotes or backslashes.
        bridge(m.findViewById(R.id.webView)).webviewOpen("{\"data\":\"" + url + "\"}");
        return Robolectric.buildActivity(MyWebActivity.class, opened(MyWebActivity.class)).setup().get();
    }

    @Test
    public void outsideSitesOpenInTheBrowserWithoutTheBridgeOrTheToken() {
        tile("学生成绩");
        WebView com = (WebView) m.findViewById(R.id.webView);
        String outside = "http://other.example/news";
        follow(com, outside);
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW + " " + outside, browser.getAction() + " " + browser.getDataString());
        String notice = ApiWeb.getURL(ApiWeb.notice);
        follow(com, notice); // the school's own pages stay in the view
        assertEquals(notice, shadowOf(com).getLastLoadedUrl());
        // No intent was started for the school's own notice page, so the browser was opened only
        // for the outside address.
        assertNull(next());

        WebView own = (WebView) webScreen(ApiWeb.getURL(ApiWeb.homework)).findViewById(R.id.webView);
        assertNotNull(bridge(own));
        String token = "token=" + SharedUtil.getData(SharedKey.token, "");
        assertTrue(CookieManager.getInstance().getCookie(ApiWeb.host).contains(token));
        WebView web = (WebView) webScreen(outside).findViewById(R.id.webView);
        assertNull(bridge(web));
        // The token cookie is set for the school's host and must not be readable for the outside
        // address.
        assertFalse(CookieManager.getInstance().getCookie(outside).contains(token));
        follow(own, outside + "/2");
        assertEquals(outside + "/2", next().getDataString());
        follow((WebView) m.findViewById(R.id.wbContent), outside + "/3"); // from the timetable too
        assertEquals(outside + "/3", next().getDataString());

        // an address whose host reads as the school's only before its '#' is taken out
        String site = Uri.parse(ApiWeb.host).getScheme() + "://" + Uri.parse(ApiWeb.host).getEncodedAuthority();
        WebView hashed = (WebView) webScreen(site + "#@other.example/").findViewById(R.id.webView);
        assertEquals(site + "@other.example/", shadowOf(hashed).getLastLoadedUrl());
        assertNull(bridge(hashed));
        // a reload after another screen saved an outside address drops the bridge
        ((View) own.getParent()).findViewById(R.id.rlError).performClick();
        assertNull(bridge(own));
        ((View) com.getParent()).findViewById(R.id.rlError).performClick();
        assertNull(bridge(com));
    }

    @Test
    public void closingASecondWebScreenLeavesTheFirstWorking() {
        WebView first = (WebView) webScreen(ApiWeb.getURL(ApiWeb.notice)).findViewById(R.id.webView);
        MyWebActivity a = (MyWebActivity) first.getContext();
        // With a history entry the back key must go back in the page rather than close the screen.
        shadowOf(first).setCanGoBack(true); // a link on the page was followed
        MyWebActivity.gotoActivity(ApiWeb.getURL(ApiWeb.homework)); // opened from the application
        ActivityController<MyWebActivity> second = Robolectric.buildActivity(MyWebActivity.class, opened(MyWebActivity.class)).setup();
        // Destroying the second screen must not break the first one's handling of the back key.
        second.pause().stop().destroy();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(first).getGoBackInvocations());
        assertFalse(a.isFinishing());
    }

    static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            // Every request points at a picture on the school's host. Only `isForMainFrame`
            // changes between calls.
            public Uri getUrl() { return Uri.parse(ApiWeb.host + "a.png"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** A picture on the page fails to load: the page stays; then the page itself fails: the overlay says so. */
    static void failLoads(WebView web, View error) {
        WebResourceError failed = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // A failed sub-resource such as a picture leaves the overlay hidden. Only a failure of the
        // main frame shows it.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(false), failed);
        assertEquals(View.GONE, error.getVisibility());
        shadowOf(web).getWebViewClient().onReceivedError(web, request(true), failed);
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void onlyAFailedPageShowsTheErrorAndATapOnItReloads() {
        waitFor(() -> { // once school/info has answered
            tile("掌上官网");
            return shown(m) == Webfragment.class;
        });
        View school = null;
        // The loop keeps the last `Webfragment` found. If none is found, `school` stays null and
        // the next line throws.
        for (Fragment f : m.getSupportFragmentManager().getFragments()) if (f instanceof Webfragment) school = f.getView();
        WebView web = school.findViewById(R.id.wbv_webfragmnet);
        View error = school.findViewById(R.id.rlError);
        failLoads(web, error);
        tap(error);
        assertEquals(View.GONE, error.getVisibility());
        // Tapping the overlay hides it and loads the official site's address again.
        assertEquals(server.webHost() + "#/oweb", shadowOf(web).getLastLoadedUrl());

        MyWebActivity w = webScreen(ApiWeb.getURL(ApiWeb.notice));
        failLoads((WebView) w.findViewById(R.id.webView), w.findViewById(R.id.rlError));
        WebView timetable = (WebView) m.findViewById(R.id.wbContent);
        // The timetable's overlay is a sibling of its web view, so it is found through the view's
        // parent.
        failLoads(timetable, ((View) timetable.getParent()).findViewById(R.id.rlError));
    }

    @Test
    public void thePageScriptHidesAndShowsTheTabBar() throws Exception {
        JavascriptObject page = bridge(m.findViewById(R.id.wbContent));
        View bar = m.findViewById(R.id.llBottom);
        for (int shown : new int[]{View.GONE, View.VISIBLE}) {
            // A one-element array lets the lambda report a `Throwable`, since an exception on
            // another thread would not fail the test by itself.
            Throwable[] thrown = {null};
            // Calls the bridge from a thread other than main, as page scripts do. The bridge must
            // pass the view change over to the main thread.
            Thread script = new Thread(() -> { // the bridge's own thread
                try {
                    if (shown == View.GONE) page.tabarHide("");
                    else page.tabarShow("");
                } catch (Throwable e) {
                    thrown[0] = e;
                }
            });
            script.start();
            script.join();
            assertNull(thrown[0]);
            // The view change is posted to the main looper, so the looper has to run before the
            // visibility is checked.
            idle();
            assertEquals(shown, bar.getVisibility());
        }
    }
}
