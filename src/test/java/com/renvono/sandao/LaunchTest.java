/*
 * Opens each activity in turn with the extras its callers pass and lets it run against the stub
 * server, collecting failures as text instead of stopping at the first. open closes the previous
 * screen, builds the new one through the full lifecycle and runs the looper. It records a crash or
 * an unexpected finish under the screen's name and extra keys. After each test the last screen is
 * closed and the collected faults must be empty. Screens reached from other screens, such as
 * common settings and the image picker, are opened from the intent their caller started.
 */
package com.renvono.sandao;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.renvono.sandao.activity.*;
import com.renvono.sandao.activity.servicesJumpActivity.*;
import com.renvono.sandao.entity.NoticeDetails;
import com.renvono.sandao.entity.RetNoticeRecent;
import com.renvono.sandao.entity.micro.MicroPro;
import com.renvono.sandao.entity.micro.MutiMicroClass;
import com.renvono.sandao.imgPriview.ProImagePagerActivity;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Every screen of the manifest opens, with the extras its callers give, and lives through the server's replies. */
public class LaunchTest extends AppTest {
    /**
     * One line per problem across a whole test. It is checked only in noFaults, so every screen is
     * tried even after one fails.
     */
    private final StringBuilder faults = new StringBuilder();
    /**
     * The screen currently open; close destroys it before the next one is built.
     */
    private ActivityController<? extends Activity> shown;
    /**
     * Label for fault lines: the screen's simple name plus its sorted extra keys, for example
     * UserHomeActivity[userId, userName].
     */
    private String name;

