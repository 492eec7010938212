/*
 * Declares the app's backend HTTP API as Retrofit endpoints, covering login and registration,
 * profile edits, posts ("dynamics") and their comments and gifts, circles and circle chat,
 * one-to-one chat setup, payments, identity checks, feedback and file downloads. Retrofit
 * generates the implementation from the annotations. Each method only builds a Call, which sends
 * nothing until it is executed or enqueued and can run only once, so a retry needs clone(). Most
 * replies come wrapped in NetResponse, but several return PageInfo, List or a bean directly, so
 * callers must unwrap each endpoint by its own declared type. Payments follow a fixed order: first
 * fetch a signature or order (getWXPaySig, getAlipaySig, getChatAlipayOrder, getChatWXpayOrder),
 * then after the SDK payment either query getWXPayResult or post the Alipay result to the matching
 * callback endpoint.
 */
package com.belrerex.bud708090.net;

import com.belrerex.bud708090.bean.Album;
import com.belrerex.bud708090.bean.AttestResult;
import com.belrerex.bud708090.bean.BpAlipayResult;
import com.belrerex.bud708090.bean.BpWXPayResult;
import com.belrerex.bud708090.bean.ChatListBean;
import com.belrerex.bud708090.bean.ChatNumberBean;
import com.belrerex.bud708090.bean.ChatPay;
import com.belrerex.bud708090.bean.Circle;
import com.belrerex.bud708090.bean.CircleConversation;
import com.belrerex.bud708090.bean.Coverbean;
import com.belrerex.bud708090.bean.CustomerServiceBean;
import com.belrerex.bud708090.bean.DinamicQuire;
import com.belrerex.bud708090.bean.DynamicDetails;
import com.belrerex.bud708090.bean.Gift;
import com.belrerex.bud708090.bean.GiftBean;
import com.belrerex.bud708090.bean.HiUserBean;
import com.belrerex.bud708090.bean.InfoOfMW;
import com.belrerex.bud708090.bean.MatchBean;
import com.belrerex.bud708090.bean.MateSelection;
import com.belrerex.bud708090.bean.MusicBean;
import com.belrerex.bud708090.bean.NetResponse;
import com.belrerex.bud708090.bean.PageInfo;
import com.belrerex.bud708090.bean.PayPrice;
import com.belrerex.bud708090.bean.RegisterBean;
import com.belrerex.bud708090.bean.ShowDynamic;
import com.belrerex.bud708090.bean.TencentToken;
import com.belrerex.bud708090.bean.TransactionBean;
import com.belrerex.bud708090.bean.UpdateInfo;
import com.belrerex.bud708090.bean.UpdateUserImageBean;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.bean.UserAssess;
import com.belrerex.bud708090.bean.UserStatus;
import com.belrerex.bud708090.bean.WXPyResult;
import com.belrerex.bud708090.bean.WalletBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * retrofit2注解接口
 */

public interface BudService {

    /**
     * Every relative path here, such as "applogin/login1", has no leading slash, so Retrofit
     * appends it after this base's path; a leading slash would resolve from the host root instead.
     * Retrofit's baseUrl rejects a URL whose path does not end in '/', so the trailing slash must
     * stay if this constant is used there. An absolute URL given to downloadFileWithDynamicUrlSync
     * ignores this base entirely.
     */
    String BASE_URL = "http://www.datingapp.example/";
    /**
     * Fields in an interface are implicitly public static final, so any class can read this value
     * as BudService.SP_NAME; no method in this interface uses it.
     */
    String SP_NAME = "bud";

    /**
     * 登录
     * NetResponse<User>
     */
    @FormUrlEncoded
    @POST("applogin/login1")
    Call<NetResponse<User>> login(@FieldMap Map<String, Object> map);

    /**
     * 注册
     */
    @Multipart
    @POST("applogin/registered1")
    Call<RegisterBean> register(@QueryMap Map<String, Object> map, @Part MultipartBody.Part file);

    /**
     * 注册时 校验手机号码
     */
    @FormUrlEncoded
    @POST("applogin/phoneVerification")
    Call<RegisterBean> isRegisterPhone(@Field("phoneNumber") String phone);

    /**
     * 更新经纬度
     */
    @FormUrlEncoded
    @POST("appUser/updateLongitudeAndLatitude")
    Call<NetResponse<Boolean>> updateLatitudeAndLongitude(@Field("lp") String lp);

