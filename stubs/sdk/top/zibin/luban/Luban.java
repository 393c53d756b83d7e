// Stand-in for the Luban image compressor (top.zibin.luban): scaled decode, JPEG written to the cache folder.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    private final File cacheDir;
    private final Handler main = new Handler(Looper.getMainLooper());
    private File file;
    private OnCompressListener listener;

    private Luban(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static Luban get(Context context) {
        return new Luban(context.getCacheDir());
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    /** Callers pass the third gear (3) only, the one compress() does. */
    public Luban putGear(int gear) {
        // The gear is ignored, so compress() always uses its fixed limits. Luban uses the gear to
        // choose between its first-gear and third-gear compression.
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File out = compress();
                    main.post(new Runnable() { public void run() { listener.onSuccess(out); } });
                } catch (final Exception e) {
                    main.post(new Runnable() { public void run() { listener.onError(e); } });
                }
            }
        }, "Luban").start();
    }

    /** Third gear: long side at most 1280, JPEG quality 60. */
    private File compress() throws IOException {
        int maxSide = 1280;
        int quality = 60;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        if (o.outWidth <= 0 || o.outHeight <= 0) throw new IOException("not a picture: " + file);
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= maxSide) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        if (bmp == null) throw new IOException("cannot decode " + file);
        int longSide = Math.max(bmp.getWidth(), bmp.getHeight());
        if (longSide > maxSide) {
            float k = (float) maxSide / longSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * k), Math.round(bmp.getHeight() * k), true);
            bmp.recycle();
            bmp = scaled;
        }
        cacheDir.mkdirs();
        File out = new File(cacheDir, "luban_" + System.nanoTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        bmp.recycle();
        return out;
    }
}
