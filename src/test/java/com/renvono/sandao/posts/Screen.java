package com.renvono.sandao.posts;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.renvono.sandao.AppTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** What a person sees (a list's rows), the test's own inputs (a picture file) and the server's endpoints to wrap. */
class Screen {
    /** The list's rows as its adapter draws them (a footer left out). */
    static List<View> rows(AdapterView<?> list) {
        List<View> rows = new ArrayList<>();
        ListAdapter a = (ListAdapter) list.getAdapter();
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        if (a != null) for (int i = 0; i < a.getCount(); i++) rows.add(a.getView(i, null, (ViewGroup) list));
        return rows;
    }

    static List<String> texts(AdapterView<?> list) {
        List<String> r = new ArrayList<>();
        for (View v : rows(list)) r.add(AppTest.text(v));
        return r;
    }

    /** The intent as another activity receives it: through a parcel, so its lists are copies. */
    static Intent delivered(Intent i) {
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent r = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return r;
    }

    /** Chooses pictures as a person does: the grid's last ("add") cell opens the picker, which hands back the paths. */
    static void pick(Activity a, GridView grid, String... paths) {
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths))));
    }

    /** A small PNG in dir, as a camera or the gallery leaves one. */
    static File picture(File dir, String name) throws IOException {
        File f = new File(dir, name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }
}
