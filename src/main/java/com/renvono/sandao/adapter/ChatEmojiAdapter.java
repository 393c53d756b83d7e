/*
 * Turns a list of drawable resource ids into emoji grid cells that edit the shared
 * ChatActivity.etInput field. One entry, R.drawable.delete_chat_text, is drawn as a delete key
 * that removes either a whole emoji code or one character before the cursor. A tap on any other
 * cell uses the cell's position to pick the code text from Emoji.getEmojiText(page) and inserts it
 * at the cursor, wrapped in an ImageSpan. So emojiList and the page's text list must line up by
 * position. A long press shows a preview PopupWindow kept in the popupWindow field, which the
 * cell's touch listener dismisses when the finger lifts.
 */
package com.renvono.sandao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renvono.sandao.R;
import com.renvono.sandao.activity.ChatActivity;
import com.renvono.sandao.utils.Emoji;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.Util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天时的表情图片适配
 *
 */
public class ChatEmojiAdapter extends BaseAdapter {
	ArrayList<Integer> emojiList;
	Context context;
	int page;
	/**
	 * Cached chat text for input(); while null, input() reads the text from ChatActivity.etInput,
	 * and after that it works on the cached copy.
	 */
	String inputText = null;
	/**
	 * Latest preview popup, set by showPopupWindow and dismissed on ACTION_UP by the touch
	 * listener.
	 */
	PopupWindow popupWindow = null;
	
	/**
	 * The EditText argument is not stored; every edit goes through the static ChatActivity.etInput
	 * instead.
	 */
	public ChatEmojiAdapter(Context context, ArrayList<Integer> emojiList, EditText etInput,int page) {
		this.context = context;
		this.emojiList = emojiList;
		this.page = page;
	}
	
	@Override
	public int getCount() {
		return emojiList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_emoji,null);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Views are looked up on every bind, so a recycled cell's holder always refers to that
		// cell's own views.
		holder.ivEmoji = (ImageView) convertView.findViewById(R.id.ivEmoji);
		holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
		holder.rlEmoji = (RelativeLayout) convertView.findViewById(R.id.rl_emoji);
		
