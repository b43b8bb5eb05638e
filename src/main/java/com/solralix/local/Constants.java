/*
 * Holds the app's server addresses and a few identifiers as static strings. Most are built by
 * appending a path to one of two hosts: BASE_URL for API calls, or BASE_PIC_URL for upload,
 * encoding and media auth. Final fields whose initializers are constant expressions are
 * compile-time constants, which Java copies into every class that reads them, so a change needs
 * those classes recompiled. Non-final fields are computed once when the class initialises and can
 * be reassigned at run time. Several paths contain a literal placeholder in one of several
 * spellings, which a caller must replace before the URL is usable.
 */
package com.solralix.local;

public class Constants {

    /**
     * Has no trailing slash, so the API paths appended to it begin with "/".
     */
    public static final String BASE_URL = "http://api.service.example";

    public static final String ACTION_DUB_PUBLISH_SUCCESS = BASE_URL + "action_dub_publish_success";
    /**
     * PID can be reassigned at run time. KP_PID starts with the same value but is final, so the
     * two can diverge.
     */
    public static String PNAME = "";
    public static String PID = "1001";

    public static final String KP_PID = "1001";

    /**
     * These are bare directory names with no separator, meaningful only after being joined to a
     * parent path.
     */
    public static final String EXTERNALPICPATH =
            "tmp";

    public static final String EXTERNALVIDEOPATH =
            "xfanV";

    public static String BASE_PICTURE_URL =
    		"";


    /**
     * A full address on its own host, not derived from BASE_URL.
     */
    public static String SHARE_ANALYTICS_URL = "http://stat.service.example/xfans/index.php";

    public static final String BASE_PIC_URL = "http://upload.service.example";

    /**
     * Ends with "?", so query parameters are appended directly. Adding "a=1&b=2" gives a complete
     * query with no extra separator.
     */
    public static final String YOUKU_AUTH = "https://openapi.youku.com/v2/oauth2/authorize?";

    /**
     * Not final, so this is concatenated when the class loads and can be overwritten later.
     */
    public static String CREATE_TEXT_PLANET = BASE_URL + "/m0/homeland/v/add.json";

    public static String CHECK_CREATE_STATE = BASE_URL + "/m0/homeland/v/check.json";

    public static String EARTH_LABEL_LIST = BASE_URL + "/m0/tag/list.json";
    //文字卡片列表
    public static String TEXT_PLANET_CARD = BASE_URL + "/m1/house/${planettype}/list.json";

    public static String TEXT_PIC_PLANET_CARD = BASE_URL + "/m2/house/${planettype}/list-pic-text.json";
    //我的关注行星列表
    public static String MINE_ATTENTION_LIST = BASE_URL + "/m0/follow/v/list.json";

    public static String BIND_PHONE = BASE_URL + "/m0/user/v/bind-mobile.json";
    //添加赞
    public static String GOOD_CARD = BASE_URL + "/m0/house/v/${planettype}/add-laud.json";
    //取消赞
    public static String CACEL_GOOD_CARD = BASE_URL + "/m0/house/v/${planettype}/cancel-laud.json";

    public static String GET_AUTH_CODE = BASE_URL + "/m0/message/sendmsm.json";

    public static String PHONE_LOGIN = BASE_URL + "/m0/user/mobile-login.json";
    //QQ登录
    public static String QQ_LOGIN = BASE_URL + "/m0/user/qq-login.json";
    //新浪加微信登录
    public static String SINA_WX_LOGIN = BASE_URL + "/m0/user/xlwb-wx-login.json";
    //退出登录
    public static String LOGIN_OUT = BASE_URL + "/m0/user/quitlogin.json";

    public static String CHECK_CREATE_NAME = BASE_URL + "/m0/homeland/v/check-homelandname.json";
    //发送文字卡片
    public static String POST_TEXT_CARD = BASE_URL + "/m1/house/v/${planettype}/add.json";
    //发送图文卡片
    public static String POST_PIC_TEXT_CARD = BASE_URL + "/m2/house/v/${planettype}/add-text-picture.json";
    //发现页行星列表
    public static String FIND_DOMAIN_LIST = BASE_URL + "/m0/homeland/list.json";

    public static String MINE_CARD_LIST = BASE_URL + "/m0/house/v/my-house.json";

