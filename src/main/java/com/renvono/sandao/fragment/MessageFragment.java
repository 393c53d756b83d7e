/*
 * Lists the conversations that have chat history, one row per contact, showing the last message,
 * its time and an unread count. Contacts come from the local database, plus a fixed service
 * contact added when absent, plus stored custom entries. getChatPepole keeps those that have a
 * message list and are not the signed-in user, and queryChatData turns each into a LastChatData
 * row. The list is built once in onActivityCreated and rebuilt whenever a newMessageListener
 * broadcast arrives; the receiver is registered on the host activity there and removed in
 * onDestroy.
 */
package com.renvono.sandao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMMessage;
import com.renvono.sandao.R;
import com.renvono.sandao.activity.ChatActivity;
import com.renvono.sandao.activity.MainActivity;
import com.renvono.sandao.adapter.ContactMessageAdapter;
import com.renvono.sandao.entity.Contact;
import com.renvono.sandao.entity.DaoEntity.CustomDao;
import com.renvono.sandao.entity.HuanxinTextMessage;
import com.renvono.sandao.entity.LastChatData;
import com.renvono.sandao.utils.EMUtil;
import com.renvono.sandao.utils.GreenDaoUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 信息fragment
 */

public class MessageFragment extends Fragment {
    private View view;
    private ListView lvMessage;
    /**
     * The rows on screen. Both click listeners read this field, so a rebuild by the receiver is
     * what the next tap sees.
     */
    private List<LastChatData> lastChatDatas;
    /**
     * Filled as a side effect of getChatPepole, which also returns it.
     */
    private List<Contact> chatPepole;
    private ContactMessageAdapter messageAdapter;
    /**
     * Placeholder shown when there are no rows.
     */
    private RelativeLayout llNoChat;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_message, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // initData and the receiver both use lvMessage and llNoChat, so initView has to find them
        // first.
        initView();
        initData();
        registerReceiver();
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        lvMessage = (ListView) view.findViewById(R.id.lv_message_fragment);
        llNoChat = (RelativeLayout) view.findViewById(R.id.llNoChat);
    }


    private void initData() {
        lastChatDatas = queryChatData();
        // With no rows only the placeholder shows, and no adapter or click listener is set; a
        // later broadcast sets both.
        if (lastChatDatas.size() == 0) {
            llNoChat.setVisibility(View.VISIBLE);
        } else {
            llNoChat.setVisibility(View.GONE);
            messageAdapter = new ContactMessageAdapter(getActivity(), lastChatDatas);

            lvMessage.setAdapter(messageAdapter);
            lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String userId = lastChatDatas.get(position).getUserId();
                    ChatActivity.gotoActivity(getActivity(), userId);
                    // Clearing the count only changes the in-memory row. The next rebuild reads
                    // the unread count again from EMUtil.
                    lastChatDatas.get(position).setNumber(0);
                    messageAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 查询与各联系人的最后一条聊天数据
     */
    private List<LastChatData> queryChatData() {
        // This local list shadows the field of the same name; the field changes only when a caller
        // assigns the result.
        List<LastChatData> lastChatDatas = new ArrayList<>();
        List<Contact> chatPepole = getChatPepole();
        for (int i = 0; i < chatPepole.size(); i++) {
            Contact contact = chatPepole.get(i);
            EMMessage emMessage = getLastMessage(contact.getUserId());
            // A contact whose message list is empty gets null here and no row.
            if (emMessage != null) {
                LastChatData lastChatData = new LastChatData();
                lastChatData.setUserId(contact.getUserId());
                lastChatData.setUserName(contact.getUserName());
                lastChatData.setTime(getTime(emMessage.getMsgTime()));
                int noReadMessageCount = EMUtil.getNoReadMessageCount(contact.getUserId());
                lastChatData.setNumber(noReadMessageCount);
                // The message is serialized to JSON and read back as HuanxinTextMessage to reach
                // the text body. Only text, image and voice types set content; other types leave
                // it unset.
                String json = JSON.toJSONString(emMessage);
                LogUtil.e("brocast执行到这里了1");
                if (emMessage.getType() == EMMessage.Type.TXT) { //文本消息
                    LogUtil.e("brocast执行到这里了2");
                    HuanxinTextMessage textMessage = JSON.parseObject(json, HuanxinTextMessage.class);
                    lastChatData.setContent(textMessage.getBody().getMessage());
                }
                if (emMessage.getType() == EMMessage.Type.IMAGE) { //图片消息
                    LogUtil.e("brocast执行到这里了3");
                    lastChatData.setContent("[图片]");
                }
                if (emMessage.getType() == EMMessage.Type.VOICE) {  //语音消息
                    LogUtil.e("brocast执行到这里了4");
                    lastChatData.setContent("[语音]");
                }

                lastChatDatas.add(lastChatData);
            }
        }
        return lastChatDatas;
    }

    /**
     * True after every getChatPepole call, because the fixed contact is added when it is missing.
     */
    private boolean hasadmin;

    //有聊天记录的联系人
    private List<Contact> getChatPepole() {
        chatPepole = new ArrayList<>();
        List<Contact> contacts = GreenDaoUtil.getInstance().loadAllContact();

        hasadmin = false;
        for (int i = 0; i < contacts.size(); i++) {
            // Looks for the fixed service user id among the stored contacts, stopping at the first
            // match.
            if (TextUtils.equals(contacts.get(i).getUserId(), "605169621963771904")) {
                hasadmin = true;
                break;
            }
        }
        if (!hasadmin) {
            // Appends a contact with the fixed id and a fixed display name, so that conversation
            // is listed whenever it has messages.
            Contact adminContact = new Contact();
            adminContact.setUserId("605169621963771904");
            adminContact.setUserName("知与教育客服专线");
            contacts.add(adminContact);
            hasadmin = true;
        }

        List<CustomDao> customDaos = GreenDaoUtil.getInstance().getCustomsDao().loadAll();
        if (customDaos.size() != 0) {
            // Each stored custom entry becomes a Contact with only its id and name copied,
            // appended after the stored contacts.
            for (int i = 0; i < customDaos.size(); i++) {
                Contact contact = new Contact();
                contact.setUserId(customDaos.get(i).getUserId());
                contact.setUserName(customDaos.get(i).getUserName());
                contacts.add(contact);
            }

        }
        for (int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);

            // A contact is kept when EMUtil returns a non-null message list and the id differs
            // from the signed-in user's own id. An empty but non-null list still passes here, and
            // queryChatData drops it later.
            if (EMUtil.getMessages(contact.getUserId()) != null && !(contact.getUserId().equals(Util.getUserInfo(getActivity())
                    .getUserId()))) {
                chatPepole.add(contact);
            }
        }

        return chatPepole;
    }

    /**
     * Every path returns the message time as HH:mm in the default time zone, for example 14:05.
     */
    private String getTime(long time) {
        String nowTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String lastTime = new SimpleDateFormat("HH:mm").format(time);
        if (nowTime.equals(lastTime)) {
            return new SimpleDateFormat("HH:mm").format(time);
        } else {
            return new SimpleDateFormat("HH:mm").format(time);
        }
    }

    //获取最后一条聊天消息
    private EMMessage getLastMessage(String userId) {
        LogUtil.i("获取与用户的最后一条聊天消息 用户ID" + userId);
        List<EMMessage> emMessages = EMUtil.getMessages(userId);

        // The last element is taken as the newest message; an empty list gives null.
        return emMessages.size() == 0 ? null : emMessages.get(emMessages.size() - 1);
    }


    /**
     * On each newMessageListener broadcast, first asks the host, cast to MainActivity, to refresh
     * its unread total. It then rebuilds the rows, placeholder, adapter and click listener from
     * scratch.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("newMessageListener")) {
                //环信来新消息
                ((MainActivity) getActivity()).flashNewMesCount();
                LogUtil.e("ContactFragment 接收到广播");
                lastChatDatas = queryChatData();
                llNoChat.setVisibility(lastChatDatas.size() == 0 ? View.VISIBLE : View.GONE);
                LogUtil.e("queryChatData 接收到广播");
                messageAdapter = new ContactMessageAdapter(getActivity(), lastChatDatas);
                LogUtil.e("new ContactMessageAdapter(getActivity(), lastChatDatas) 接收到广播");
                lvMessage.setAdapter(messageAdapter);
                lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String userId = lastChatDatas.get(position).getUserId();
                        lastChatDatas.get(position).setNumber(0);
                        messageAdapter.notifyDataSetChanged();
                        ChatActivity.gotoActivity(getActivity(), userId);
                    }
                });
            }
        }
    };

    public void registerReceiver() { //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("newMessageListener");
        // Priority 10 places this receiver among others for the same action when the broadcast is
        // sent ordered.
        intentFilter.setPriority(10);
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same activity that registerReceiver used, so the receiver does not
        // outlive the fragment.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
