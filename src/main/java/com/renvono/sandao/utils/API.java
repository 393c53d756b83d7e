/*
 * Holds the server base address and the relative endpoint paths, grouped by feature, and the
 * helpers join a path to HOST. Every field is public, static and not final, so any code can
 * reassign one. Because getUrl reads HOST on each call, changing HOST changes every URL built
 * after that.
 */
package com.renvono.sandao.utils;

public class API {

    public static  String HOST = "https://app.campus.example/cseteacher/";



//    login注册


    public static String userValid = "user/valid";


    public static String userSignin = "user/signin";



    public static String relationTeacher = "relation/teacher";   //通讯录

    public static String userAvatar = "user/avatar";

//    教学需要

    public static String seatShow = "seat/show";

    public static String clazzStudent = "clazz/student";

    public static String seatExchange = "seat/exchange";  //调座位


    //    成长需要


    public static String dynamicPage = "dynamic/page";


    public static String dynamicLike = "dynamic/like";

    public static String dynamicUnlike = "dynamic/unlike";



//    群聊需要

    public static String userIndex = "user/";//用户信息

    /**
     * Unlike most paths, this one and userIndex end in a slash, so joining either with HOST gives
     * a URL ending in that slash, such as .../cseteacher/group/, with any further segment left to
     * the caller.
     */
    public static String groupIndex = "group/"; //群信息


    public static String groupMem = "group/mem";

    public static String groupDel = "group/del";

    public static String groupMod = "group/mod";

    public static String groupAdd = "group/add";

    public static String groupExit = "group/exit";

    public static String groupUadd = "group/uadd";  //群额外增加成员

    public static String groupUdel = "group/udel"; //删除额外增加成员


    //    群聊需要  结束




    public static String dynamicPost = "dynamic/post";

    public static String dynamicLike_view = "dynamic/like_view";


    public static String fileUpload = "file/upload";

    public static String noticeRecent = "notice/recent"; //最近公告


    public static String contactMy = "contact/my";

    public static String noticeRead = "notice/read";


    public static String noticePage = "notice/page";

    public static String noticePage_receive = "notice/page_receive";


    public static String userRepwd = "user/repwd";


    public static String feedbackAdd = "feedback/add";


    public static String userAvatar_set = "user/avatar_set";

    public static String userEasemob_reg = "user/easemob_reg";

    public static String userForget = "user/forget";


    public static String schoolInfo = "school/info";

    public static String schoolGrade = "school/grade";

    public static String greetPage = "greet/page";


    public static String userLogout = "user/logout";


    public static String strokeStatistics = "stroke/statistics";


    public static String strokeLeave = "stroke/leave";


    public static String livePushurl = "live/pushurl";

    public static String postPage = "post/page";


    /**
     * This is a separate path from postPage, as postEmmitNew is from postEmmit; both pairs remain,
     * and nothing in this class chooses between them.
     */
    public static String postPageNew = "post/page_new_version";

    public static String postEmmit = "post/emmit";

    public static String postEmmitNew = "post/emmitNewVersion";


    public static String postIndex = "post/index";

    public static String replyEmmit = "reply/emmit";

    public static String replyPage = "reply/page";


    public static String forumBanner = "forum/banner";

    public static String forumMsg = "forum/msg";


    public static String postMy = "post/my";

    public static String replyMy = "reply/my";


    public static String postDelete = "post/delete";

    public static String replyDelete = "reply/delete";

    public static String replyIndex = "reply/index";

    public static String nasNwuf = "nas/nwuf";


    public static String liveArch_list = "live/arch_list";

    public static String liveStartup = "live/startup";


    public static String livePage = "live/page";

    public static String liveStat = "live/stat";


    public static String infoBase = "info/base";


    public static String strokePeriod = "stroke/period";


    public static String strokeIndex = "stroke/index";


    public static String dynamicDelete = "dynamic/delete";


    public static String verCheck = "ver/check";


    public static String pushRegetc = "push/regetc";


    /**
     * The equipment paths put the resource first and the action second, as in equipment/post,
     * while the field names put the action first.
     */
    public static String postEquipment = "equipment/post";


    public static String getEquipment = "equipment/page";


    public static String deleteEquipment = "equipment/delete";


    public static String picEquipment = "equipment/getPic";

    public static String dynamicPic = "dynamic/getPic";

    /**
     * The path is right/pending_list, which the field name does not reflect.
     */
    public static String verifyParent = "right/pending_list";

    public static String microtag = "vke/tag_list";
    public static String microfolder = "vke/folder_list";
    public static String micropromote = "vke/sug";
    public static String microfiles = "vke/page";
    public static String microseen = "vke/seen";

    /**
     * getUrl adds no separator of its own, so a path given with a leading slash, such as
     * /seat/show, gives a double slash after cseteacher.
     */
    public static String getUrl(String path) {
        return HOST + path;
    }

    /**
     * Builds the avatar URL as a query on userAvatar: getHeadImg("42") gives
     * .../cseteacher/user/avatar?id=42, with the id inserted as is.
     */
    public static String getHeadImg(String userId) {
        return HOST + userAvatar + "?id=" + userId;
    }

}
