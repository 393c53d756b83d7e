/*
 * Holds five fixed pages of chat emoji tags and the drawable resources that draw them, and tests
 * whether a string is one of those tags. Each page index from 0 to 4 yields 21 entries from
 * getEmojiText and 21 from getEmoji, and both lists are built fresh on every call. Position j on
 * page k of the text list corresponds to position j on page k of the drawable list. isEmoji scans
 * the text pages in order, and EmojiUtil relies on the same index pairing to turn a tag into an
 * image.
 */
package com.renvono.sandao.utils;

import com.renvono.sandao.R;

import java.util.ArrayList;

/**
 * Static-only helper that stores nothing between calls, so every lookup rebuilds its lists from
 * the switch cases.
 */
public class Emoji
{
	/** 判断是否是表情**/
	public static boolean isEmoji(CharSequence text)
	{
		// Pages 0 through 4 are scanned in order, and the first equal entry returns true. Matching
		// goes through text.equals against String entries, so for a String argument the content
		// must match exactly, including case: "[emoji_ku]" is found on page 1 but "[Emoji_ku]" is
		// not. The "[]" entry at the end of every page also counts as a match here.
		for (int i = 0; i < Emoji.getEmojiText(0).size(); i++) {
			if (text.equals(Emoji.getEmojiText(0).get(i)))
				return true;
		}

		for (int i = 0; i < Emoji.getEmojiText(1).size(); i++) {
			if (text.equals(Emoji.getEmojiText(1).get(i)))
				return true;
		}

		for (int i = 0; i < Emoji.getEmojiText(2).size(); i++) {
			if (text.equals(Emoji.getEmojiText(2).get(i)))
				return true;
		}

		for (int i = 0; i < Emoji.getEmojiText(3).size(); i++) {
			if (text.equals(Emoji.getEmojiText(3).get(i)))
				return true;
		}

		// Page 4 is the last page checked. If a sixth page is added to getEmojiText, it also needs
		// a loop here, or its tags are never reported as emoji.
		for (int i = 0; i < Emoji.getEmojiText(4).size(); i++) {
			if (text.equals(Emoji.getEmojiText(4).get(i)))
				return true;
		}

		// Reached for any string that is on no page, such as "[abc]", which fits EmojiUtil's
		// bracket pattern but is not listed.
		return false;
	}

