/*
 * Renders a chat conversation as list rows. Messages whose sender id matches the stored user id
 * use a right-hand layout, and all others use a left-hand layout; each row shows text through
 * emoji formatting, an image, or a voice clip. Each message is serialized to JSON once and then
 * re-parsed into a typed text, image or voice class to read its body. Voice playback goes through
 * one shared player field and one shared animation field, so a new clip stops the previous clip
 * and its animation. A clip that cannot be played from a local path is downloaded to a single
 * fixed file under the app root and played when the download finishes.
 */
package com.renvono.sandao.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMMessage;
import com.renvono.sandao.BaseApplication;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.ChatImgPreviewActivity;
import com.renvono.sandao.entity.HuanxinImgMessage;
import com.renvono.sandao.entity.HuanxinTextMessage;
import com.renvono.sandao.entity.HuanxinVoiceMessage;
import com.renvono.sandao.utils.API;
import com.renvono.sandao.utils.EmojiUtil;
import com.renvono.sandao.utils.FileUtil;
import com.renvono.sandao.utils.ImageLoaderUtils;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.SharedKey;
import com.renvono.sandao.utils.SharedUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;
import com.squareup.picasso.Picasso;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class ChatAdapter extends BaseAdapter {
    private Context context;
    ChatAdapter adapter = this;
    /**
     * isMe and the two avatar URLs are overwritten for each row in getView. If the sender check
     * throws, they keep the values left by the previously bound row.
     */
    boolean isMe = false;
    String toUserHeadImg = null;
    String meUserHeadImg = null;
    /**
     * The constructor creates a player, so the isPlaying check on the first voice tap has an
     * instance to query. Each playback then replaces this field with a new player.
     */
    private MediaPlayer player;
    /**
     * Holds the voice animation started most recently, across all rows. It is stopped before
     * another row's animation starts, and when a local clip completes.
     */
    AnimationDrawable animationDrawable = null;
    private List<EMMessage> messages;

    public ChatAdapter(Context context, List<EMMessage> emMessages) {
        this.context = context;
        this.messages = emMessages;
        player = new MediaPlayer();
    }

    @Override
    public int getCount() {
        // A null message list yields zero rows instead of an exception.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final EMMessage emMessage = messages.get(i);
        // The fastjson string is used twice. It supplies the "from" key for the sender check, and
        // the typed body parses further down.
        String messageJson = JSON.toJSONString(emMessage);
        try {
            JSONObject jsonObject = new JSONObject(messageJson);
            JSON.parseObject(messageJson);
            // The sender is compared with the stored user id, which defaults to "" when none is
            // saved. A match marks the message as sent by this user. The avatar URL is the
            // userAvatar endpoint plus "?id=" and the sender, so sender 42 gives an URL ending
            // "?id=42".
            if (jsonObject.getString("from").toString().equals(SharedUtil.getData(SharedKey.id, ""))) {
                isMe = true;
                meUserHeadImg = API.getUrl(API.userAvatar) + "?id=" + emMessage.getFrom();
            } else {
                isMe = false;
                toUserHeadImg = API.getUrl(API.userAvatar) + "?id=" + emMessage.getFrom();
            }
        } catch (Exception e) {
        }
        // A new holder and a freshly inflated row are made on every call, and the passed-in view
        // is ignored. This keeps the left or right layout in step with the current message, at the
        // cost of no row reuse.
        final Holder holder = new Holder();

        if (isMe) {
            view = LayoutInflater.from(context).inflate(R.layout.item_chat_right, null);
            view.setTag(holder);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_chat_left, null);
            view.setTag(holder);
        }
        // Must run before any holder field is used, since every branch below reads the views this
        // fills.
        initView(holder, view);


        if (isMe) {
            ImageLoaderUtils.loadUrlImgNormal(meUserHeadImg, holder.ivHeadImg, true, true);
            //文字
            if (emMessage.getType() == EMMessage.Type.TXT) {
                // Only the views for the message's own type are set visible here. The text body is
                // rendered through EmojiUtil rather than set directly.
                holder.tvChatText.setVisibility(View.VISIBLE);
                holder.viewCoverChatText.setVisibility(View.VISIBLE);
                HuanxinTextMessage textMessage = JSON.parseObject(messageJson, HuanxinTextMessage.class);
                new EmojiUtil(context).format(holder.tvChatText, textMessage.getBody().getMessage());
            }
            //图片
            if (emMessage.getType() == EMMessage.Type.IMAGE) {
                final HuanxinImgMessage imgMessage = JSON.parseObject(messageJson, HuanxinImgMessage.class);
                holder.ivChatImg.setVisibility(View.VISIBLE);
                holder.viewCoverChatImg.setVisibility(View.VISIBLE);
                // A sent image loads from its local file path, with loading and error drawables.
                // It is centre-cropped to 400 by 300 pixels.
                Picasso.with(BaseApplication.getInstance())
                        .load(new File(imgMessage.getBody().getLocalUrl()))
                        .placeholder(R.drawable.img_loading)
                        .error(R.drawable.img_error)
                        .centerCrop()
                        .resize(400, 300)
                        .into(holder.ivChatImg);
                holder.ivChatImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatImgPreviewActivity.gotoActivity(context, imgMessage.getBody().getLocalUrl());
                    }
                });
            }
            //语音
            if (emMessage.getType() == EMMessage.Type.VOICE) {
                holder.rlVoice.setVisibility(View.VISIBLE);
                final HuanxinVoiceMessage voiceMessage = JSON.parseObject(messageJson, HuanxinVoiceMessage.class);
                // The body length is shown with a trailing double quote, so a length of 5 displays
                // as 5".
                holder.tvVoiceTime.setText(voiceMessage.getBody().getLength() + "\"");
                holder.rlVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.i("点击了语音");
                        // The static icon is swapped for the animated one before playback begins.
                        // The completion listener swaps them back.
                        holder.ivPlayVoiceNomal.setVisibility(View.GONE);
                        holder.ivPlayVoice.setVisibility(View.VISIBLE);

                        // Stops the animation of whichever row played last, so at most one row
                        // animates after this tap.
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                        // The animated view's background is cast to AnimationDrawable. The layout
                        // must give it an animation background, or the cast throws
                        // ClassCastException.
                        animationDrawable = (AnimationDrawable) holder.ivPlayVoice.getBackground();
                        animationDrawable.start();

                        // A sent clip is played from its local file only when that file exists.
                        // Otherwise it is fetched from the remote URL.
                        if (FileUtil.isExistence(voiceMessage.getBody().getLocalUrl())) {
                            try {
                                if (FileUtil.isExistence(voiceMessage.getBody().getLocalUrl())) {
                                    // The current clip is stopped before the field is replaced, so
                                    // two clips do not sound at once.
                                    if (player.isPlaying()) {
                                        player.stop();
                                    }
                                    player = new MediaPlayer();
                                    LogUtil.i("语音本地路径 " + voiceMessage.getBody().getLocalUrl());
                                    player.setDataSource(voiceMessage.getBody().getLocalUrl());
                                    // prepare runs synchronously on the calling thread. Any
                                    // exception from setDataSource or prepare reaches the catch,
                                    // which returns without starting a download.
                                    player.prepare();
                                    player.start();
                                    // Registered after start. On completion it stops whatever
                                    // animation the shared field holds at that moment, then
                                    // restores this row's icons.
                                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            animationDrawable.stop();
                                            holder.ivPlayVoiceNomal.setVisibility(View.VISIBLE);
                                            holder.ivPlayVoice.setVisibility(View.GONE);

                                        }
                                    });
                                } else {
                                    downVoiceFile(voiceMessage.getBody().getRemoteUrl());
                                }
                            } catch (Exception e) {
                                return;
                            }
                        } else {
                            downVoiceFile(voiceMessage.getBody().getRemoteUrl());
                        }
                    }
                });
            }
        } else {
            ImageLoaderUtils.loadUrlImgNormal(toUserHeadImg, holder.ivHeadImg, true, true);
            //文字
            if (emMessage.getType() == EMMessage.Type.TXT) {
                holder.tvChatText.setVisibility(View.VISIBLE);
                holder.viewCoverChatText.setVisibility(View.VISIBLE);
                HuanxinTextMessage textMessage = JSON.parseObject(messageJson, HuanxinTextMessage.class);
                new EmojiUtil(context).format(holder.tvChatText, textMessage.getBody().getMessage());
            }
            //图片
            if (emMessage.getType() == EMMessage.Type.IMAGE) {
                final HuanxinImgMessage imgMessage = JSON.parseObject(messageJson, HuanxinImgMessage.class);
                holder.ivChatImg.setVisibility(View.VISIBLE);
                holder.viewCoverChatImg.setVisibility(View.VISIBLE);
                // A received image loads from its remote URL, resized to 200 by 150 dp converted
                // to pixels. The preview below receives that remote URL rather than a local path.
                Picasso.with(context)
                        .load(imgMessage.getBody().getRemoteUrl())
                        .resize(Util.dpToPx(context, 200), Util.dpToPx(context, 150))
                        .into(holder.ivChatImg);
                holder.ivChatImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatImgPreviewActivity.gotoActivity(context, imgMessage.getBody().getRemoteUrl());
                    }
                });
            }
            //语音
            if (emMessage.getType() == EMMessage.Type.VOICE) {
                holder.rlVoice.setVisibility(View.VISIBLE);
                final HuanxinVoiceMessage voiceMessage = JSON.parseObject(messageJson, HuanxinVoiceMessage.class);
                holder.tvVoiceTime.setText(voiceMessage.getBody().getLength() + "\"");
                holder.rlVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.ivPlayVoiceNomal.setVisibility(View.GONE);
                        holder.ivPlayVoice.setVisibility(View.VISIBLE);
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                        animationDrawable = (AnimationDrawable) holder.ivPlayVoice.getBackground();
                        animationDrawable.start();

                        LogUtil.i("点击语音");
                        // A received clip only needs a non-null local path to try playback. If the
                        // file cannot be opened or prepared, the catch falls back to downloading
                        // the remote URL.
                        if (voiceMessage.getBody().getLocalUrl() != null) {
                            try {
                                if (player.isPlaying()) {
                                    player.stop();
                                }
                                player = new MediaPlayer();
                                player.setDataSource(voiceMessage.getBody().getLocalUrl());
                                player.prepare();
                                player.start();
                                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        animationDrawable.stop();
                                        holder.ivPlayVoiceNomal.setVisibility(View.VISIBLE);
                                        holder.ivPlayVoice.setVisibility(View.GONE);
                                    }
                                });
                            } catch (Exception e) {
                                downVoiceFile(voiceMessage.getBody().getRemoteUrl());
                                return;
                            }
                        } else {
                            downVoiceFile(voiceMessage.getBody().getRemoteUrl());
                        }
                    }
                });
            }
        }
        return view;
    }

    class Holder {
        ImageView ivHeadImg;
        ImageView ivChatImg;
        TextView tvChatText;
        TextView tvVoice;
        RelativeLayout rlVoice;
        ImageView ivPlayVoice;
        ImageView ivPlayVoiceNomal;
        TextView tvVoiceTime;
        View viewCoverChatText;
        View viewCoverChatImg;
    }

    private void initView(Holder holder, View currentView) {
        holder.ivHeadImg = (ImageView) currentView.findViewById(R.id.ivHeadImg);
        holder.ivChatImg = (ImageView) currentView.findViewById(R.id.ivChatImg);
        holder.tvChatText = (TextView) currentView.findViewById(R.id.tvChatText);
        holder.tvVoice = (TextView) currentView.findViewById(R.id.tvVoice);
        holder.rlVoice = (RelativeLayout) currentView.findViewById(R.id.rlVoice);
        holder.ivPlayVoice = (ImageView) currentView.findViewById(R.id.ivPlayVoice);
        holder.ivPlayVoiceNomal = (ImageView) currentView.findViewById(R.id.ivPlayVoiceNomal);
        holder.tvVoiceTime = (TextView) currentView.findViewById(R.id.tvVoiceTime);
        holder.viewCoverChatText = currentView.findViewById(R.id.viewCoverChatText);
        holder.viewCoverChatImg = currentView.findViewById(R.id.viewCoverChatImg);
    }

    /**
     * Copies the text view's current text to the system clipboard, then confirms with a toast.
     */
    private void copyText(TextView tvText) {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(tvText.getText().toString());
        ToastUtil.show(context, "复制成功!");
    }

    /**
     * 获取语音文件
     */
    private void downVoiceFile(String url) {
        LogUtil.i("语音外链 " + url);
        // The previous temporary file is deleted first, so the download writes a fresh copy under
        // the fixed name. Every download uses this one path, so each new clip replaces the last.
        Util.deleteFile(Util.getAppRootPath() + "voice.amr_");
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, Util.getAppRootPath(), "voice.amr_", true, false);
        // A new queue is created per call, and the request is added with what set to 0. That is
        // the value onFinish checks before playing.
        DownloadQueue queue = NoHttp.newDownloadQueue();
        queue.add(0, downloadRequest, downloadListener);
    }

    /**
     * Only onFinish acts. Error, start, progress and cancel callbacks do nothing.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadError(int what, Exception exception) {

        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {

        }

        @Override
        public void onFinish(int what, String filePath) {
            // Plays the fixed temporary path, not the filePath argument. This player gets no
            // completion listener, so the row's icons and animation are not reset from here.
            if (what == 0) {
                LogUtil.i("语音下载完成");
                try {
                    player = new MediaPlayer();
                    player.setDataSource(Util.getAppRootPath() + "voice.amr_");
                    player.prepare();
                    player.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCancel(int what) {

        }
    };
}
