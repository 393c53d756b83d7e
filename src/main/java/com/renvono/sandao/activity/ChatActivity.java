/*
 * Runs a one-to-one or group chat screen on the Hyphenate (EMClient) messaging SDK, covering text,
 * emoji, picked or captured images and hold-to-talk voice clips. The peer id comes from the
 * launching intent. getBundle uses it to decide the chat type, then initView wires the widgets,
 * and getMessage loads history into a ChatAdapter. Each send goes through sendMessage, which
 * appends to the shared messages list, refreshes the list view and hands the message to the SDK.
 * Voice recording is driven by touch events on btnVoice, a popup dialog and two Handler runnables
 * that share the recorder, the timer count and the cancel/sent flags. A "newMessageListener"
 * broadcast reloads the history while the screen exists.
 */
package com.renvono.sandao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.renvono.sandao.BaseApplication;
import com.renvono.sandao.R;
import com.renvono.sandao.adapter.ChatAdapter;
import com.renvono.sandao.adapter.ChatEmojiAdapter;
import com.renvono.sandao.entity.Chat;
import com.renvono.sandao.entity.Contact;
import com.renvono.sandao.entity.MessageEvent;
import com.renvono.sandao.utils.ActivityManager;
import com.renvono.sandao.utils.EMUtil;
import com.renvono.sandao.utils.Emoji;
import com.renvono.sandao.utils.GreenDaoUtil;
import com.renvono.sandao.utils.KeyboardUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.StatusBarUtils;
import com.renvono.sandao.utils.TimeUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.renvono.sandao.utils.Util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.EventBus;

/**
 * Chat screen for a single peer or group, identified by toChatUserId; acts as click and touch
 * listener for its own widgets.
 */
