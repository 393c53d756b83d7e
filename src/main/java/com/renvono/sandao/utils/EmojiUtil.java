/*
 * Shows chat text in a TextView, replacing each listed emoji tag with its image. format finds
 * bracketed tags with a regex and keeps only those Emoji recognizes, together with their start and
 * end offsets. It then either sets the text as-is or hands the three parallel lists to
 * insertEmoji. insertEmoji maps each tag back to a drawable through Emoji's paired page lists and
 * attaches an ImageSpan over that tag's range.
 */
package com.renvono.sandao.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {

    /**
     * Used only to reach resources for loading emoji drawables.
     */
    Context context;
    public EmojiUtil(Context context) {
        this.context = context;
    }

    /** 格式化文本消息中的表情符 **/
    public void format(TextView tvChatText, String chatText) {
        ArrayList<String> emojiText = new ArrayList<String>(); // 记录表情符的文字
        ArrayList<Integer> emojiStart = new ArrayList<Integer>(); // 记录表情的起始下标
        ArrayList<Integer> emojiEnd = new ArrayList<Integer>(); // 记录表情的结束下标

        // 利用正则表达式截取出表情符文字
        String reg = "\\[[a-z_]+\\]"; // 正则表达式
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(chatText);
        while (matcher.find()) {
            if (Emoji.isEmoji(matcher.group())) { // 判断是否是表情
                emojiText.add(matcher.group());
                emojiStart.add(matcher.start());
                emojiEnd.add(matcher.end());
            }
        }

        if (emojiText.size() > 0) {// 文本中有表情，才插入表情
            insertEmoji(tvChatText, chatText, emojiText, emojiStart, emojiEnd);
        } else {
            tvChatText.setText(chatText);
        }
    }

    /** 插入表情到文本消息中 **/
    private void insertEmoji(TextView tvChatText, String input, ArrayList<String> emojiText, ArrayList<Integer> emojiStart, ArrayList<Integer> emojiEnd)
    {
        SpannableString msp = new SpannableString(input);

        for (int i = 0; i < emojiStart.size(); i++) {
            Drawable drawable = null;
            // All five pages are searched without stopping, so the last matching page and index
            // would win. format only passes tags that Emoji.isEmoji accepted, so a drawable is
            // found for each one.
            for (int k = 0; k < 5; k++) {
                for (int j = 0; j < Emoji.getEmojiText(k).size(); j++) {
                    if (emojiText.get(i).equals(Emoji.getEmojiText(k).get(j))) {// 根据表情符的文字找到对应的表情，关键全靠自己命名了
                        drawable = context.getResources().getDrawable(Emoji.getEmoji(k).get(j));
                    }
                }
            }

            // 将表情放入图片对象中
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The span covers exactly the tag's characters. setText runs on every iteration with
            // the same SpannableString, so the final call shows every image.
            msp.setSpan(new ImageSpan(drawable), emojiStart.get(i), emojiEnd.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            /** 设置表情符到文本中去 **/
            tvChatText.setText(msp);
        }
    }
}