	/** 根据页数获取对应的文字**/
	public static ArrayList<String> getEmojiText(int page)
	{
		// A new list is made per call, so a caller may change it without affecting later lookups.
		ArrayList<String> list = new ArrayList<String>();

		// Only pages 0 to 4 have cases. Any other value, negative ones included, matches no case
		// and returns an empty list.
		switch (page) {
			// Page 0 has 20 tags and then "[]". Their order must stay aligned with case 0 in
			// getEmoji, because index j here names the drawable at index j there.
			case 0:
				list.add("[emoji_weixiao]");
				list.add("[emoji_bukaixin]");
				list.add("[emoji_aimu]");
				list.add("[emoji_aini]");
				list.add("[emoji_bizui]");
				list.add("[emoji_buxiangshuohua]");
				list.add("[emoji_chuikoushao]");
				list.add("[emoji_ciya]");
				list.add("[emoji_ciyaxiao]");
				list.add("[emoji_daizhi]");
				list.add("[emoji_daku]");
				list.add("[emoji_dapenti]");
				list.add("[emoji_daxiao]");
				list.add("[emoji_deiyi]");
				list.add("[emoji_en]");
				list.add("[emoji_fanlian]");
				list.add("[emoji_fashao]");
				list.add("[emoji_ganga]");
				list.add("[emoji_ganmao]");
				list.add("[emoji_gantan]");
				// The 21st slot of each page is "[]", paired with R.drawable.delete_chat_text at
				// the same index in getEmoji. EmojiUtil's pattern needs at least one letter or
				// underscore between the brackets, so this entry is never turned into an image
				// there.
				list.add("[]");
				break;

			// Page 1 follows the same layout. For example, "[emoji_ku]" sits at index 7 and pairs
			// with R.drawable.emoji_ku at index 7 of getEmoji(1).
			case 1:
				list.add("[emoji_hehe]");
				list.add("[emoji_heng]");
				list.add("[emoji_jidong]");
				list.add("[emoji_jinghuang]");
				list.add("[emoji_jinghuangshicuo]");
				list.add("[emoji_jingjingsikao]");
				list.add("[emoji_keai]");
				list.add("[emoji_ku]");
				list.add("[emoji_kun]");
				list.add("[emoji_kuxiaobude]");
				list.add("[emoji_lengmo]");
				list.add("[emoji_luolei]");
				list.add("[emoji_manyi]");
				list.add("[emoji_meiwenti]");
				list.add("[emoji_meiyankan]");
				list.add("[emoji_meng]");
				list.add("[emoji_nanshou]");
				list.add("[emoji_o]");
				list.add("[emoji_qihuhu]");
				list.add("[emoji_qinqin]");
				list.add("[]");
				break;

			// Page 2 follows the same layout: 20 tags, then "[]" at index 20.
			case 2:
				list.add("[emoji_shengqi]");
				list.add("[emoji_qizha]");
				list.add("[emoji_shiwang]");
				list.add("[emoji_shoushang]");
				list.add("[emoji_shuijiao]");
				list.add("[emoji_sikao]");
				list.add("[emoji_taoqi]");
				list.add("[emoji_tushe]");
				list.add("[emoji_wa]");
				list.add("[emoji_weinan]");
				list.add("[emoji_weiqu]");
				list.add("[emoji_wuyu]");
				list.add("[emoji_xingfu]");
				list.add("[emoji_yilianbukaixin]");
				list.add("[emoji_yukuai]");
				list.add("[emoji_yumen]");
				list.add("[emoji_zaoxin]");
				list.add("[emoji_zhayan]");
				list.add("[emoji_tianshi]");
				list.add("[emoji_mogui]");
				list.add("[]");
				break;

			// Page 3 follows the same layout. Renaming or reordering a tag here without the
			// matching change in getEmoji makes EmojiUtil show the wrong image.
			case 3:
				list.add("[emoji_ao]");
				list.add("[emoji_jujue]");
				list.add("[emoji_jushou]");
				list.add("[emoji_touteng]");
				list.add("[emoji_wunai]");
				list.add("[emoji_bang]");
				list.add("[emoji_guzhang]");
				list.add("[emoji_jizhang]");
				list.add("[emoji_liuliuliu]");
				list.add("[emoji_qiangzhuang]");
				list.add("[emoji_quantou]");
				list.add("[emoji_shengli]");
				list.add("[emoji_woshou]");
				list.add("[emoji_ok]");
				list.add("[emoji_bianbian]");
				list.add("[emoji_zhadan]");
				list.add("[emoji_hecai]");
				list.add("[emoji_feiliwushi]");
				list.add("[emoji_changge]");
				list.add("[emoji_dianhua]");
				list.add("[]");
				break;

			// Page 4 is the last page that isEmoji and EmojiUtil search, since both loop only up
			// to index 4.
			case 4:
				list.add("[emoji_ganbei]");
				list.add("[emoji_jinqian]");
				list.add("[emoji_matong]");
				list.add("[emoji_qianming]");
				list.add("[emoji_shengri]");
				list.add("[emoji_shuben]");
				list.add("[emoji_yibai]");
				list.add("[emoji_mifan]");
				list.add("[emoji_jiating]");
				list.add("[emoji_yumaoqiu]");
				list.add("[emoji_paiqiu]");
				list.add("[emoji_paobu]");
				list.add("[emoji_huachuan]");
				list.add("[emoji_chonglang]");
				list.add("[emoji_daoli]");
				list.add("[emoji_gou]");
				list.add("[emoji_ma]");
				list.add("[emoji_qie]");
				list.add("[emoji_qingwa]");
				list.add("[emoji_zhu]");
				list.add("[]");
				break;
		}

		return list;
	}

