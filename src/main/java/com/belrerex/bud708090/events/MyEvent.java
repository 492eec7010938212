/*
 * Carries an int event code, an optional parameter map and one extra untyped payload. Codes 1 to
 * 35 are defined here. Codes 1 to 22 match MusicEvent's constants of the same names, and codes 1
 * to 13 match MyEvent3's. The receiver switches on getEvent and then reads getMap or getData,
 * depending on what the sender filled in.
 */
package com.belrerex.bud708090.events;

import java.util.Map;

public class MyEvent {

    static public final int EVENT_SHARE = 1;//分享
    static public final int EVENT_USER_DETAIL = 2;// 用户详情
    static public final int EVENT_CHANGE_INFO = 3;// 更改信息
    static public final int EVENT_UNLOGIN = 4;// 未登录
    static public final int EVENT_LOCAL_VIDEO = 5;// 本地视频
    static public final int EVENT_SETTING = 6;// 设置
    static public final int EVENT_PRAISE_SUCCESS = 7;// 点赞成功
    static public final int EVENT_COMMENT = 8;// 评论
    static public final int EVENT_CHAT_ROOM = 9;// 聊天室
    static public final int EVENT_GIFTS = 10;// 礼物
    static public final int EVENT_CHAT = 11;// 聊天
    static public final int EVENT_VIDEO_DETAIL = 12;// 视频详情
    static public final int EVENT_CHARGE = 13;// 充值
    static public final int EVENT_SEARCH_FRIEND = 14;// 搜索好友
    static public final int EVENT_FRIEND_APPLY = 15;// 申请朋友
    static public final int EVENT_MSG_LIST = 16;
    static public final int EVENT_DOUBLE_REFRESH = 17;// 双击刷新
    static public final int EVENT_ATTENTION_CHANGE = 18;// 关注变化
    static public final int EVENT_REFRESH_UNREAD = 19;// 刷新未读
    static public final int EVENT_DOWN_MUSIC_SUCCESS = 20;
    static public final int EVENT_DOWN_MUSIC_FAILED = 21;
    static public final int EVENT_MUSIC_EXIST = 22;
    /**
     * Codes 23 to 35 exist only in this class, so a receiver that checks them against MusicEvent
     * or MyEvent2 constants will not find a match.
     */
    static public final int EVENT_GIFTS_SUCCESS = 23;
    static public final int EVENT_REFRESH_LIKE = 24;
    static public final int EVENT_DELETE_DYNAMIC = 25;
    static public final int EVENT_TO_CHATROOM = 26;
    static public final int EVENT_REFRESH_PRAISE = 27;
    static public final int EVENT_REFRESH_HOME = 28;
    static public final int EVENT_LOGIN_OUT = 29;
    static public final int EVENT_WX_PAY_RESULT = 30;
    static public final int EVENT_EXIT_APP = 31;
    static public final int EVENT_RESTART_APP = 32;
    static public final int EVENT_COVER_VIDEO = 33;//上传封面
    static public final int EVENT_EXIT_CIRCLE = 34;//退出圈子
    static public final int EVENT_UPDATE_PROGRESS = 35;//进度改变

    private int mEvent;
    private Map<String, Object> mMap;
    /**
     * Neither constructor sets this field. It stays null unless setData is called, and it is
     * independent of the map, so a sender may use either or both.
     */
    private Object mData;

    /**
     * Leaves both the map and the data null; receivers of code-only events should not read them.
     */
    public MyEvent(int event) {
        this.mEvent = event;
    }

    public MyEvent(int event, Map<String, Object> map) {
        this.mEvent = event;
        this.mMap = map;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        this.mData = data;
    }

    /**
     * 取得事件
     */
    public int getEvent() {
        return mEvent;
    }

    /**
     * 设置事件
     */
    public void setEvent(int event) {
        mEvent = event;
    }

    /**
     * 取得HashMap<String, Object> mMap<br>
     * mMap.put("param_00", value0); mMap.put("param_01", value1); ......
     */
    public Map<String, Object> getMap() {
        return mMap;
    }

    /**
     * 设置HashMap<String, Object> mMap<br>
     * mMap.put("param_00", value0); mMap.put("param_01", value1); ......
     */
    public void setMap(Map<String, Object> map) {
        this.mMap = map;
    }

}
