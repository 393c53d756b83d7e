package com.renvono.sandao.posts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvono.sandao.AppTest;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.SelectPhotoActivity;
import com.renvono.sandao.activity.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** TestActivity: the pictures picked after 开始 are encoded, and the first one is decoded back into the image view. */
public class TestScreenTest extends AppTest {

    @Test
    public void pickedPictureShowsInTheImageView() throws Exception {
        TestActivity t = Robolectric.buildActivity(TestActivity.class).setup().get();
        ImageView iv = (ImageView) t.findViewById(R.id.iv_test);
        ((ViewGroup) iv.getParent()).getChildAt(0).performClick(); // 开始
        Activity select = Robolectric.buildActivity(SelectPhotoActivity.class, opened(SelectPhotoActivity.class)).setup().get();
        Intent picker = shadowOf(select).getNextStartedActivityForResult().intent;
        String first = Screen.picture(t.getFilesDir(), "a.png").getPath(), second = Screen.picture(t.getFilesDir(), "b.png").getPath();
        shadowOf(select).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(first, second))));
        waitFor(() -> iv.getDrawable() != null);
        assertEquals(40, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
    }
}
