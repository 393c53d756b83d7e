// Stand-in for the Hyphenate (Easemob) chat SDK (com.hyphenate.chat): conversations of the signed-in account (kept in a file of the app's), sending and receiving.
package com.hyphenate.chat;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private File store; // the signed-in account's messages; null without a Context

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    /** Stores the message in its conversation, sends it (with its file), then tells its status callback. */
    public void sendMessage(final EMMessage message) {
        synchronized (this) {
            add(message);
            save();
        }
        client.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (client.currentUser() == null) throw new EMClient.Failure(EMError.USER_NOT_LOGIN, "not logged in");
                    Map<String, String> f = new LinkedHashMap<>();
                    JSONObject r = message.toRecord();
                    for (String k : new String[]{"msgId", "type", "chatType", "to", "msgTime", "message", "length"})
                        if (r.get(k) != null) f.put(k, r.getString(k));
                    f.put("username", client.currentUser());
                    f.put("session", client.session());
                    File file = null;
                    if (message.body instanceof EMFileMessageBody) {
                        file = new File(((EMFileMessageBody) message.body).getLocalUrl());
                        if (!file.isFile()) throw new EMClient.Failure(EMError.FILE_NOT_FOUND, "no file " + file);
                    }
                    JSONObject d = (JSONObject) client.call("easemob/send", f, file);
                    message.sent(d.getString("remoteUrl"), d.getString("userName"));
                    synchronized (EMChatManager.this) {
                        save();
                    }
                    client.log("sent " + message.msgId + " to " + message.to);
                } catch (EMClient.Failure e) {
                    client.log("send failed: " + e.getMessage());
                    message.failed(e.code, e.getMessage());
                }
            }
        });
    }

    /** null when there are no messages with this user or group. */
    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    /** Reads the local store again; messages already held stay. */
    public synchronized void loadAllConversations() {
        if (store == null || !store.isFile()) return;
        try {
            byte[] bytes = java.nio.file.Files.readAllBytes(store.toPath());
            for (Object o : JSON.parseArray(new String(bytes, StandardCharsets.UTF_8))) add(EMMessage.fromRecord((JSONObject) o));
        } catch (IOException e) {
            client.log("cannot read " + store + ": " + e);
        }
        for (EMConversation c : conversations.values())
            Collections.sort(c.messages, new Comparator<EMMessage>() {
                @Override
                public int compare(EMMessage a, EMMessage b) {
                    return Long.compare(a.msgTime, b.msgTime);
                }
            });
    }

    public synchronized void importMessages(List<EMMessage> msgs) {
        for (EMMessage m : msgs) add(m);
        save();
    }

    synchronized void signedIn(Context context, String user) {
        conversations.clear();
        store = context == null ? null : new File(context.getFilesDir(), "easemob/" + user + ".json");
        loadAllConversations();
    }

    synchronized void signedOut() {
        conversations.clear();
        store = null;
    }

    /** Messages the server had for this account: stored as unread, then handed to the listeners. */
    void received(JSONArray records) {
        List<EMMessage> got = new ArrayList<>();
        synchronized (this) {
            for (Object o : records) {
                EMMessage m = EMMessage.fromRecord((JSONObject) o);
                m.unread = true;
                if (add(m)) got.add(m);
            }
            save();
        }
        client.log("received " + got.size() + " message(s)");
        if (!got.isEmpty()) for (EMMessageListener l : listeners) l.onMessageReceived(got);
    }

    /** false if its conversation already has it. */
    private boolean add(EMMessage m) {
        String id = m.conversationId(client.currentUser());
        EMConversation c = conversations.get(id);
        if (c == null) conversations.put(id, c = new EMConversation(this));
        for (EMMessage x : c.messages) if (x.msgId.equals(m.msgId)) return false;
        c.messages.add(m);
        return true;
    }

    /** Callers hold this object's lock. */
    void save() {
        if (store == null) return;
        JSONArray all = new JSONArray();
        for (EMConversation c : conversations.values()) for (EMMessage m : c.messages) all.add(m.toRecord());
        store.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(store)) {
            out.write(all.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            client.log("cannot write " + store + ": " + e);
        }
    }
}
