package com.renvono.sandao.utils;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化对象存到应用私有文件
 */
public class ObjectSaveUtils {

    /**
     * Writes the object with Java serialization to a private app file, replacing any earlier
     * content. Errors are only printed, so the caller cannot tell that a save failed.
     */
    public static void saveObject(Context context, String name, Object object) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
            out.writeObject(object);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 文件不存在或读取失败返回 null
    public static Object getObject(Context context, String name) {
        try {
            // Any failure returns null, including a class that no longer matches the stored bytes.
            ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            return null;
        }
    }
}
