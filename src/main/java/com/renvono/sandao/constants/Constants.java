/*
 * Holds app-wide constants: integer result codes and update flags, a broadcast action string,
 * short string keys that tag EventBus events, a text-file name for often-used work items, and an
 * action string. Each value is only a fixed key, so senders and receivers must use the same
 * constant.
 */
package com.renvono.sandao.constants;

/**
 * 说明：常量类
 *
 */
public class Constants {

    /**
     * 说明：申报报修界面的更新
     */
    public static final int RESULTCODE_WRITEREPAIREREPORT= 701;

    //个人信息中更新头像广播：
    public static final int UPDATA_PERSONAL_PHOTO = 50;
    //工作平台更新常用功能区
    public static final int UPDATA_WORKCOMMONFOUNCTION = 100;

    public static final String BROADCAST_ACTION_FLASHPERSON_PHOTO = "cn.etzmico.broadcastreceiverregister.SENDBROADCAST";

    //EventBus更新联系人界面
    public static final String EVENTBUS_FLASH_CONTACTFRAGMENT="1";
    //EventBus进入更新消息计数
    public static final String EVENTBUS_FLASH_UNREADNUM="flash_unreadnum";
    //EventBus更新组成员
    public static final String EVENTBUS_FLASH_GROUPMENBER="flash_group_menber";
    //EventBus设置播放进度
    public static final String EVENTBUS_FLASH_SETPLAYPROGRESS="play_progress";

    public static final String OBJREC_WORKITEMS = "workItems_often_use.txt";

    public static final String ACTION_READ = "ContactFragment_ACTION_READ";



}
