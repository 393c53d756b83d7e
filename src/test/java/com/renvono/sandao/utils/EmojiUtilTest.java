package com.renvono.sandao.utils;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiUtilTest {

    private CharSequence format(String text) {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        new EmojiUtil(RuntimeEnvironment.getApplication()).format(tv, text);
        return tv.getText();
    }

    @Test
    public void knownTokensBecomeImageSpansAtTheirPlace() {
        Spanned text = (Spanned) format("hi[emoji_ku]ok[emoji_weixiao]");
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(12, text.getSpanEnd(spans[0]));
        assertEquals(14, text.getSpanStart(spans[1]));
        assertEquals("hi[emoji_ku]ok[emoji_weixiao]", text.toString());
    }

    @Test
    public void unknownUppercaseOrEmptyTokensStayPlainText() {
        for (String s : new String[]{"[emoji_nothing]", "[Emoji_ku]", "a[]b"}) {
            CharSequence text = format(s);
            assertEquals(s, text.toString());
            assertFalse(text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length > 0);
        }
    }
}