@SuppressWarnings("deprecation")
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Activity context kept as a field so anonymous listeners and adapters can reach it without
     * qualifying the outer class.
     */
    private Context context = this;

    private LinearLayout llMore, llEmoji;
    private RelativeLayout rlMore, rlSend;
    private ImageView ivPhoto, ivEmoji, ivVoice, ivCamera;
    private Button btnVoice;
    private ListView lvChat;
    private TextView tvTitle;
    private TextView tvSetting;
    private ImageView personalInfo;
    private View viewPage0, viewPage1, viewPage2, viewPage3, viewPage4;

    /**
     * Value chatType takes when the stored contact belongs to the discussion-group team; any other
     * value means a one-to-one chat.
     */
    private final int CHATTYPE_GROUP = 1; // 群聊
    private int chatType = 0;

    /**
     * Switches the right-hand button between "more" and "send" as the input text changes,
     * remembering the latest text from onTextChanged for use in afterTextChanged.
     */
    TextWatcher textWatcher = new TextWatcher() {
        private CharSequence text;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int i1, int count) {
            // Keeps the full current text, not just the changed range, so its length can be
            // checked after the edit completes.
            text = charSequence;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An empty input shows the more button and hides send; any text does the reverse, so
            // an empty text message can only be sent if rlSend is already showing.
            sendGoneOrVisible(text.length() == 0);
        }
    };

    private String toChatUserId = ""; // 当前聊天用户id
    private Contact toContact; // 当前聊天用户

    private ChatAdapter adapter;
    private List<EMMessage> messages;

    private ArrayList<Chat.DataBean> chatData = null;
    /**
     * Static so the emoji grid adapters built in getViewPagerView and other code can write into
     * the same input field.
     */
    public static EditText etInput;

    /**
     * Starts the chat with one peer; getBundle reads the "toChatUserId" extra and dereferences the
     * extras bundle, so the activity must be started with that extra present.
     */
    public static void gotoActivity(Context context, String toChatUserId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("toChatUserId", toChatUserId);
        context.startActivity(intent);
    }

    /**
     * getBundle must run before initView, because initView reads chatType and toChatUserId.
     * initView must run before getMessage, which needs lvChat to attach the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);

        StatusBarUtils.setDrable(this, ContextCompat.getDrawable(this, R.drawable.shade));

        ActivityManager.getInstance().addActivity(this);

        // Registered here and unregistered in onDestroy, so new-message broadcasts refresh the
        // list for the whole lifetime of the activity, even while it is stopped.
        registerReceiver();
        BaseApplication.openChatActivity = true;
        getBundle();
        initView();
        getMessage();
    }

    /**
     * Listens for the "newMessageListener" action; the priority of 20 only affects ordering when
     * the broadcast is sent as an ordered broadcast.
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("newMessageListener");
        intentFilter.setPriority(20);
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Reloads the full history from the SDK on every matching broadcast instead of appending a
     * single message.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("newMessageListener")) {
                LogUtil.i("ChatActivity 接收到广播");
                getMessage();
            }
        }
    };

    /**
     * The openChatActivity flag is set true on create and resume and false on stop and on
     * finish(View), tracking whether this screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("ChatActivity onResume()");
        BaseApplication.openChatActivity = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("ChatActivity 注销广播接收器");
        unregisterReceiver(receiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i("关闭ChatActivity");
        BaseApplication.openChatActivity = false;
    }


    /**
     * 获取消息
     */
    private void getMessage() {
        LogUtil.i("查询聊天记录");
        // Clearing the old list also empties whatever adapter still holds it, before the list is
        // replaced by the freshly queried one.
        if (messages != null) {
            messages.clear();
        }
        messages = EMUtil.getMessages(toChatUserId);
        if (messages == null) {
            LogUtil.i("查询到聊天记录为null");
        } else {
            LogUtil.i("查询到" + messages.size() + "条聊天记录");
            // A new adapter is built on each reload because messages now refers to a different
            // list object than the one the previous adapter holds.
            adapter = new ChatAdapter(context, messages);
            lvChat.setAdapter(adapter);
            // Posts a "flash_unreadnum" event carrying the peer id so subscribers can refresh
            // unread counts for this conversation after it has been viewed.
            MessageEvent messageEvent = new MessageEvent("flash_unreadnum");
            messageEvent.setToChatUserId(toChatUserId);
            EventBus.getDefault().post(messageEvent);
        }
    }


    /**
     * Back handler from the base class. It clears the foreground flag before finishing, then hides
     * the soft keyboard that may still be attached to etInput.
     */
    @Override
    public void finish(View view) {
        BaseApplication.openChatActivity = false;
        finish();
        KeyboardUtil.goneKeyboard(context, etInput);
    }


    private void getBundle() {
        toChatUserId = getIntent().getExtras().getString("toChatUserId");
        if (toChatUserId == null && TextUtils.equals(toChatUserId, "")) {
        }
        // A contact whose team name equals the discussion-group name switches the screen to group
        // mode; a missing contact leaves chatType at 0, meaning one-to-one.
        Contact contact = GreenDaoUtil.getInstance().queryContact(toChatUserId);
        if (contact != null && contact.getTeamName().equals("讨论组")) {
            chatType = CHATTYPE_GROUP;
        }
    }


    /**
     * Binds widgets, sets listeners and the title, and seeds an empty messages list so sendMessage
     * has a list to append to before any history loads.
     */
    private void initView() {
        //   右侧more功效
        rlMore = (RelativeLayout) findViewById(R.id.rlMore);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        ivEmoji = (ImageView) findViewById(R.id.ivEmoji);
        ivVoice = (ImageView) findViewById(R.id.ivVoice);
        ivCamera = (ImageView) findViewById(R.id.ivCamera);
        rlSend = (RelativeLayout) findViewById(R.id.rlSend);
        llMore = (LinearLayout) findViewById(R.id.llMore);
        llEmoji = (LinearLayout) findViewById(R.id.llEmoji);

        etInput = (EditText) findViewById(R.id.etInput);
        btnVoice = (Button) findViewById(R.id.btnVoice);
        lvChat = (ListView) findViewById(R.id.lvChat);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSetting = (TextView) findViewById(R.id.tvSetting);
        personalInfo = (ImageView) findViewById(R.id.iv_chat_activity_pinfo);
        vpEmoji = (ViewPager) findViewById(R.id.vpEmoji);

        viewPage0 = findViewById(R.id.viewPage0);
        viewPage1 = findViewById(R.id.viewPage1);
        viewPage2 = findViewById(R.id.viewPage2);
        viewPage3 = findViewById(R.id.viewPage3);
        viewPage4 = findViewById(R.id.viewPage4);

        rlMore.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
        rlSend.setOnClickListener(this);
        llEmoji.setOnClickListener(this);
        ivEmoji.setOnClickListener(this);
        btnVoice.setOnTouchListener(this);
        tvSetting.setOnClickListener(this);
        personalInfo.setOnClickListener(this);
        lvChat.setOnTouchListener(this);

        // Group chats keep the settings text; one-to-one chats hide it and show the personal-info
        // icon instead.
        if (chatType != CHATTYPE_GROUP) {
            tvSetting.setVisibility(View.GONE);
            personalInfo.setVisibility(View.VISIBLE);
        }
        etInput.addTextChangedListener(textWatcher);

        // Placeholder adapter with no data; sendMessage replaces it with one bound to messages
        // when the first message is added.
        adapter = new ChatAdapter(context, null);

        toContact = GreenDaoUtil.getInstance().queryContact(toChatUserId);

        // Without a stored contact, one specific id gets a fixed title and every other id gets
        // "admin"; with a contact, its user name is the title.
        tvTitle.setText(toContact == null ? TextUtils.equals(toChatUserId,"605169621963771904") ? "星河学堂客服专线":"admin" : toContact.getUserName());

        // Tapping the input closes the emoji and more panels so they do not stay open under the
        // soft keyboard.
        etInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llEmoji.getVisibility() == View.VISIBLE) {
                    llEmoji.setVisibility(View.GONE);
                }
                if (llMore.getVisibility() == View.VISIBLE) {
                    llMore.setVisibility(View.GONE);
                }
            }
        });

        // Same closing as the click listener, but also restores the emoji icon to its normal
        // image, which the click listener does not do.
        etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (llEmoji.getVisibility() == View.VISIBLE) {
                        llEmoji.setVisibility(View.GONE);
                        ivEmoji.setImageResource(R.drawable.chat_emoji_nomal);
                    }
                    if (llMore.getVisibility() == View.VISIBLE) {
                        llMore.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Overwritten again by getMessage, which runs right after initView in onCreate.
        messages = new ArrayList<>();
        LogUtil.i("messages = new ArrayList<>()");
    }

    /**
     * Dispatches every widget click registered in initView by view id.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tvSetting:
                ChatGroupSettingActivity.gotoActivity(ChatActivity.this, toChatUserId);
                break;
            case R.id.iv_chat_activity_pinfo:
                UserHomeActivity.gotoActivity(ChatActivity.this, toChatUserId, tvTitle.getText().toString());
                break;
            case R.id.ivVoice:
                // Toggles between typing and hold-to-talk. Only one of etInput and btnVoice is
                // visible at a time, and both bottom panels close.
                if (etInput.getVisibility() == View.VISIBLE) {
                    etInput.setVisibility(View.GONE);
                    btnVoice.setVisibility(View.VISIBLE);
                } else {
                    etInput.setVisibility(View.VISIBLE);
                    btnVoice.setVisibility(View.GONE);
                }
                if (llMore.getVisibility() == View.VISIBLE) {
                    llMore.setVisibility(View.GONE);
                }
                if (llEmoji.getVisibility() == View.VISIBLE) {
                    llEmoji.setVisibility(View.GONE);
                    ivEmoji.setImageResource(R.drawable.chat_emoji_nomal);
                }
                break;
            case R.id.ivEmoji:
                if (llMore.getVisibility() == View.VISIBLE) {
                    llMore.setVisibility(View.GONE);
                }
                // Opening the emoji panel rebuilds its pages at the last page viewed (emojiPage)
                // and hides the keyboard; a second tap closes it.
                if (llEmoji.getVisibility() == View.GONE) {
                    llEmoji.setVisibility(View.VISIBLE);
                    //初始化表情
                    initEmoji(emojiPage);
                    //收起键盘
                    KeyboardUtil.goneKeyboard(this, etInput);
                    //更换表情更多的按钮bitmap
                    ivEmoji.setImageResource(R.drawable.chat_emoji_foucs);
                } else {
                    llEmoji.setVisibility(View.GONE);
                    ivEmoji.setImageResource(R.drawable.chat_emoji_nomal);
                }
                break;
            case R.id.rlMore:
                if (llEmoji.getVisibility() == View.VISIBLE) {
                    llEmoji.setVisibility(View.GONE);
                    ivEmoji.setImageResource(R.drawable.chat_emoji_nomal);
                }
                KeyboardUtil.goneKeyboard(context, etInput);
                moreGoneOrVisible();
                break;
            case R.id.rlSend:
                // Builds a text message from whatever is in the input; sendMessage clears the
                // input afterwards.
                EMMessage textMessage = EMMessage.createTxtSendMessage(etInput.getText().toString(), toChatUserId);
                sendMessage(textMessage);
                break;
            case R.id.llEmoji:
                // Appends one fixed emoji, converted from its code point by Util.getEmojiString,
                // to the end of the current text.
                int emojiUnicode = 0x1F602;//😂表情
                String emojiStr = Util.getEmojiString(emojiUnicode);
                etInput.setText(etInput.getText().toString()+emojiStr);
                break;
            case R.id.ivPhoto:
                moreGoneOrVisible();
                // Opens the multi-image picker without a camera tile, allowing up to imgMaxNumber
                // images; results arrive in onActivityResult under REQUEST_IMAGE.
                MultiImageSelector.create(context)
                        .showCamera(false)
                        .count(imgMaxNumber)
                        .multi()
                        .start((Activity) context, REQUEST_IMAGE);
                KeyboardUtil.goneKeyboard(context, etInput);
                break;
            case R.id.ivCamera:
                moreGoneOrVisible();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // 下面这句指定调用相机拍照后的照片存储的路径
                File file = new File(Util.getAppRootPath() + cameraPhoto);
                Uri uri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, REQUEST_CAMERA);
                break;
            default:
                break;
        }
    }

    /**
     * Y position of the finger when voice recording started, used by onTouch to detect an upward
     * slide that cancels the clip.
     */
    private float DownY;

    /**
     * Handles taps on the chat list, which close the keyboard and panels, and the hold-to-talk
     * gesture on btnVoice. Returning false leaves normal handling, such as list scrolling, intact.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.lvChat:
                KeyboardUtil.goneKeyboard(this, etInput);
                if (llEmoji.getVisibility() == View.VISIBLE) {
                    llEmoji.setVisibility(View.GONE);
                    ivEmoji.setImageResource(R.drawable.chat_emoji_nomal);
                }
                if (llMore.getVisibility() == View.VISIBLE) {
                    llMore.setVisibility(View.GONE);
                }
                // Returns early, so touches on the list never reach the cancel-distance check
                // below.
                return false;
            case R.id.btnVoice:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 手指按下
                        // Each press starts a fresh clip with a timestamped file name, e.g.
                        // "voice_" plus a yyyyMMddHHmmss stamp plus ".amr_". It also resets
                        // isSendVoice so an earlier clip does not block this one.
                        isSendVoice = false;
                        voiceName = "voice_" + TimeUtil.getTime("yyyyMMddHHmmss") + ".amr_";
                        createVoiceDialog();
                        btnVoice.setText("松开发送");
                        startVoice(Util.getAppRootPath() + voiceName);
                        DownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:// 松开手指
                        // On release the dialog closes and recording stops. The clip is sent only
                        // if the timer task has not already sent it (isSendVoice) and the finger
                        // was not slid away (isCancelVoice).
                        voiceDialog.dismiss();
                        btnVoice.setText("按住说话");
                        endVoice();
                        if (!isSendVoice && !isCancelVoice) sendVoice(Util.getAppRootPath() + voiceName);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        // A vertical move of more than 100 pixels from DownY, in either direction, marks the clip
        // as cancelled and swaps the microphone panel for the trash panel. Moving back within
        // range undoes this. The check relies on tvVoiceHint and the panels, which
        // createVoiceDialog fills in.
        if (Math.abs(event.getY() - DownY) > 100) {
            isCancelVoice = true;
            tvVoiceHint.setText("松开手指 取消发送");
            if (rlTrashc.getVisibility() == View.GONE) {
                rlMicrophone.setVisibility(View.GONE);
                rlTrashc.setVisibility(View.VISIBLE);
            }
        } else {
            isCancelVoice = false;
            tvVoiceHint.setText("手指上滑 取消发送");
            if (rlMicrophone.getVisibility() == View.GONE) {
                rlTrashc.setVisibility(View.GONE);
                rlMicrophone.setVisibility(View.VISIBLE);
            }
        }

        return false;
    }

    private TextView tvVoiceHint;
    private RelativeLayout rlMicrophone, rlTrashc;
    private TextView tvRecordingTime;
    private ImageView ivMicPhone;
    private AlertDialog voiceDialog;
    private MediaRecorder recorder; // 录音器
    /**
     * Limit in seconds; the timer task starts showing a countdown hint once recorderTime reaches
     * maxRecorderTime minus 9, which is 6 with the default of 15.
     */
    private int maxRecorderTime = 15; // 录音允许最大时长
    private int recorderTime = 0; // 录音时长
    private boolean isCancelVoice = false; // 是否取消发送
    /**
     * Set true by sendVoice after a successful send, so a clip already sent by the timeout path is
     * not sent again on finger release.
     */
    private boolean isSendVoice = false; // 是否不需要发送

    /**
     * Shows the recording popup and captures its views into fields used by onTouch, task and
     * micStatus.
     */
    public void createVoiceDialog() {
        voiceDialog = new AlertDialog.Builder(this).create();
        // The custom layout is set after show(), because AlertDialog installs its own content when
        // first shown and would replace a layout set earlier.
        voiceDialog.show();
        Window window = voiceDialog.getWindow();
        window.setContentView(R.layout.dialog_chat_voice);
        // An empty ColorDrawable and zero dim amount make the popup float over the chat without a
        // frame or darkened background.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setDimAmount(0f);

        tvVoiceHint = (TextView) window.findViewById(R.id.tvVoiceHint);
        rlMicrophone = (RelativeLayout) window.findViewById(R.id.rlMicrophone);
        rlTrashc = (RelativeLayout) window.findViewById(R.id.rlTrashc);
        tvRecordingTime = (TextView) window.findViewById(R.id.tvRecordingTime);
        ivMicPhone = (ImageView) window.findViewById(R.id.ivMicPhone);
    }

    private Handler voiceHandler = new Handler();
    /**
     * Polls the recorder's peak amplitude every 50 ms and picks a microphone image by loudness; it
     * stops rescheduling once recorder is null or when endVoice removes it.
     */
    private Runnable micStatus = new Runnable() {
        @Override
        public void run() {
            if (recorder != null) {
                // 公式：L=20*lg(振幅)
                int ratio = recorder.getMaxAmplitude();
                int db = 0;
                if (ratio > 1) {
                    // Converts amplitude to decibels, e.g. amplitude 1500 gives log10 of about
                    // 3.18, times 20 is 63, which selects voice_db_9. Amplitudes of 0 or 1 leave
                    // db at 0.
                    db = (int) (20 * Math.log10(ratio));
                }
                // Only values strictly inside each band change the image; values in the gaps
                // between bands, such as 60 or 37, leave the previous image showing.
                if (0 < db && db < 30) {
                    ivMicPhone.setImageResource(R.drawable.voice_db_1);
                }
                if (30 < db && db < 35) {
                    ivMicPhone.setImageResource(R.drawable.voice_db_3);
                }
                if (40 < db && db < 45) {
                    ivMicPhone.setImageResource(R.drawable.voice_db_5);
                }
                if (50 < db && db < 55) {
                    ivMicPhone.setImageResource(R.drawable.voice_db_7);
                }
                if (60 < db && db < 65) {
                    ivMicPhone.setImageResource(R.drawable.voice_db_9);
                }
                if (70 < db && db < 75) {
                    ivMicPhone.setImageResource(R.drawable.voice_db_11);
                }
                if (80 < db && db < 85) {
                    ivMicPhone.setImageResource(R.drawable.voice_db_13);
                }
                if (90 < db && db < 95) {
                    ivMicPhone.setImageResource(R.drawable.voice_db_15);
                }
                if (95 < db && db < 100) {
                    ivMicPhone.setImageResource(R.drawable.voice_db_17);
                }
                voiceHandler.postDelayed(this, 50);
            }
        }
    };
    /**
     * One-second recording clock, first posted right when recording starts, so the first tick
     * shows 0:01.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself before doing its work; the removeCallbacks in the final branch
            // cancels this just-posted run when the limit is hit.
            voiceHandler.postDelayed(this, 1000);
            // Ticks 1 to 6 only update the clock. Ticks 7 to 15 also show the seconds left, e.g.
            // at recorderTime 7 the hint reads 15 - 7 = 8 seconds. The next tick after 15 stops
            // and sends.
            if (recorderTime < (maxRecorderTime - 9)) {
                recorderTime++;
                tvRecordingTime.setText(recorderTime < 10 ? "0:0" + recorderTime : "0:" + recorderTime);
            } else if ((maxRecorderTime - 9) <= recorderTime && recorderTime < maxRecorderTime) {
                recorderTime++;
                tvRecordingTime.setText(recorderTime < 10 ? "0:0" + recorderTime : "0:" + recorderTime);
                tvVoiceHint.setText("您还可以说" + (maxRecorderTime - recorderTime) + "秒");
            } else {
                // Time limit reached: closes the popup, stops recording and sends the clip;
                // sendVoice sets isSendVoice so the later finger release does not send it again.
                recorderTime = 0;
                voiceDialog.dismiss();
                btnVoice.setText("按住说话");
                endVoice();
                voiceHandler.removeCallbacks(task);
                sendVoice(Util.getAppRootPath() + voiceName);
            }
        }
    };

    /**
     * 开始录音
     */
    private void startVoice(String voiceName) {
        try {
            // MediaRecorder setters are called in the order the API requires: source, output
            // format, encoder and output file, then prepare before start.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 指定音源
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 格式，amr
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // 编码方式
            recorder.setOutputFile(voiceName);// 指定保存路径
            recorder.prepare();
            recorder.start();

            // The timer and level polling start only if recording started; any failure above is
            // printed and skips them.
            voiceHandler.post(task);
            voiceHandler.post(micStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束录音
     */
    private void endVoice() {
        try {
            // Resets the clock and cancels both runnables before stopping, so neither fires
            // against a recorder that is being torn down.
            recorderTime = 0;
            voiceHandler.removeCallbacks(task);
            voiceHandler.removeCallbacks(micStatus);
            recorder.stop(); // 停止录音
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Release runs even if stop throws, so the recorder's native resources are freed on
            // every path.
            recorder.release(); // 释放录音器
        }
    }

    private String voiceName = ""; // 录音 文件命名
    /**
     * Builds a voice message with its duration in whole seconds from getAmrDuration and sends it.
     * Any exception is swallowed and leaves isSendVoice false.
     */
    private void sendVoice(String name) {
        try {
            File file = new File(name);
            EMMessage voiceMessage = EMMessage.createVoiceSendMessage(name, (int) getAmrDuration(file), toChatUserId);
            sendMessage(voiceMessage);
            // Set only after sendMessage returns, so a failed build or send leaves the clip
            // eligible to be sent on finger release.
            isSendVoice = true;
        } catch (Exception e) {

        }
    }

    /**
     * Estimates an AMR clip's length in whole seconds by walking its frames. It starts after the
     * first six bytes, reads each frame's header byte, and steps over the frame using a size
     * looked up from that byte. Each counted frame adds 20 ms.
     */
    private long getAmrDuration(File file) throws IOException {
        long duration = -1;
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            long length = file.length(); //文件的长度
            int pos = 6; //设置初始位置
            int frameCount = 0;    //初始帧数
            int packedPos = -1;
            byte[] datas = new byte[1];    //初始数据值
            // The loop runs until pos passes the file length; when pos equals the length the read
            // fails and the fallback branch ends the walk.
            while (pos <= length) {
                randomAccessFile.seek(pos);
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    // On a failed read, duration is replaced by a size-based value computed from
                    // the length, and the frame time is then added on top of it.
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                // Bits 3 to 6 of the header byte select the size entry. The frame's total length
                // is that entry plus one header byte, which is how far pos advances.
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
            // Without the fallback, duration starts at -1, so e.g. 750 frames give -1 + 15000 =
            // 14999 ms.
            duration += frameCount * 20; // 帧数*20
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        // Integer division truncates to whole seconds, e.g. 14999 ms becomes 14.
        return duration / 1000;
    }

    /**
     * Static, so the last emoji page viewed is remembered across ChatActivity instances and reused
     * when the panel is reopened.
     */
    static int emojiPage = 0; // 表情的第几页
    /**
     * Rebuilds all five emoji pages and a new pager adapter on each call, then jumps to the given
     * page and updates the page indicator.
     */
    private void initEmoji(int page) {
        //左右键翻页
        views = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            views.add(getViewPagerView(i));
        }
        // Pages are kept in the views list and added to or removed from the pager container
        // directly, so each page object is its own view.
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)    //页表移除
            {
                container.removeView(views.get(position)); // 删除页卡
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
                container.addView(views.get(position));
                return views.get(position);
            }
        };
        vpEmoji.setAdapter(adapter);
        // page must be 0 to 4, matching the five pages built above and the five indicator views in
        // setViewPagerRound.
        vpEmoji.setCurrentItem(page);
        setViewPagerRound(page);
        vpEmoji.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                LogUtil.i("当前第" + arg0 + "页表情");
                setViewPagerRound(arg0);
                // Records the page so the next initEmoji call, from the emoji button or after
                // sending text, reopens it.
                emojiPage = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private ViewPager vpEmoji;
    private ArrayList<View> views;

    /**
     * Inflates one emoji page whose grid adapter receives this page's emoji set and etInput, so a
     * tapped emoji can be written into the input.
     */
    private View getViewPagerView(int page) {
        View view = getLayoutInflater().inflate(R.layout.chat_emoji, null);
        GridView gvEmoji = (GridView) view.findViewById(R.id.gvEmoji);
        ChatEmojiAdapter chatEmojiAdapter = new ChatEmojiAdapter(this, Emoji.getEmoji(page), etInput, page);
        gvEmoji.setAdapter(chatEmojiAdapter);

        return view;
    }

    /**
     * Resets all five indicator views to the normal drawable and then highlights the selected one;
     * a page outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    private void setViewPagerRound(int page) {
        View[] views = {viewPage0, viewPage1, viewPage2, viewPage3, viewPage4,};
        for (int i = 0; i < views.length; i++) {
            views[i].setBackgroundResource(R.drawable.chat_emoji_page_momal);
        }
        views[page].setBackgroundResource(R.drawable.chat_emoji_page_foucs);
    }

    /**
     * Main-thread handler keyed on a string in msg.obj: "sendMessage" clears the input and
     * refreshes the list, and "EventBus" reloads the full history.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj.equals("sendMessage")) {
                etInput.setText("");
                adapter.notifyDataSetChanged();
            }
            if (msg.obj.equals("EventBus")) {
                getMessage();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Picker limit and request codes; onActivityResult tells the image picker's result apart from
     * the camera's by REQUEST_IMAGE and REQUEST_CAMERA.
     */
    private int imgMaxNumber = 50; // 允许选取图片的最大数量
    private int REQUEST_IMAGE = 50; // 选取图片的静态int
    private int REQUEST_CAMERA = 100; // 相机是否拍照状态
    private String cameraPhoto = "cameraPhoto.png";// 拍摄的照片命名
    /**
     * Shows a message in the list before handing it to the SDK. The messages list is shared with
     * the adapter, so appending and notifying is enough to display it.
     */
    private void sendMessage(EMMessage emMessage) {
        if (emMessage != null) {
            if (messages == null) {
                messages = new ArrayList<>();
            }
            messages.add(emMessage);
            // The first message needs a new adapter because the adapter from initView was built
            // with no list; later messages only need a refresh.
            if (messages.size() == 1) {
                adapter = new ChatAdapter(context, messages);
                lvChat.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Only text sends clear the input and rebuild the emoji pages; image and voice
            // messages leave the input untouched.
            if (emMessage.getType() == EMMessage.Type.TXT) {
                etInput.setText("");
                initEmoji(emojiPage);
            }
            // The group chat type must be set before the SDK sends the message, or it goes out as
            // a one-to-one message to the group id.
            if (chatType == CHATTYPE_GROUP) {
                emMessage.setChatType(EMMessage.ChatType.GroupChat);
            }
            EMClient.getInstance().chatManager().sendMessage(emMessage);
            // The status callback only logs success, failure and upload progress; the list is not
            // refreshed from here.
            emMessage.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    LogUtil.i("消息发送成功" + emMessage.getBody());
                }

                @Override
                public void onError(int i, String s) {
                    LogUtil.i("消息发送失败 " + s);
                }

                @Override
                public void onProgress(int i, String s) {
                    LogUtil.i("消息发送进度:" + i + " " + s);
                }
            });
        } else {
            // A null message, for example from a failed SDK factory call, only shows a toast.
            ToastUtil.show("消息为空");
        }
    }

    /**
     * Turns picker and camera results into image messages; cancelled results (anything other than
     * RESULT_OK) are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The picker returns its chosen paths under "select_result"; each path becomes a
            // separate image message, sent in order.
            List<String> mSelectPath = intent.getStringArrayListExtra("select_result");
            for (int i = 0; i < mSelectPath.size(); i++) {
                // 第二个参数指是否发送原图
                EMMessage emMessage = EMMessage.createImageSendMessage(mSelectPath.get(i).toString(), false, toChatUserId);
                sendMessage(emMessage);
            }
        }
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // Reads the fixed camera file written by the capture intent started in onClick.
            EMMessage emMessage = EMMessage.createImageSendMessage(Util.getAppRootPath() + cameraPhoto, false, toChatUserId);
            sendMessage(emMessage);
        }
    }

    /**
     * 更多板块的显示和隐藏
     */
    private void moreGoneOrVisible() {
        // Toggles the more panel; callers close the emoji panel first when both must not show
        // together.
        if (llMore.getVisibility() == View.GONE) {
            llMore.setVisibility(View.VISIBLE);
        } else {
            llMore.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a fixed placeholder toast when the view it is bound to is clicked.
     */
    public void loading(View v) {
        ToastUtil.show(context, "敬请期待");
    }

    /**
     * 发送消息和更多的切换
     */
    private void sendGoneOrVisible(boolean isTrue) {
        // true shows the more button and hides send; false does the reverse, so exactly one of the
        // two is visible after each call.
        if (isTrue) {
            rlMore.setVisibility(View.VISIBLE);
            rlSend.setVisibility(View.GONE);
        } else {
            rlMore.setVisibility(View.GONE);
            rlSend.setVisibility(View.VISIBLE);
        }
    }

}
