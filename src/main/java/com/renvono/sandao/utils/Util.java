/*
 * Mixed helpers used across the app: starting activities, dp-to-px conversion, status-bar
 * handling, phone-number checks, relative times, file paths and an input counter. Several helpers
 * use the BaseApplication instance as their context, so they only work once the application object
 * exists. getAppRootPath supplies the directory that DownLoadManager writes into.
 */
package com.renvono.sandao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvono.sandao.BaseApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * 常用工具：跳转、尺寸、状态栏、时间差、文件路径
 */
public class Util {

    public static void gotoActivity(Context context, Class<?> cls) {
        // Works the same way as jmupActivity(Context, Class).
        context.startActivity(new Intent(context, cls));
    }

    public static void jmupActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    // 用应用上下文跳转，需要新任务标记
    public static void jmupActivity(Class<?> cls) {
        Intent intent = new Intent(BaseApplication.getInstance(), cls);
        // Starting an activity from a context that is not an activity throws unless NEW_TASK is
        // set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    // 透明状态栏，内容延伸到状态栏下
    public static void hideStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static boolean isMobileNO(String mobile) {
        // Accepts 11 digits, where the first is 1 and the second is 3 to 9.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    public static int dpToPx(int dp) {
        return dpToPx(BaseApplication.getInstance(), dp);
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: at density 1.5, 5 dp is 7.5, plus 0.5 gives 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 与当前时间之差：刚刚 / n分钟前 / n小时前 / n天前，超过30天显示日期
     */
    public static String getTimeDifference(String time) {
        try {
            long then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
            // Whole minutes, truncated. 90 minutes gives "1小时前". A time in the future comes out
            // negative and shows "刚刚".
            long minutes = (System.currentTimeMillis() - then) / 60000;
            if (minutes < 1) return "刚刚";
            if (minutes < 60) return minutes + "分钟前";
            if (minutes < 24 * 60) return minutes / 60 + "小时前";
            if (minutes < 30 * 24 * 60) return minutes / (24 * 60) + "天前";
            return TimeUtil.getDate(time);
        } catch (Exception e) {
            // An unparseable time is shown as it is, and null becomes "".
            return time == null ? "" : time;
        }
    }

    // 状态栏高度(px)
    public static int getStatusBarHeight() {
        Context context = BaseApplication.getInstance();
        // Reads the system's own dimen resource, and returns 0 when the platform does not define
        // it.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    // 应用文件根目录，以"/"结尾
    public static String getAppRootPath() {
        Context context = BaseApplication.getInstance();
        File dir = context.getExternalFilesDir(null);
        // Falls back to internal storage when external storage is not available.
        if (dir == null) dir = context.getFilesDir();
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static String getEmojiString(int unicode) {
        // Character.toChars gives a surrogate pair for code points above U+FFFF, which most emoji
        // are.
        return new String(Character.toChars(unicode));
    }

    /** 当前登录用户：userId 为服务器id(SharedKey.id) */
    public static UserInfo getUserInfo(Context context) {
        UserInfo info = new UserInfo();
        // The id is "" when nothing has been stored yet.
        info.userId = SharedUtil.getData(SharedKey.id, "").toString();
        return info;
    }

    public static class UserInfo {
        private String userId;

        public String getUserId() {
            return userId;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false when the file does not exist as well as when deleting it fails.
        return file.exists() && file.delete();
    }

    /** 输入字数限制为max，tvHint 显示 "已输入/max" */
    public static void etNumChange(final Context context, final EditText editText, final TextView tvHint, final int max) {
        tvHint.setText(editText.getText().length() + "/" + max);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > max) {
                    // Pasting 120 chars with max 100 cuts the text to 100 and shows a toast.
                    // Changing the Editable here runs this watcher again, and on that second pass
                    // the length is within max.
                    s.delete(max, s.length());
                    ToastUtil.show(context, "最多输入" + max + "字");
                }
                tvHint.setText(s.length() + "/" + max);
            }
        });
    }
}