    public static String MINE_CARD_LIST_NEW = BASE_URL + "/m0/house/v/my-housev2.json";
    //我自己的行星列表
    public static String MINE_DOMAIN_LIST = BASE_URL + "/m0/homeland/v/go-homeland-list.json";
    //我自己的信息

    public static String MINE_INFO = BASE_URL + "/m0/user/v/user-info.json";

    public static String CARD_LIST_HER = BASE_URL + "/m1/house/other-house.json";

    public static String CARD_LIST_HER_NEW = BASE_URL + "/m0/house/other-housev2.json";
    //他人的行星列表

    public static String DOMAIN_LIST_HER = BASE_URL + "/m0/homeland/go-homeland-list.json";

    public static String USERINFO_HER = BASE_URL + "/m0/user/user-info.json";

    public static String MINE_LIKE = BASE_URL + "/m0/house/v/list-laudv2.json";
    //我创建的行星列表
    public static String MINE_FOUND_DOMAIN_LIST = BASE_URL + "/m0/homeland/v/my-homeland.json";
    //黑名单接口
    public static String MINE_BLACK_LIST = "http://api.service.example";
    //修改用户信息

    public static String UPDATE_USER_INFO = BASE_URL + "/m0/user/v/update.json";
    //修改行星信息

    public static String MODIFY_DOMAIN_INFO = BASE_URL + "/m0/homeland/v/update-homeland";
    //初始化app接口
    public static String INIT_APP = BASE_URL + "/m0/init/init-app.json";
    //添加行星关注
    public static String ATTENTION_DOMAIN = BASE_URL + "/m0/follow/v/followed.json";
    //取消行星关注
    public static String CANNEL_ATTENTION_DOMAIN = BASE_URL + "/m0/follow/v/cancel-followed.json";
    //发现页头部
    public static String PLACARD_FIND_HEAD = BASE_URL + "/m0/placard/list.json";
    //发现页行星banner
    public static String BANNER_LIST = BASE_URL + "/m0/banner/list.json";
    //得到行星信息
    public static String GET_PLANETINFO = BASE_URL + "/m0/homeland/see-homeland";
    //初始化用户设备信息
    public static String INIT_DEVICE = BASE_URL + "/m0/init/init-user-device.json";
    //删除卡片
    public static String DELETE_CARD = BASE_URL + "/m{planetType}/house/v/delete.json";
    //举报
    public static String REPORT_CARD = BASE_URL + "/m0/report/v/report.json";
    //头条新闻列表
    public static String TOP_NEWS = BASE_URL + "/m0/top/list.json";
    //搜索行星接口
    public static String SEARCH_DOMAIN = BASE_URL + "/m0/homeland/search.json";
    //声卡列表接口
    public static String VOICE_CARD_LIST = BASE_URL + "/m4/audio/list.json";

    public static String AUDIO_PUBLIC_URL = BASE_URL + "/m4/audio/v/pub.json";

    //微视频列表
    public static String VIDEO_CARD_LIST = BASE_URL + "/m5/video/list.json";

    /**
     * The same path as VIDEO_SUCCESS_FOR_IMAGE, but on the API host rather than the upload host.
     */
    public static String VIDEO_ENCODE_LIST = BASE_URL + "/encode/video.json";

    //发布一个公开的卡片
    public static String VIDEO_PUBLIC_URL = BASE_URL + "/m5/video/v/pub.json";
    //头条列表接口
    public static String HEAD_LINE = BASE_URL + "/m0/top/list.json";

    public static String AUDIO_TRAN_CODE = BASE_PIC_URL + "/encode/audio";

    public static String RECOMMEND_DOMAIN_URL = BASE_URL + "/m0/homeland/recommendlist.json";
    public static String ARTICLE_LIST_URL = BASE_URL + "/m3/house/${planettype}/list-article.json";

    /**
     * This and CARD_UNTOP_URL carry no host and no "/mN" segment, so they are only usable after
     * something is prepended.
     */
    public static String CARD_TOP_URL = "/house/v/top.json";

    public static String CARD_UNTOP_URL = "/house/v/untop.json";

    public static String TOP_CARD_LIST = BASE_URL + "/m0/house/headlines-list.json";