    private static Intent to(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Opens the screen (closing the one before), runs the looper for the server's replies; notes a fault under its name. */
    private Activity open(Class<? extends Activity> cls, Intent in, boolean stays) {
        close();
        // TreeSet sorts the keys so the label is stable. A missing intent, or one without extras,
        // gives the bare class name.
        name = cls.getSimpleName() + (in == null || in.getExtras() == null ? "" : new TreeSet<>(in.getExtras().keySet()));
        // A null intent, or one aimed at another class, means the caller did not start this
        // screen. It is noted and nothing is built.
        if (in == null || !cls.getName().equals(in.getComponent().getClassName())) {
            faults.append(name).append(": its caller did not start it\n");
            return null;
        }
        try {
            // setup runs create, start, post-create, resume and visible, so a crash in any of them
            // lands in the catch.
            shown = Robolectric.buildActivity(cls, in).setup();
            settle();
            // A mismatch is isFinishing equal to stays. With stays=true a finished screen is noted
            // as "finished"; with stays=false a screen still open is noted as "stayed open".
            if (shown.get().isFinishing() == stays) faults.append(name).append(stays ? ": finished\n" : ": stayed open\n");
            return shown.get();
        } catch (Throwable t) {
            // Catches Throwable, so errors and failed assertions inside the screen are recorded
            // too, not just exceptions.
            fault(t);
            return null;
        }
    }

    private void close() {
        try {
            // Tears down in lifecycle order. A crash here is recorded under the closing screen's
            // name, because open changes name only after close returns.
            if (shown != null) shown.pause().stop().destroy();
        } catch (Throwable t) {
            fault(t);
        }
        // Cleared even after a failed teardown, so the broken screen is not torn down a second
        // time.
        shown = null;
    }

    private void fault(Throwable t) {
        faults.append(name).append(": ").append(t);
        // Appends the whole cause chain, separated by " / ", because wrapped exceptions would
        // otherwise hide the underlying failure.
        for (Throwable c = t.getCause(); c != null; c = c.getCause()) faults.append(" / ").append(c);
        faults.append('\n');
    }

    /** Runs the looper for about a second, for the server's replies and delayed posts. */
    private static void settle() throws InterruptedException {
        // 40 rounds of 50 ms looper time plus a 25 ms real sleep give 2000 ms of posted delays and
        // about 1000 ms of wall time for background replies.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    @After
    public void noFaults() {
        close();
        // Every fault line of the test appears in the failure message.
        assertEquals("", faults.toString());
    }

    private String png() throws Exception {
        File f = File.createTempFile("pic", ".png");
        // Copies an app drawable to a new temp file on each call, so each returned path is a
        // separate PNG on disk.
        Files.copy(Paths.get("src/main/res/drawable/banji_icon1.png"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f.getPath();
    }

    private String pngUrl() throws Exception {
        // Stores a fresh PNG's bytes on the stub server and returns the URL the server gives for
        // it, for screens that load images over the network.
        return server.fileUrl(server.storeFile(Files.readAllBytes(Paths.get(png())), "a.png"));
    }

    @Test
    public void hubScreens() throws Exception {
        open(SplashActivity.class, to(SplashActivity.class), true);
        open(GuidePageActivity.class, to(GuidePageActivity.class), true);
        signIn("13800000002", "123456");
        // Once signed in, the splash, guide and login screens are each expected to finish.
        open(SplashActivity.class, to(SplashActivity.class), false);
        open(GuidePageActivity.class, to(GuidePageActivity.class), false);
        open(LoginActivity.class, to(LoginActivity.class), false);
        // MainActivity is kept so its tabs can be clicked. On a crash open returns null and the
        // tab steps are skipped.
        Activity main = open(MainActivity.class, to(MainActivity.class), true);
        if (main != null) {
            for (int tab : new int[]{R.id.rlRegister, R.id.rlContact, R.id.rlWork}) {
                main.findViewById(tab).performClick();
                settle();
            }
            main.findViewById(R.id.tv_setting).performClick();
            // The settings button's started intent is opened as it is, so a wrong target is
            // recorded as not started by its caller.
            Intent common = shadowOf(main).getNextStartedActivity();
            open(CommonSettingActivity.class, common, true);
        }
        open(MainActivity.class, to(MainActivity.class).putExtra("toChatUserId", "101"), true);
        for (Class<? extends Activity> c : Arrays.asList(SettingActivity.class, AboutActivity.class,
                ModifyPwdActivity.class, FeedBackActivity.class, MeInfoActivity.class, TestActivity.class))
            open(c, to(c), true);
        open(UserHomeActivity.class, to(UserHomeActivity.class).putExtra("userId", "101").putExtra("userName", "王芳"), true);
        open(MyWebActivity.class, to(MyWebActivity.class).putExtra("url", server.webHost() + "#/oweb"), true);
    }

    @Test
    public void chatScreens() throws Exception {
        signIn("13800000002", "123456");
        open(ChatActivity.class, to(ChatActivity.class).putExtra("toChatUserId", "101"), true);
        open(MainActivity.class, to(MainActivity.class), true); // stores the contacts, groups among them
        // Group 601 is opened only after MainActivity has stored the contacts and groups.
        open(ChatActivity.class, to(ChatActivity.class).putExtra("toChatUserId", "601"), true);
        open(ChatGroupSettingActivity.class, to(ChatGroupSettingActivity.class).putExtra("groupId", "601"), true);
        open(GroupMemberManageActivity.class, to(GroupMemberManageActivity.class).putExtra("groupId", "601").putExtra("isOwner", false), true);
        open(GroupAddUserActivity.class, to(GroupAddUserActivity.class).putExtra("groupId", "601"), true);
        open(ChatImgPreviewActivity.class, to(ChatImgPreviewActivity.class).putExtra("imgPath", pngUrl()), true);
        open(ChatNoticeActivity.class, to(ChatNoticeActivity.class), true);
        // A recent-notice value parsed from JSON and passed as the extra.
        RetNoticeRecent recent = JSON.parseObject("{\"stat\":1,\"data\":[{\"type\":1,\"content\":\"欢迎\",\"ptime\":\"2017-09-01 08:00:00\",\"num_unread\":1}]}", RetNoticeRecent.class);
        open(ChatNoticeActivity.class, to(ChatNoticeActivity.class).putExtra("recentNotice", recent), true);
        open(ChatNoticeDetailsActivity.class, to(ChatNoticeDetailsActivity.class).putExtra("type", 2), true);
        // The icon field carries a drawable resource id, so the JSON is built around
        // R.drawable.xxtz_icon.
        NoticeDetails notice = JSON.parseObject("{\"icon\":" + R.drawable.xxtz_icon + ",\"title\":\"学校通知\",\"time\":\"2017-09-01 08:00\",\"content\":\"开学\",\"userName\":\"教务处\"}", NoticeDetails.class);
        open(NoticeShowActivity.class, to(NoticeShowActivity.class).putExtra("notice", notice), true);
        open(CreateGroupActivity.class, to(CreateGroupActivity.class), true);
        open(SearchContactActivity.class, to(SearchContactActivity.class), true);
    }

    @Test
    public void forumScreens() {
        signIn("13800000002", "123456");
        for (Class<? extends Activity> c : Arrays.asList(BBSActivity.class, BbsSearchActivity.class, BbsWriteActivity.class))
            open(c, to(c), true);
        open(BbsDetailsActivity.class, to(BbsDetailsActivity.class).putExtra("id", "401"), true);
        // The null replyPeople is cast to String so that putExtra resolves to the String overload.
        open(BbsReplyActivity.class, to(BbsReplyActivity.class).putExtra("type", BbsReplyActivity.replyArticle).putExtra("id", "401").putExtra("replyPeople", (String) null), true);
        open(BbsReplyActivity.class, to(BbsReplyActivity.class).putExtra("type", 2).putExtra("id", "411").putExtra("replyPeople", "李强"), true);
        open(BbsReplyDetailsActivity.class, to(BbsReplyDetailsActivity.class).putExtra("id", "411"), true);
    }

    @Test
    public void postScreens() throws Exception {
        signIn("13800000002", "123456");
        for (Class<? extends Activity> c : Arrays.asList(DynamicActivity.class, WriteDynamicActivity.class, DeviceRepairActivity.class,
                WriteDeviceRepairActivity.class, FamilyGreetActivity.class, MeAttendanceActivity.class, CreateSecurityActivity.class))
            open(c, to(c), true);
        open(DynamicPraiseDetailsActivity.class, to(DynamicPraiseDetailsActivity.class).putExtra("dynamicId", "501"), true);
        // Two separate temp PNGs are passed as an ArrayList extra; defaultPage 1 is the index of
        // the second.
        open(PhotoPriviewActivity.class, to(PhotoPriviewActivity.class).putExtra("imgPath", new ArrayList<>(Arrays.asList(png(), png()))).putExtra("defaultPage", 1), true);
        open(ProImagePagerActivity.class, to(ProImagePagerActivity.class).putExtra("num", 0).putExtra("imgPathAry", new String[]{pngUrl()}), true);
        open(PlayVideoActivity.class, to(PlayVideoActivity.class).putExtra("path", server.baseUrl() + "greet/audio?id=511"), true);
        Activity select = open(SelectPhotoActivity.class, to(SelectPhotoActivity.class).putExtra("maxNum", 3), true);
        // The image picker is opened from the intent SelectPhotoActivity started. If that screen
        // failed, picker is null and open records it.
        Intent picker = select == null ? null : shadowOf(select).getNextStartedActivity();
        open(MultiImageSelectorActivity.class, picker, true);
        Uri source = Uri.fromFile(new File(png()));
        // Crop builds the intent for its own CropImageActivity, with the output set to cropped.jpg
        // in the app's files folder.
        Intent crop = Crop.of(source, Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "cropped.jpg"))).asSquare()
                .getIntent(RuntimeEnvironment.getApplication());
        open(CropImageActivity.class, crop, true);
    }

    @Test
    public void liveScreens() {
        signIn("13800000002", "123456");
        open(LiveRoomNewActivity.class, to(LiveRoomNewActivity.class), true);
        open(LivePreviewActivity.class, to(LivePreviewActivity.class), true);
        open(LiveDetailsActivity.class, to(LiveDetailsActivity.class).putExtra("title", "公开课").putExtra("archId", "701"), true);
        open(LivePlayVideoActivity.class, to(LivePlayVideoActivity.class).putExtra("videoUrl", server.baseUrl() + "live/102.flv").putExtra("uid", "102"), true);
        open(LiveActivity.class, to(LiveActivity.class).putExtra("isCamera", true).putExtra("rtmpUrl", "rtmp://127.0.0.1/live/102").putExtra("roomId", "711"), true);
    }

    @Test
    public void microScreens() {
        signIn("13800000002", "123456");
        open(MicroClassActivity.class, to(MicroClassActivity.class), true);
        open(MoreRecommendActivity.class, to(MoreRecommendActivity.class), true);
        open(MicroSubjectActivity.class, to(MicroSubjectActivity.class).putExtra("title", "语文").putExtra("tagId", "801"), true);
        // One JSON entry is parsed into both list bean types, so the pro and non-folder play modes
        // receive the same file.
        String file = "{\"id\":\"821\",\"name\":\"声母 b p m f\",\"res\":\"" + server.baseUrl() + "vke/file.mp4?id=821\",\"grade\":1,"
                + "\"tag\":{\"id\":\"801\",\"name\":\"语文\"},\"user\":{\"id\":\"101\",\"name\":\"王芳\"}}";
        ArrayList<MicroPro.DataBean.ListBean> pro = new ArrayList<>(Arrays.asList(JSON.parseObject(file, MicroPro.DataBean.ListBean.class)));
        ArrayList<MutiMicroClass.DataBean.ListBean> files = new ArrayList<>(Arrays.asList(JSON.parseObject(file, MutiMicroClass.DataBean.ListBean.class)));
        open(MicroPlayActivity.class, to(MicroPlayActivity.class).putExtra("isPro", true).putExtra("videoListBeans", pro), true);
        open(MicroPlayActivity.class, to(MicroPlayActivity.class).putExtra("isfolder", false).putExtra("videoListBeans", files), true);
        open(MicroPlayActivity.class, to(MicroPlayActivity.class).putExtra("isfolder", true).putExtra("folder", "812").putExtra("grade", 1).putExtra("tag", "801"), true);
        open(FullScreenPlayActivity.class, to(FullScreenPlayActivity.class).putExtra("playposition", 0).putExtra("videoListBeans", files).putExtra("position", 0), true);
    }
}