	/** 根据页数获取对应的图标 **/
	public static ArrayList<Integer> getEmoji(int page)
	{
		// Holds R.drawable resource ids that EmojiUtil passes to Resources.getDrawable, in the
		// same order as the tags of the same page.
		ArrayList<Integer> list = new ArrayList<Integer>();

		// An out-of-range page returns an empty list, so calling get(j) on the result would throw
		// IndexOutOfBoundsException.
		switch (page) {
			// Page 0 drawables, index-aligned with case 0 of getEmojiText. For example, index 0
			// emoji_weixiao pairs with "[emoji_weixiao]".
			case 0:
				list.add(R.drawable.emoji_weixiao);
				list.add(R.drawable.emoji_bukaixin);
				list.add(R.drawable.emoji_aimu);
				list.add(R.drawable.emoji_aini);
				list.add(R.drawable.emoji_bizui);
				list.add(R.drawable.emoji_buxiangshuohua);
				list.add(R.drawable.emoji_chuikoushao);
				list.add(R.drawable.emoji_ciya);
				list.add(R.drawable.emoji_ciyaxiao);
				list.add(R.drawable.emoji_daizhi);
				list.add(R.drawable.emoji_daku);
				list.add(R.drawable.emoji_dapenti);
				list.add(R.drawable.emoji_daxiao);
				list.add(R.drawable.emoji_deiyi);
				list.add(R.drawable.emoji_en);
				list.add(R.drawable.emoji_fanlian);
				list.add(R.drawable.emoji_fashao);
				list.add(R.drawable.emoji_ganga);
				list.add(R.drawable.emoji_ganmao);
				list.add(R.drawable.emoji_gantan);
				// Every page ends with delete_chat_text at index 20, which pairs with "[]" at
				// index 20 of the text page.
				list.add(R.drawable.delete_chat_text);
				break;

			// Page 1 drawables. Index 7, emoji_ku, pairs with "[emoji_ku]" at index 7 of text page
			// 1.
			case 1:
				list.add(R.drawable.emoji_hehe);
				list.add(R.drawable.emoji_heng);
				list.add(R.drawable.emoji_jidong);
				list.add(R.drawable.emoji_jinghuang);
				list.add(R.drawable.emoji_jinghuangshicuo);
				list.add(R.drawable.emoji_jingjingsikao);
				list.add(R.drawable.emoji_keai);
				list.add(R.drawable.emoji_ku);
				list.add(R.drawable.emoji_kun);
				list.add(R.drawable.emoji_kuxiaobude);
				list.add(R.drawable.emoji_lengmo);
				list.add(R.drawable.emoji_luolei);
				list.add(R.drawable.emoji_manyi);
				list.add(R.drawable.emoji_meiwenti);
				list.add(R.drawable.emoji_meiyankan);
				list.add(R.drawable.emoji_meng);
				list.add(R.drawable.emoji_nanshou);
				list.add(R.drawable.emoji_o);
				list.add(R.drawable.emoji_qihuhu);
				list.add(R.drawable.emoji_qinqin);
				list.add(R.drawable.delete_chat_text);
				break;

			// Page 2 drawables, aligned one-to-one with text page 2.
			case 2:
				list.add(R.drawable.emoji_shengqi);
				list.add(R.drawable.emoji_qizha);
				list.add(R.drawable.emoji_shiwang);
				list.add(R.drawable.emoji_shoushang);
				list.add(R.drawable.emoji_shuijiao);
				list.add(R.drawable.emoji_sikao);
				list.add(R.drawable.emoji_taoqi);
				list.add(R.drawable.emoji_tushe);
				list.add(R.drawable.emoji_wa);
				list.add(R.drawable.emoji_weinan);
				list.add(R.drawable.emoji_weiqu);
				list.add(R.drawable.emoji_wuyu);
				list.add(R.drawable.emoji_xingfu);
				list.add(R.drawable.emoji_yilianbukaixin);
				list.add(R.drawable.emoji_yukuai);
				list.add(R.drawable.emoji_yumen);
				list.add(R.drawable.emoji_zaoxin);
				list.add(R.drawable.emoji_zhayan);
				list.add(R.drawable.emoji_tianshi);
				list.add(R.drawable.emoji_mogui);
				list.add(R.drawable.delete_chat_text);
				break;

			// Page 3 drawables, aligned one-to-one with text page 3.
			case 3:
				list.add(R.drawable.emoji_ao);
				list.add(R.drawable.emoji_jujue);
				list.add(R.drawable.emoji_jushou);
				list.add(R.drawable.emoji_touteng);
				list.add(R.drawable.emoji_wunai);
				list.add(R.drawable.emoji_bang);
				list.add(R.drawable.emoji_guzhang);
				list.add(R.drawable.emoji_jizhang);
				list.add(R.drawable.emoji_liuliuliu);
				list.add(R.drawable.emoji_qiangzhuang);
				list.add(R.drawable.emoji_quantou);
				list.add(R.drawable.emoji_shengli);
				list.add(R.drawable.emoji_woshou);
				list.add(R.drawable.emoji_ok);
				list.add(R.drawable.emoji_bianbian);
				list.add(R.drawable.emoji_zhadan);
				list.add(R.drawable.emoji_hecai);
				list.add(R.drawable.emoji_feiliwushi);
				list.add(R.drawable.emoji_changge);
				list.add(R.drawable.emoji_dianhua);
				list.add(R.drawable.delete_chat_text);
				break;

			// Page 4 drawables, aligned one-to-one with text page 4.
			case 4:
				list.add(R.drawable.emoji_ganbei);
				list.add(R.drawable.emoji_jinqian);
				list.add(R.drawable.emoji_matong);
				list.add(R.drawable.emoji_qianming);
				list.add(R.drawable.emoji_shengri);
				list.add(R.drawable.emoji_shuben);
				list.add(R.drawable.emoji_yibai);
				list.add(R.drawable.emoji_mifan);
				list.add(R.drawable.emoji_jiating);
				list.add(R.drawable.emoji_yumaoqiu);
				list.add(R.drawable.emoji_paiqiu);
				list.add(R.drawable.emoji_paobu);
				list.add(R.drawable.emoji_huachuan);
				list.add(R.drawable.emoji_chonglang);
				list.add(R.drawable.emoji_daoli);
				list.add(R.drawable.emoji_gou);
				list.add(R.drawable.emoji_ma);
				list.add(R.drawable.emoji_qie);
				list.add(R.drawable.emoji_qingwa);
				list.add(R.drawable.emoji_zhu);
				list.add(R.drawable.delete_chat_text);
				break;
		}

		return list;
	}

}
