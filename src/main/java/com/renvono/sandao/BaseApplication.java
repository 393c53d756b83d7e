/*
 * Sets up the app process at start: it routes the streaming SDK's logging, sets up the chat SDK
 * (only in the default process), initialises the HTTP and image loaders, and starts push. Incoming
 * chat messages go from the registered listener into msgReceived. That method raises the shared
 * unread counter and, while openChatActivity is false, queues each message in tmpList, saves
 * unknown senders as customers and posts a notification for text, image and voice messages. Each
 * batch ends with one broadcast on ACTION_NEW_MSG. The instance, tmpList and openChatActivity are
 * public static state shared across the process.
 */
package com.renvono.sandao;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renvono.sandao.activity.MainActivity;
import com.renvono.sandao.entity.Contact;
import com.renvono.sandao.entity.DaoEntity.CustomDao;
import com.renvono.sandao.entity.HuanxinImgMessage;
import com.renvono.sandao.entity.HuanxinTextMessage;
import com.renvono.sandao.entity.HuanxinVoiceMessage;
import com.renvono.sandao.entity.singleInstanceEntity.NewsCount;
import com.renvono.sandao.utils.GreenDaoUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.ToastUtil;
import com.tencent.rtmp.ITXLiveBaseListener;
import com.tencent.rtmp.TXLiveBase;
import com.yolanda.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseApplication extends MultiDexApplication implements ITXLiveBaseListener{

    /**
     * Set in onCreate; getInstance returns null until the application object has run onCreate.
     */
    private static BaseApplication instance;

    public static BaseApplication getInstance(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MultiDex.install(this);
        instance = this;
        // Sends the streaming SDK's log output to OnLog below.
        TXLiveBase.getInstance().listener = this;

        initEMChatSDK();

        NoHttp.init(this);
        // Uses the default image-loader configuration; ImageLoader must be initialised this way
        // before any image is displayed.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(configuration);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    /**
     * The chat SDK is set up and its listeners are added only when the current process name equals
     * the package name, which is the app's default process. Any other process of the app has a
     * different name and only logs.
     */
    private void initEMChatSDK(){
        int pid = android.os.Process.myPid();
        // getAppName returns null when the pid is not among the running processes, and the null
        // check then takes the else branch.
        String processAppName = getAppName(pid);
        if (processAppName != null && processAppName.equalsIgnoreCase(getPackageName())){
            //初始化
            EMOptions options = new EMOptions();
            // 关闭自动同意
            options.setAcceptInvitationAlways(false);
            options.setHuaweiPushAppId("YOUR_HUAWEI_PUSH_APP_ID");
            EMClient.getInstance().init(getApplicationContext(), options);
            EMClient.getInstance().setDebugMode(true);

            //注册消息监听和连接状态监听
            newMessageListener();
            connectionListener();
        }else {

            LogUtil.i("环信进入服务流程 enter the service process!");
        }
    }

    /**
     * 连接监听
     */
    private void connectionListener() {
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                // Only these two disconnect codes show a toast; any other error code is ignored.
                switch (error) {
                    case EMError.USER_REMOVED:
                        // 显示帐号已经被移除
                        ToastUtil.showLooper("帐号被后台移除");
                        break;
                    case EMError.USER_LOGIN_ANOTHER_DEVICE:
                        // 显示帐号在其他设备登录
                        ToastUtil.showLooper("帐号在其他设备登录");
                        break;
                }

            }
        });
    }

    /**
     * Walks the running app processes and returns the name of the one whose pid matches, or null
     * when none matches. The empty catch skips an entry that throws and moves on to the next.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo)(i.next());
            try {
                if (info.pid == pID){
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    private void newMessageListener() {
        //注册消息监听
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {

            //收到消息
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                LogUtil.e("环信接收到消息3");
                msgReceived(messages);
            }

            //收到透传消息
            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {


            }

            //收到已读回执
            @Override
            public void onMessageReadAckReceived(List<EMMessage> messages) {

            }

            //收到已送达回执
            @Override
            public void onMessageDeliveryAckReceived(List<EMMessage> messages) {

            }

            //消息状态变化
            @Override
            public void onMessageChanged(EMMessage message, Object change) {

            }
        });
    }

    /**
     * Intent action of the broadcast sent after every received batch; receivers must register for
     * this exact string.
     */
    public static final String ACTION_NEW_MSG = "newMessageListener";
    /**
     * Collects, in arrival order, messages that came in while openChatActivity was false; this
     * class only appends to it.
     */
    public static  List<EMMessage> tmpList = new ArrayList<>();
    /**
     * When true, incoming messages are still counted and broadcast, but none are queued, stored as
     * customers or notified.
     */
    public static boolean openChatActivity = false;

    private void msgReceived(List<EMMessage> messages) {
        int size = messages.size();
        NewsCount newsCount = NewsCount.getInstance();
        // Every message in the batch is counted, even when the chat screen is open: a batch of 3
        // on a count of 2 gives 5.
        newsCount.setNum(newsCount.getNum() + size);

        for (int i = 0; i < messages.size(); i++) {
            LogUtil.e("发送新环信消息广播"+ messages);
            if(!openChatActivity){
                //不在聊天界面
                EMMessage emMessage = messages.get(i);

                if(tmpList != null)
                    tmpList.add(emMessage);

                // The SDK message is turned into JSON and parsed back into a typed entity, so
                // fields such as from, userName and body can be read through getters.
                String json = JSON.toJSONString(messages.get(i));
                LogUtil.i("消息内容:" + json);

                // Only text, image and voice messages produce a notification; any other type is
                // still queued in tmpList but otherwise skipped. The three branches differ only in
                // the entity class and the notification text.
                if(emMessage.getType() == EMMessage.Type.TXT){
                    HuanxinTextMessage huanxinTextMessage = JSON.parseObject(json, HuanxinTextMessage.class);

                    Contact contact =GreenDaoUtil.getInstance().queryContact(huanxinTextMessage.getFrom());
                    CustomDao customDaoTemp = GreenDaoUtil.getInstance().queryCustoms(huanxinTextMessage.getFrom());

                    // A sender known neither as a contact nor as a customer is saved as a new
                    // customer in team 客户, so a later message from the same sender finds it and
                    // inserts nothing.
                    if(contact == null && customDaoTemp == null){
                        CustomDao customDao = new CustomDao();
                        customDao.setUserName(huanxinTextMessage.getUserName());
                        customDao.setUserId(huanxinTextMessage.getFrom());
                        customDao.setTeamName("客户");
                        GreenDaoUtil.getInstance().getCustomsDao().insert(customDao);
                    }

                    // The title falls back to 管理员 whenever no contact matches, even if the sender
                    // was just found or saved as a customer.
                    String title = contact == null ? "管理员":contact.getUserName();
                    String content = huanxinTextMessage.getBody().getMessage();
                    String fromId = huanxinTextMessage.getFrom();
                    // The contact id becomes the notification id: contact 42 posts notification
                    // 42, and a newer message from that contact replaces it. Every sender without
                    // a contact uses id -1, so their notifications replace one another.
                    showNotification(title, content, fromId,contact == null ? -1:contact.getId().intValue());
                }

                if(emMessage.getType() == EMMessage.Type.IMAGE){
                    HuanxinImgMessage huanxinImgMessage = JSON.parseObject(json, HuanxinImgMessage.class);

                    Contact contact =GreenDaoUtil.getInstance().queryContact(huanxinImgMessage.getFrom());
                    CustomDao customDaoTemp = GreenDaoUtil.getInstance().queryCustoms(huanxinImgMessage.getFrom());

                    if(contact == null && customDaoTemp == null){
                        CustomDao customDao = new CustomDao();
                        customDao.setUserName(huanxinImgMessage.getUserName());
                        customDao.setUserId(huanxinImgMessage.getFrom());
                        customDao.setTeamName("客户");
                        GreenDaoUtil.getInstance().getCustomsDao().insert(customDao);
                    }

                    String title = contact == null ? "管理员":contact.getUserName();
                    String content = "[图片]";
                    String fromId = huanxinImgMessage.getFrom();
                    showNotification(title, content, fromId,contact == null ? -1:contact.getId().intValue());
                }

                if(emMessage.getType() == EMMessage.Type.VOICE){
                    HuanxinVoiceMessage huanxinVoiceMessage = JSON.parseObject(json, HuanxinVoiceMessage.class);

                    Contact contact =GreenDaoUtil.getInstance().queryContact(huanxinVoiceMessage.getFrom());
                    CustomDao customDaoTemp = GreenDaoUtil.getInstance().queryCustoms(huanxinVoiceMessage.getFrom());

                    if(contact == null && customDaoTemp == null){
                        CustomDao customDao = new CustomDao();
                        customDao.setUserName(huanxinVoiceMessage.getUserName());
                        customDao.setUserId(huanxinVoiceMessage.getFrom());
                        customDao.setTeamName("客户");
                        GreenDaoUtil.getInstance().getCustomsDao().insert(customDao);
                    }

                    String title = contact == null ? "管理员":contact.getUserName();
                    String content = "[语音]";
                    String fromId = huanxinVoiceMessage.getFrom();
                    showNotification(title, content, fromId,contact == null ? -1:contact.getId().intValue());
                }
            }
        }
        // Sent once per batch, after the loop, whether or not any notification was shown.
        sendMsgBroadcast();
    }

    private void sendMsgBroadcast(){
        Intent intent = new Intent(ACTION_NEW_MSG);
        // The extra is a fixed text rather than message content; receivers learn of new messages
        // only from the action.
        intent.putExtra("content","发送广播，相当于在这里传送数据");
        sendBroadcast(intent);
    }

    //显示新消息通知
    private void showNotification(String title, String Content, String fromId,int notifyId) {
        //设置通知栏
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.icon_new_message);//设置图标
        mBuilder.setContentTitle(title);//设置标题
        mBuilder.setContentText(Content);//设置内容
        mBuilder.setAutoCancel(true);//点击后自动消失
        mBuilder.setTicker(Content);
        // Only sound and lights are used by default; vibration is not among them.
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);

        //构建一个Intent
        Intent resultIntent = new Intent(this,MainActivity.class);
        // MainActivity reads this extra to open a chat with the sender. The notification id is
        // also the request code, so each sender's notification keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT only refreshes the one it replaces.
        resultIntent.putExtra("toChatUserId",fromId);
        //封装一个Intent
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // 添加回退栈
        stackBuilder.addParentStack(MainActivity.class);

        // 添加Intent到栈顶
        stackBuilder.addNextIntent(resultIntent);
        // 获取PendingIntent
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(notifyId, PendingIntent.FLAG_UPDATE_CURRENT);
        //设置点击跳转
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setFullScreenIntent(null,true);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already in use replaces that notification instead of adding another.
        mNotificationManager.notify(notifyId, mBuilder.build());

    }

    /**
     * Maps the streaming SDK's numeric levels 1 to 4 onto error, warning, info and debug; any
     * other level is logged as debug.
     */
    @Override
    public void OnLog(int level, String module, String log) {
        switch (level) {
            case 1:
                LogUtil.e(module, log);
                break;
            case 2:
                LogUtil.w(module, log);
                break;
            case 3:
                LogUtil.i(module, log);
                break;
            case 4:
                LogUtil.d(module, log);
                break;
            default:
                LogUtil.d(module, log);
                break;
        }
    }
}