    /**
     * Uses the "{planetType}" spelling, the same as DELETE_CARD and CANCEL_RECOMMEND_TOP_CARD.
     */
    public static String RECOMMEND_TOP_CARD = BASE_URL + "/m0/house/v/{planetType}/add-headlines.json";

    public static String CANCEL_RECOMMEND_TOP_CARD = BASE_URL + "/m0/house/v/{planetType}/delete-headlines.json";

    public static String GET_CLASSIFY_LIST = BASE_URL + "/m0/classify/gain-classify.json";

    public static String GET_EACH_CLASSIFY_DOMAIN_LIST = BASE_URL + "/m0/classify/gain-classfiy-homeland.json";
    //仿音接口返回列表
    public static String GET_VOICE_CHANGE_TYPES = BASE_URL + "/m4/audio/distortion.json";

    public static String GIF_VOICE_LIST = BASE_URL + "/m7/dub/list.json";

    public static String GET_VOICE_GIF_LIST = BASE_URL + "/m7/dub/gallery.json";

    public static String PUBLISH_VOICE_GIF_URL = BASE_URL + "/m7/dub/v/pub.json";

    public static String PUSH_VOTE = BASE_URL + "/m6/house/v/add.json";

    public static String VOTE_LIST = BASE_URL + "/m6/house/list.json";

    public static String VOTE_STATE_REQUEST = BASE_URL + "/m6/house/v/vote.json";

    public static String BICKER_CARD_LIST = BASE_URL + "/m8/argue/list.json";

    public static String PUBLISH_BICKER = BASE_URL + "/m8/argue/v/pub.json";

    public static final String PUSH_PLAY = BASE_URL + "/m9/house/v/add-house.json";

    public static final String GUESS_CARD_LIST = BASE_URL + "/m9/house/list.json";

    public static final String GUESS_SAHRE_CALLBACK = BASE_URL + "/m9/house/v/callback.json";

    public static final String SUBMIT_GUESS_CONTEXT = BASE_URL + "/m9/house/v/add-answer.json";

    public static final String GUESS_CARD_ANSWER_LIST = BASE_URL + "/m9/house/v/answer-list.json";

    public static final String GUESS_STRONG_USER_LIST = BASE_URL + "/m9/house/v/rank-list.json";
    //辩啊接口
    public static final String ARGUE_TOP_LIST = BASE_URL + "/m8/argue/argue-top.json";

    public static final String GET_BICKER_DETAIL_ARGUE_LIST = BASE_URL + "/m8/argue/argueList.json";

    public static final String PRAISE_OR_NOT_ARGUE = BASE_URL + "/m8/argue/v/laud.json";

    public static final String DELETE_BICKER_ARGUE = BASE_URL + "/m8/house/v/del-argue";

    public static final String GET_BICKER_INFO_URL = BASE_URL + "/m8/argue/house.json";

    public static final String PUBLISH_BICKER_ARGUE = BASE_URL + "/m8/argue/v/pubArgue.json";
    //优酷回调服务器的链接
    public static final String YOUKU_REDIRECT_LOGIN = BASE_URL + "/m0/user/youku-login.json";

    public static final String NOTIFY_PIC_SUCCEED = BASE_PIC_URL + "/upload/updatepicturebyid.json";

    public static final String GET_AUDIO_KEY_AND_TOKEN = BASE_PIC_URL + "/auth/get.json";

    /**
     * A third placeholder spelling, "${planetType}" in camel case. A case-sensitive replace of
     * "${planettype}" does not match it.
     */
    public static final String GET_CARD_INFO = BASE_URL + "/m${planetType}/house/house-detail.json";



    public static final String MODIFY_PLANET_LOGO = BASE_URL + "/m0/homeland/v/update-homeland-logo.json";

    public static final String GET_PIC_MID = BASE_PIC_URL + "/auth/img.json";

    public static final String PLANET_LIST = BASE_URL + "/m0/planet/list.json";

    public static final String PLANET_LOGO_IMGS = BASE_URL + "/m0/homelandicon/list.json";

    public static final String GET_VIDEO_KEY_AND_TOKEN = BASE_PIC_URL + "/auth/video.json";

    public static final String VIDEO_SUCCESS_FOR_IMAGE = BASE_PIC_URL + "/encode/video.json";

}
