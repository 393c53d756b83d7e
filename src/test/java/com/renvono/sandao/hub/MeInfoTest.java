/*
 * Opens my-info for a teacher who signs in before each test. It checks the profile fields, the
 * date dialog and the class and subject lists. It then follows the avatar change through the
 * picker, the cropper, the upload and the resulting broadcast. The test answers the activity's
 * outgoing intents itself with `receiveResult`, in the order the activity starts them.
 */
package com.renvono.sandao.hub;

import android.app.*;
import android.content.*;
import android.net.*;
import android.provider.*;
import android.view.*;
import android.widget.*;
import com.renvono.sandao.*;
import com.renvono.sandao.activity.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import java.awt.image.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import javax.imageio.*;

import static com.renvono.sandao.hub.Hub.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My info: what it shows of me, and setting my avatar (picked, cropped, uploaded, set). */
public class MeInfoTest extends AppTest {
    private MeInfoActivity me;

    @Before
    public void open() {
        signIn("13800000002", "123456");
        // A fresh activity is built after signing in for every test, so it always loads teacher
        // 102's profile.
        me = Robolectric.buildActivity(MeInfoActivity.class).setup().get();
    }

    @Test
    public void showsMyNameGenderBirthClassesAndSubjects() {
        TextView name = me.findViewById(R.id.tv_meinfo_name);
        waitFor(() -> name.getText().toString().equals("李强"));
        assertEquals("男", text(me, R.id.tv_meinfo_gender));
        assertEquals("1980-11-02", text(me, R.id.tvBirthday));
        tap(me, R.id.rlBirthday);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        AdapterView<?> classes = me.findViewById(R.id.gv_personal_grade), subjects = me.findViewById(R.id.gv_personal_kemu);
        // The lists fill in after the profile request answers. The wait is on the subjects
        // adapter, and the grade row is tapped afterwards so that the class list becomes visible.
        waitFor(() -> subjects.getAdapter() != null);
        tap(me, R.id.ll_meinfo_grade);
        assertEquals(View.VISIBLE, classes.getVisibility());
        assertEquals(Arrays.asList("一(1)班", "一(2)班"), rows(classes));
        assertEquals(Arrays.asList("数学", "英语"), rows(subjects));
    }

    @Test
    public void aPickedAndCroppedPictureBecomesMyAvatar() throws Exception {
        File picked = new File(me.getFilesDir(), "picked.png");
        // A 40×30 RGB PNG written into the app's files directory is used as the picked picture.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
        tap(me, R.id.rlHeadImg);
        // The first started intent is the picker, answered with the file's URI. Answering it makes
        // the activity start the crop intent taken next.
        shadowOf(me).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = next(); // the cropper writes its result where it is told
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The copy puts the picked picture at the crop output path. After that the cropped result
        // has the same bytes as the original.
        Files.copy(picked.toPath(), new File(out.getPath()).toPath());
        shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        waitFor(() -> server.find("teachers", 102).get("avatar") != null);
        // `avatar` holds the id of the stored file. The uploaded bytes must match the picked PNG
        // exactly.
        byte[] stored = server.storedFile(server.find("teachers", 102).getIntValue("avatar")).bytes;
        assertArrayEquals(Files.readAllBytes(picked.toPath()), stored);
        // A broadcast whose "path" extra is the crop output path shows the new avatar was passed
        // on to the rest of the app.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> out.getPath().equals(i.getStringExtra("path"))));
    }
}