    /**
     * 近期发布的视频动态
     * @param page 分页参数
     */
    @FormUrlEncoded
    @POST("appUserDynamics/recentlyDynamicData")
    Call<NetResponse<PageInfo<ShowDynamic>>> getNewestDynamics(@FieldMap Map<String, Object> page);

    /**
     * 用户关注的视频动态
     * @param page 分页参数
     */
    @FormUrlEncoded
    @POST("appUserDynamics/attentionDynamicData")
    Call<NetResponse<PageInfo<ShowDynamic>>> getAttentionDynamics(@FieldMap Map<String, Object> page);

    /**
     * 搜索用户
     */
    @FormUrlEncoded
    @POST("appUser/userInquire")
    Call<PageInfo<User>> searchUser(@FieldMap Map<String, Object> map);

    /**
     * 搜索圈子
     */
    @FormUrlEncoded
    @POST("circle/searchCircle")
    Call<PageInfo<Circle>> searchCircle(@FieldMap Map<String, Object> map);

    /**
     * 更新用户关键信息
     */
    @FormUrlEncoded
    @POST("appUser/updateUser")
    Call<NetResponse<User>> updateUser(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("appUser/reviseRestrictionData")
    Call<NetResponse<InfoOfMW>> changeWandM(@FieldMap Map<String, Object> map);

    /**
     * 更换头像
     */
    @Multipart
    @POST("appUser/updateUserImage")
    Call<UpdateUserImageBean> changePhoto(@Part MultipartBody.Part file);

    @Multipart
    @POST("appUser/reviseCoverImage")
    Call<NetResponse<Coverbean>> changeCover(@Part MultipartBody.Part file);

    /**
     * 更换昵称
     */
    @FormUrlEncoded
    @POST("appUser/reviseUserName")
    Call<NetResponse<Boolean>> changeName(@Field("name") String name);

    /**
     * 更改密码
     */
    @FormUrlEncoded
    @POST("applogin/updatePassword")
    Call<NetResponse<Boolean>> changePassword(@FieldMap Map<String, Object> map);

    /**
     * 发布个性签名
     * NetResponse<Boolean>
     */
    @FormUrlEncoded
    @POST("appUser/updateUserSignature")
    Call<NetResponse<Boolean>> updateSignature(@FieldMap Map<String, Object> map);

    /***-----------------------------------动态详情----------------------------------***/

    /**
     * 根据动态的ID获取动态详情
     */
    @FormUrlEncoded
    @POST("appUserDynamics/dynamicDetail")
    Call<DinamicQuire> getDynamicDetail(@Field("dynamicId") int dynamicId);

    /**
     * 获取动态的评论列表
     */
    @FormUrlEncoded
    @POST("appUserDynamics/getComment")
    Call<NetResponse<PageInfo<DynamicDetails>>> getComment(@FieldMap Map<String, Object> map);

    /**
     * 获取可赠送的礼物
     */
    @GET("appUserDynamics/getGifts")
    Call<NetResponse<List<Gift>>> getGiftList();

    /**
     * 获取礼物明细列表
     */
    @FormUrlEncoded
    @POST("appUser/giftDails")
    Call<NetResponse<PageInfo<GiftBean>>> getGiftList(@FieldMap Map<String, Object> map);

    /**
     * 点赞/取消赞
     */
    @FormUrlEncoded
    @POST("appUserDynamics/likeDynamic")
    Call<NetResponse<Boolean>> praiseDynamic(@FieldMap Map<String, Object> map);

    /**
     * 赠送礼物
     */
    @POST("appUserDynamics/giftDynamic")
    @FormUrlEncoded
    Call<NetResponse> giftDynamic(@FieldMap Map<String, Object> map);

    /**
     * 评论
     */
    @FormUrlEncoded
    @POST("appUserDynamics/commentDynamic")
    Call<NetResponse<Boolean>> commentDynamic(@FieldMap Map<String, Object> map);

    /**
     * 举报
     */
    @FormUrlEncoded
    @POST("appUserDynamics/report")
    Call<NetResponse<Boolean>> reportDynamic(@FieldMap Map<String, Object> map);

    /**
     * 获取首页匹配用户列表
     */
    @FormUrlEncoded
    @POST("appUser/appHome1")
    Call<NetResponse<PageInfo<User>>> getHomeDataList(@FieldMap Map<String, Object> map);

    /**
     * 关注
     */
    @FormUrlEncoded
    @POST("appUser/attention")
    Call<NetResponse<Boolean>> attention(@FieldMap Map<String, Object> map);

    /**
     * All ids travel in one form field, so deleting several albums means the caller joins them
     * into this single string in the format the endpoint accepts. A null string is left out of the
     * form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("appUser/deleteAlbum")
    Call<NetResponse<Boolean>> deleteAlbums(@Field("albumIds") String albumIds);

    /**
     * 删除动态
     */
    @FormUrlEncoded
    @POST("appUserDynamics/deleteDynamic")
    Call<NetResponse<Boolean>> deleteDynamic(@FieldMap Map<String, Object> map);

    /**
     * 修改匹配条件
     */
    @FormUrlEncoded
    @POST("appUser/reviseMate")
    Call<NetResponse<Boolean>> updateMateOptions(@FieldMap Map<String, Object> map);

    /**
     * 推荐动态
     */
    @FormUrlEncoded
    @POST("appUserDynamics/recommendDynamic")
    Call<NetResponse<PageInfo<ShowDynamic>>> getRecommendDynamic(@FieldMap Map<String, Object> map);

    /**
     * 获取对方的匹配条件
     */
    @FormUrlEncoded
    @POST("appUser/mateSelection")
    Call<NetResponse<MateSelection>> getMateInfo(@FieldMap Map<String, Object> map);

    /**
     * 请求上传所有的相册
     */
    @Multipart
    @POST("appUser/addAlbum")
    Call<NetResponse<Boolean>> uploadAlbum(@Part List<MultipartBody.Part> files);

    /**
     * 获取其它用户的相册
     */
    @FormUrlEncoded
    @POST("appUser/album")
    Call<NetResponse<PageInfo<Album>>> getUserAlbums(@Field("userId") int userId, @Field("pageNumber") int page);

    /**
     * 获取对方的基本信息
     * NetResponse<User>
     */
    @FormUrlEncoded
    @POST("appUser/userHome")
    Call<NetResponse<User>> getUserInfo(@FieldMap Map<String, Object> map);

    /**
     * 获取用户统计数据
     * NetResponse<UserStatus>
     */
    @FormUrlEncoded
    @POST("appUser/UserStatistics")
    Call<NetResponse<UserStatus>> getUserStatus(@FieldMap Map<String, Object> map);

    /**
     * 发布文字动态
     */
    @FormUrlEncoded
    @POST("appUserDynamics/textDynamic")
    Call<NetResponse<Boolean>> publishText(@FieldMap Map<String, Object> map);

    /**
     * 发布图片动态
     * @param files 多张图片
     */
    @Multipart
    @POST("appUserDynamics/imageDynamic")
    Call<NetResponse<Boolean>> publishImageDynamic(@QueryMap Map<String, Object> args, @Part List<MultipartBody.Part> files);

    /**
     * 发布图片动态
     * @param file 单张图片
     */
    @Multipart
    @POST("appUserDynamics/imageDynamic")
    Call<NetResponse<Boolean>> publishImage(@QueryMap Map<String, Object> args, @Part MultipartBody.Part file);

    /**
     * 发布视频动态
     */
    @FormUrlEncoded
    @POST("appUserDynamics/publishDynamic")
    Call<NetResponse<Boolean>> publishVideo(@FieldMap Map<String, Object> args);

    /**
     * 获取视频签名
     */
    @GET("appUserDynamics/videoSignature")
    Call<NetResponse<String>> getVideoSignature();

    /**
     * 获取钱包信息
     */
    @GET("appUser/wallet")
    Call<NetResponse<WalletBean>> getWallet();

    /**
     * 获取腾讯的Token
     */
    @GET("applogin/tencentToken")
    Call<NetResponse<TencentToken>> getTencentToken();

    /**
     * 微信充值签名
     *
     * @param payTypeId 充值类型
     */
    @FormUrlEncoded
    @POST("pay/weChatPaySignature")
    Call<NetResponse<BpWXPayResult>> getWXPaySig(@Field("type") int payTypeId, @Field("money") String money);

    /**
     * The argument order is (money, type), the reverse of getWXPaySig's (type, money), and the
     * amount goes in a field named totalAmount rather than money. Because the two signatures take
     * (String, int) and (int, String), swapping the arguments by mistake fails to compile. The
     * amount is sent as text, so its exact formatting, such as "6.00" versus "6", reaches the
     * server unchanged.
     */
    @FormUrlEncoded
    @POST("pay/alipaySignature")
    Call<NetResponse<BpAlipayResult>> getAlipaySig(@Field("totalAmount") String money, @Field("type") int payTypeId);

    /**
     * 微信支付结果查询
     */
    @FormUrlEncoded
    @POST("pay/payResult")
    Call<NetResponse<WXPyResult>> getWXPayResult(@FieldMap Map<String, Object> transaction_id);

    /**
     * 支付宝充值结果回传
     */
    @FormUrlEncoded
    @POST("pay/rechargePay")
    Call<NetResponse<Boolean>> sendAlipayResultToService(@Field("sig") String signature,
                                                         @Field("tradeNo") String tradeNo,
                                                         @Field("outTradeNo") String outTradeNo);

    /**
     * 获取VIP价格配置
     */
    @GET("pay/vipPrice")
    Call<NetResponse<List<PayPrice>>> getPayPriceInfo();

    /**
     * 获取用户发布的动态信息的分页
     */
    @FormUrlEncoded
    @POST("appUser/userDynamic")
    Call<NetResponse<PageInfo<ShowDynamic>>> userDynamic(@FieldMap Map<String, Object> args);

    /**
     * 获取用户圈子
     * @param page 页码
     */
    @FormUrlEncoded
    @POST("appUser/quanZi")
    Call<NetResponse<PageInfo<User>>> getUserQuanZi(@Field("pageNumber") int page);

    /***-----------------------------------圈子----------------------------------***/
    /**
     * 创建圈子
     */
    @Multipart
    @POST("circle/addSocialCircle")
    Call<NetResponse<Boolean>> creatCircle(@QueryMap Map<String, Object> args, @Part MultipartBody.Part file);

    /**
     * 修改圈子内容（带图片）
     */
    @Multipart
    @POST("circle/reviseCircle")
    Call<NetResponse<Boolean>> editerCircleHaveImage(@QueryMap Map<String, Object> args, @Part MultipartBody.Part file);

    /**
     * 修改圈子内容（不带图片）
     */
    @POST("circle/reviseCircle")
    Call<NetResponse<Boolean>> editerCircleNoImage(@QueryMap Map<String, Object> args);

    /**
     * 获取用户加入的圈子
     * @param pageNumber 页码
     */
    @FormUrlEncoded
    @POST("circle/iJoinCircle")
    Call<NetResponse<PageInfo<Circle>>> getJoinCircles(@Field("pageNumber") int pageNumber);

    /**
     * 获取用户创建的圈子
     * @param pageNumber 页码
     */
    @FormUrlEncoded
    @POST("circle/iCreateCircle")
    Call<NetResponse<PageInfo<Circle>>> getMyCircles(@Field("pageNumber") int pageNumber);

    /**
     * 随机获取四个圈子
     */
    @GET("circle/circleRandom")
    Call<NetResponse<List<Circle>>> getRandom4Circle();
    /**
     * 获取圈子动态
     */
    @FormUrlEncoded
    @POST("circle/circleDynamic")
    Call<PageInfo<ShowDynamic>> getCircleDynamics(@Field("circleId") int circleId, @Field("pageNumber") int page);

    /**
     * 申请加入圈子
     */

    @FormUrlEncoded
    @POST("circle/addCircleUser")
    Call<NetResponse<Boolean>> joinCircle(@FieldMap Map<String, Object> map);

    /**
     * 退出圈子
     */
    @FormUrlEncoded
    @POST("circle/withdrawCircle")
    Call<NetResponse<Boolean>> exitCircle(@Field("circleId") int circleId);

    /**
     * 获取圈子用户
     */
    @FormUrlEncoded
    @POST("circle/circleUser")
    Call<NetResponse<PageInfo<User>>> getCircleUsers(@FieldMap Map<String, Object> args);

    /**
     * 获取圈子的基本信息
     */
    @FormUrlEncoded
    @POST("circle/circleHome")
    Call<NetResponse<Circle>> getCircleHome(@Field("id") int id);

    /**
     * 获取圈子聊天的内容
     */
    @FormUrlEncoded
    @POST("circle/circleConversation")
    Call<PageInfo<CircleConversation>> getCircleChatList(@Field("circleId") int circleId, @Field("pageNumber") int page);

    /**
     * 圈子聊天 发送文本
     */
    @FormUrlEncoded
    @POST("circle/addConversation")
    Call<NetResponse<Boolean>> sendCircleChatText(@FieldMap Map<String, Object> map);

    /**
     * 圈子聊天 发送图片
     */
    @Multipart
    @POST("circle/addConversation")
    Call<NetResponse<Boolean>> sendCircleChatImage(@QueryMap Map<String, Object> args, @Part MultipartBody.Part file);

    /**
     * The page number is a primitive int, so it is always sent, even as 0. getHiUser takes an
     * Integer instead, and there a null value is left out of the form entirely.
     */
    @FormUrlEncoded
    @POST("appUser/attentionList")
    Call<NetResponse<PageInfo<User>>> getAttentionList(@Field("pageNumber") int pageNumber);

    @FormUrlEncoded
    @POST("appUser/concernedMine")
    Call<NetResponse<PageInfo<User>>> getFansList(@FieldMap Map<String, Object> map);

    /**
     * Returns one page of users in the same NetResponse<PageInfo<User>> shape as the follow and
     * fans lists, so one list handler can serve all three.
     */
    @FormUrlEncoded
    @POST("appUser/likeEachOther")
    Call<NetResponse<PageInfo<User>>> getEachOtherList(@Field("pageNumber") int pageNumber);

    /**
     * 获取审核圈子数据
     */
    @GET("circle/reviewResult")
    Call<List<Circle>> getReviewCircle();

    /***-----------------------------------聊天----------------------------------***/

    /**
     * 根据 userId 获取匹配信息
     */
    @FormUrlEncoded
    @POST("appUser/matching")
    Call<NetResponse<MatchBean>> getMatchData(@Field("userId") int id);

    /**
     * 聊天前对用户数据进行检查
     */
    @FormUrlEncoded
    @POST("appUser/vCommunicate")
    Call<NetResponse<Boolean>> isChatFriend(@Field("userPid") int userId);

    /**
     * 聊天前创建聊天关系
     */
    @FormUrlEncoded
    @POST("appUser/createCommunicate")
    Call<NetResponse<Boolean>> creatChatFriend(@Field("userPid") int userId);

    /**
     * 获取好友列表
     */
    @GET("friend/friendList")
    Call<NetResponse<List<User>>> getFriendList();

    /**
     * Unlike searchUser, which returns a paged PageInfo<User> with no NetResponse wrapper, this
     * search returns every match as a plain List inside NetResponse, so it takes no page number
     * and paging code for user search cannot be reused here.
     */
    @FormUrlEncoded
    @POST("friend/searchFriend")
    Call<NetResponse<List<User>>> searchFriend(@FieldMap Map<String, Object> map);

    /**
     * 好友删除
     */
    @FormUrlEncoded
    @POST("friend/deleteFriend")
    Call<NetResponse<Boolean>> deleteFriend(@FieldMap Map<String, Object> map);

    /**
     * 谁给我打招呼
     */
    @FormUrlEncoded
    @POST("appUser/userSayHi")
    Call<NetResponse<PageInfo<HiUserBean>>> getHiUser(@Field("pageNumber") Integer pageNumber);

    /**
     * 获取聊天列表
     */
    @FormUrlEncoded
    @POST("appUser/communicateList")
    Call<NetResponse<PageInfo<ChatListBean>>> getChatList(@Field("pageNumber") int pageNumber);

    /**
     * 获取会话用户信息
     */
    @FormUrlEncoded
    @POST("appUser/getNewsUser")
    Call<NetResponse<List<User>>> getConversationList(@FieldMap Map<String, Object> map);

    /**
     * 获取充值配置
     */
    @GET("pay/charges")
    Call<NetResponse<List<ChatPay>>> getChatPay();

    /**
     * 聊天前用户查询次数
     */
    @FormUrlEncoded
    @POST("appUser/chatNumber")
    Call<NetResponse<ChatNumberBean>> getChatNumber(@Field("userPid") int userId);

    /**
     * 增加聊天次数
     */
    @FormUrlEncoded
    @POST("appUser/addChatNumber")
    Call<NetResponse<Boolean>> addChatNumber(@Field("userPid") int userId);

    /**
     * 获取支付宝订单信息
     */
    @FormUrlEncoded
    @POST("pay/aLiCN")
    Call<NetResponse<BpAlipayResult>> getChatAlipayOrder(@Field("payTypeId") int id);

    /**
     * 获取微信订单信息
     */
    @FormUrlEncoded
    @POST("pay/weiXinCN")
    Call<NetResponse<BpWXPayResult>> getChatWXpayOrder(@Field("payTypeId") int id);

    /**
     * 支付宝支付回调
     */
    @FormUrlEncoded
    @POST("pay/aLiC")
    Call<NetResponse<Boolean>> sendChatAlipayCallback(@Field("sig") String signature,
                                                      @Field("tradeNo") String tradeNo,
                                                      @Field("outTradeNo") String outTradeNo);

    /**
     * 向用户赠送礼物
     */
    @FormUrlEncoded
    @POST("appUser/userGift")
    Call<NetResponse<Boolean>> sendGiftToUser(@FieldMap Map<String, Object> map);

    /**
     * 认证状态
     */
    @FormUrlEncoded
    @POST("appUser/inquiryLegalize")
    Call<NetResponse<List<AttestResult>>> getAttestResult(@Field("userId") int userId);

    /**
     * 保存用户的认证姓名、工作和学历
     */
    @Multipart
    @POST("appUser/saveLegalize")
    Call<NetResponse<Boolean>> attestNameAndJobAndDegree(@QueryMap Map<String, Object> args, @Part MultipartBody.Part file);

    /**
     * 视频（人脸）认证
     */
    @FormUrlEncoded
    @POST("appUser/attestFace")
    Call<NetResponse<Boolean>> attestVideo(@FieldMap Map<String, Object> map);

    /**
     * 认证支付回调
     */
    @FormUrlEncoded
    @POST("pay/legalizePay")
    Call<NetResponse<Boolean>> sendPayAttestResult(@Field("sig") String signature,
                                                   @Field("tradeNo") String tradeNo,
                                                   @Field("outTradeNo") String outTradeNo);

    /**
     * VIP支付回调
     */
    @FormUrlEncoded
    @POST("pay/vipPay")
    Call<NetResponse<Boolean>> sendPayVIPResult(@Field("sig") String signature,
                                                @Field("tradeNo") String tradeNo,
                                                @Field("outTradeNo") String outTradeNo);

    /**
     * 用户评论
     *
     * @param content 评论内容
     */
    @FormUrlEncoded
    @POST("appUser/addUserAssess")
    Call<NetResponse<Boolean>> commentUser(@Field("userPid") int userId, @Field("content") String content);

    /**
     * 查询用户评论
     */
    @FormUrlEncoded
    @POST("appUser/userAssess")
    Call<PageInfo<UserAssess>> getCommentList(@Field("userId") int userId, @Field("pageNumber") int page);

    /**
     * 用户反馈
     *
     * @param userNews 反馈内容
     */
    @FormUrlEncoded
    @POST("appNews/saveNews")
    Call<NetResponse<Boolean>> sendNewsList(@Field("content") String userNews);

    /**
     * 查询我的反馈
     */
    @FormUrlEncoded
    @POST("appNews/getNewsList")
    Call<NetResponse<PageInfo<CustomerServiceBean>>> getNewsList(@Field("pageNumber") int page);

    /**
     * 获取服务器音乐列表
     */
    @FormUrlEncoded
    @POST("appUserDynamics/music")
    Call<NetResponse<PageInfo<MusicBean>>> getServiceMusic(@Field("pageNumber") int page);

    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    /**
     * The path "downloadSource" sits directly under the base URL, outside the appUser and applogin
     * prefixes the other endpoints use. A null source is left out of the form, which then posts an
     * empty body.
     */
    @FormUrlEncoded
    @POST("downloadSource")
    Call<NetResponse<Boolean>> uploadDownloadSource(@Field("source") String source);

    /**
     * The reply is parsed straight into PageInfo with no NetResponse wrapper, the same as
     * searchUser, getCircleDynamics, getCircleChatList and getCommentList. The converter therefore
     * expects the page object at the top level of the JSON, and code that unwraps NetResponse
     * cannot be reused for it.
     */
    @FormUrlEncoded
    @POST("appUser/getAccountetDails")
    Call<PageInfo<TransactionBean>> getTransactionDetail(@Field("pageNumber") int page);

    /**
     * 获取版本更新信息
     */
    @GET("updateIPackage")
    Call<NetResponse<UpdateInfo>> getUpdateInfo();
}