		// Unboxes the list entry and compares it with the delete drawable id, so the delete key is
		// recognised by its resource, not by its position.
		if(emojiList.get(position) == R.drawable.delete_chat_text) {
			holder.ivEmoji.setVisibility(View.GONE);
			holder.ivDelete.setVisibility(View.VISIBLE);
			// A recycled emoji cell keeps no emoji handling.
			holder.rlEmoji.setOnClickListener(null);
			holder.rlEmoji.setOnLongClickListener(null);
			holder.ivDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A cursor at 0 has nothing before it, so the handler returns without changes.
					int selection = ChatActivity.etInput.getSelectionStart();
					if(selection > 0) {
						String body = ChatActivity.etInput.getText().toString();
						if (!TextUtils.isEmpty(body)) {
							String tempStr = body.substring(0, selection);
							// 判断删除表情
							int i = tempStr.lastIndexOf("[");
							if (i != -1) {
								CharSequence cs = tempStr.subSequence(i,
										selection);
								if (Emoji.isEmoji(cs)) {
									
									((ChatActivity.etInput.getEditableText()))
											.delete(i, selection);
									return;
								}
							}
							((ChatActivity.etInput.getEditableText())).delete(
									tempStr.length() - 1, selection);
						}
					}
				}
			});
		} else {
			holder.ivEmoji.setVisibility(View.VISIBLE);
			holder.ivDelete.setVisibility(View.GONE);
			holder.ivEmoji.setImageResource(emojiList.get(position));
			holder.rlEmoji.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position indexes the page's text list directly, so a cell's image and the
					// code it inserts come from the same index.
					insertEmojiAtCursor(Emoji.getEmojiText(page).get(position));
				}
			});
			
			holder.rlEmoji.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
				showPopupWindow(holder.ivEmoji,emojiList.get(position));
				
					// Returning false leaves the long press unconsumed, so lifting the finger can
					// also deliver the click and insert the emoji.
					return false;
				}
			});
			
			holder.rlEmoji.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(v.getId()) {
					case R.id.rl_emoji:
						switch(event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							break;
						case MotionEvent.ACTION_UP:
							// Lifting the finger closes the preview opened by the long press;
							// returning false keeps the touch flowing to the click and long-click
							// listeners.
							if(popupWindow != null){
								popupWindow.dismiss();
							}
							break;
						case MotionEvent.ACTION_MOVE:
							break;
						}
						break;
					}
					return false;
				}
			});
		}
		return convertView;
	}
	/**
	 * 显示PopupWindow
	 * @param view
	 * @param resId
	 */
	private void showPopupWindow(View view,int resId) {
		popupWindow = new PopupWindow(context);
		// The size is in pixels, while the offsets below are converted from dp.
		popupWindow.setHeight(180);
		popupWindow.setWidth(180);
		// A transparent background drawable gives the popup no visible frame and lets outside
		// touches close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		View v =  LayoutInflater.from(context).inflate(R.layout.item_chat_emoji_preview, null);
		ImageView ivEmojiPreview = (ImageView) v.findViewById(R.id.ivEmojiPreview);
		ivEmojiPreview.setImageResource(resId);
		popupWindow.setContentView(v);
		// Negative offsets of -15dp and -90dp move the preview left and up, so it sits over the
		// pressed cell rather than below it.
		popupWindow.showAsDropDown(view,Util.dpToPx(context, -15), Util.dpToPx(context, -90));
	}
	
	class Holder {
		ImageView ivEmoji;
		ImageView ivDelete;
		RelativeLayout rlEmoji;
	}
	/**
	 * 把表情文本插入到聊天文本的光标位置
	 */
	private String insertEmoji(String chatText, String emojiText, int selection) {
		String retStr = "";
		ArrayList<String> list = new ArrayList<>();
		ArrayList<String> emoji = new ArrayList<>();
		ArrayList<Integer> start = new ArrayList<>();
		ArrayList<Integer> end = new ArrayList<>();
		String reg = "\\[[a-z]+\\]";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(chatText);
		while(m.find()) {
			emoji.add(m.group());	
			start.add(m.start());
			end.add(m.end());
		}
		if(emoji.size() > 0) {
			// Text before the first code is split into pieces before any code is added, so the
			// list keeps the original order.
			if(start.get(0) > 0) {
				String[] chars = chatText.substring(0, start.get(0)).split("");
				for(int i=0;i<chars.length;i++) {
					list.add(chars[i]);
				}
			}
			for(int i=0;i<emoji.size() - 1;i++) {
				list.add(emoji.get(i));
				// Gap text between two codes is added only when the codes do not touch.
				if(start.get(i + 1) > end.get(i)) {
					String[] chars = chatText.substring(end.get(i), start.get(i + 1)).split("");
					for(int j=0;j<chars.length;j++) {
						list.add(chars[j]);
					}
				}
			}
			list.add(emoji.get(emoji.size() - 1));
			String[] chars = chatText.substring(end.get(end.size() - 1), chatText.length()).split("");
			for(int i=0;i<chars.length;i++) {
				list.add(chars[i]);
			}
			// Throws IndexOutOfBoundsException if selection + 1 is larger than the token count.
			list.add(selection + 1, emojiText);
			for(int i=0;i<list.size();i++) {
				retStr += list.get(i);
			}
		} else {
			StringBuilder stringBuilder = new StringBuilder(chatText);
			stringBuilder.insert(selection, emojiText); 
			retStr = stringBuilder.toString();
		}
		LogUtil.i("插入之后的文本为 " + retStr);
		return retStr;
	}
	
	/**
	 * Inserts into the cached inputText rather than the field. It then finds every code's position
	 * again in the result and rebuilds all spans from those positions. Last, it moves the cursor
	 * one place past the old selection.
	 */
	private void input(String emoji) {
		inputText = inputText == null ? ChatActivity.etInput.getText().toString() : inputText;
		int selection = ChatActivity.etInput.getSelectionStart();
		LogUtil.i("点击表情时光标位置" + selection);
		inputText = insertEmoji(inputText, emoji, selection);
		//分割
		ArrayList<String> emojiText = new ArrayList<>();
		ArrayList<Integer> emojiStart = new ArrayList<>();
		ArrayList<Integer> emojiEnd = new ArrayList<>();
		String reg = "\\[[a-z]+\\]";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(inputText);
		while(m.find()) {
			emojiText.add(m.group());	
			emojiStart.add(m.start());
			emojiEnd.add(m.end());
		}
		insertEmoji(selection, inputText, emojiText,emojiStart,emojiEnd);
		selection += 1;
		ChatActivity.etInput.setSelection(selection);//设置光标位置
		LogUtil.i("输入表情后光标位置" + ChatActivity.etInput.getSelectionStart());
	}
	/**
	 * Finds the resource id by scanning the page's code texts; if a code appears twice, the last
	 * match wins. The image span covers the whole code, so the field shows the picture but its
	 * text still holds the code.
	 */
	private void insertEmojiAtCursor(String emojiText) {
		int emojiImgId = 0;
		for(int i=0;i<Emoji.getEmojiText(page).size();i++) {
			if(emojiText.equals(Emoji.getEmojiText(page).get(i))) {
				emojiImgId = Emoji.getEmoji(page).get(i);
			}
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), emojiImgId);
		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		SpannableString spannableString = new SpannableString(emojiText);
		spannableString.setSpan(imageSpan, 0,emojiText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Inserts at the cursor of the live field, so the text already there keeps its spans.
		int selection = ChatActivity.etInput.getSelectionStart();
		Editable editable = ChatActivity.etInput.getText();
		editable.insert(selection, spannableString);
	}
	//该方法开销较大
	private void insertEmoji(int selection, String input,ArrayList<String> emojiText,ArrayList<Integer> emojiStart,ArrayList<Integer> emojiEnd) { 
		SpannableString msp = new SpannableString(input);  
		for(int i=0;i<emojiStart.size();i++) {
			Drawable drawable = null;
			for(int j=0;j<Emoji.getEmojiText(page).size();j++) {
				if(emojiText.get(i).equals(Emoji.getEmojiText(page).get(j))) {
					drawable = context.getResources().getDrawable(Emoji.getEmoji(page).get(j).intValue());
				}
			}
			// ImageSpan draws a Drawable within its bounds, so the bounds are set to the image's
			// intrinsic size first.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),  
					drawable.getIntrinsicHeight());
			msp.setSpan(new ImageSpan(drawable), emojiStart.get(i),
					emojiEnd.get(i),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			System.out.println(msp.toString());
			// setText runs inside the loop, so the field is replaced once per code and ends with
			// all spans applied. This also resets the cursor, which is why input() sets the
			// selection afterwards.
			ChatActivity.etInput.setText(msp);
		}
	}  
}
