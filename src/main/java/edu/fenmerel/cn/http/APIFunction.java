/*
 * Declares the app's HTTP endpoints as a Retrofit interface, and Retrofit generates the
 * implementation that turns each call into a request against its configured base URL. Most methods
 * return an RxJava Observable that sends the request when subscribed and emits the response body
 * as the declared type. The three file methods return a Call with the raw streamed body instead.
 * GET methods put their arguments in the query string, and @FormUrlEncoded POST methods send them
 * as form fields. Many methods share one path, such as student/course/ or student/live/, and
 * differ only in the parameters they send, chiefly the caller's action value.
 */
package edu.fenmerel.cn.http;

import com.zenbetec.base.view.CharterItem;

import edu.fenmerel.cn.info.AccountSuccessInfo;
import edu.fenmerel.cn.info.AllIncomeInfo;
import edu.fenmerel.cn.info.AuthenticationDataInfo;
import edu.fenmerel.cn.info.BankCardInfo;
import edu.fenmerel.cn.info.BankMoneyInfo;
import edu.fenmerel.cn.info.BannerInfo;
import edu.fenmerel.cn.info.BukaInfo;
import edu.fenmerel.cn.info.CardDetailInfo;
import edu.fenmerel.cn.info.CardPopListInfo;
import edu.fenmerel.cn.info.CardsInfo;
import edu.fenmerel.cn.info.CashOutListInfo;
import edu.fenmerel.cn.info.CatalogueDetailInfo;
import edu.fenmerel.cn.info.CertInfo;
import edu.fenmerel.cn.info.CharpterListInfo;
import edu.fenmerel.cn.info.CheckUpdateInfo;
import edu.fenmerel.cn.info.CollegeDetailInfo;
import edu.fenmerel.cn.info.CollegeTypeInfo;
import edu.fenmerel.cn.info.CourseDetailInfo;
import edu.fenmerel.cn.info.CourseListInfo;
import edu.fenmerel.cn.info.CourseTypeDetailInfo;
import edu.fenmerel.cn.info.CourseTypeInfo;
import edu.fenmerel.cn.info.CreateLiveInfo;
import edu.fenmerel.cn.info.CustomManagerInfo;
import edu.fenmerel.cn.info.CustomTotalInfo;
import edu.fenmerel.cn.info.ExportCardInfo;
import edu.fenmerel.cn.info.FriendCircleListInfo;
import edu.fenmerel.cn.info.GlanceOverInfo;
import edu.fenmerel.cn.info.HistoryListInfo;
import edu.fenmerel.cn.info.HotWordsInfo;
import edu.fenmerel.cn.info.IncomeInfo;
import edu.fenmerel.cn.info.InviteHistoryInfo;
import edu.fenmerel.cn.info.LiveDetailInfo;
import edu.fenmerel.cn.info.LiveGoodsInfo;
import edu.fenmerel.cn.info.LiveListInfo;
import edu.fenmerel.cn.info.LiveOverDataInfo;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.MineIncomeInfo;
import edu.fenmerel.cn.info.MyProxysInfo;
import edu.fenmerel.cn.info.OpenTypeInfo;
import edu.fenmerel.cn.info.OrderDetailInfo;
import edu.fenmerel.cn.info.OrderListInfo;
import edu.fenmerel.cn.info.PayInfo;
import edu.fenmerel.cn.info.PhoneInfo;
import edu.fenmerel.cn.info.ProblemListInfo;
import edu.fenmerel.cn.info.RecordLineInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.info.ReponseInfo;
import edu.fenmerel.cn.info.ReponseListInfo;
import edu.fenmerel.cn.info.ResponseListInfo;
import edu.fenmerel.cn.info.SaleListInfo;
import edu.fenmerel.cn.info.SearchListInfo;
import edu.fenmerel.cn.info.UpTokenInfo;
import edu.fenmerel.cn.info.VipRoleListInfo;
import edu.fenmerel.cn.info.WeChatInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit rejects a method that lacks exactly one HTTP-method annotation or leaves a parameter
 * without a binding annotation, so each new method here needs both.
 */
public interface APIFunction {

    //课程
    @GET("student/course/")
    Observable<CatalogueDetailInfo> getCourseDetail(@Query("action") String action,@Query("id") long id);

    /**
     * Query values are appended in parameter order, so action "a", page 2 and category 7 produce
     * student/course/?action=a&page=2&category=7.
     */
    @GET("student/course/")
    Observable<CourseTypeDetailInfo> getCourseTypeList(@Query("action") String action, @Query("page") int page, @Query("category") long category);

    /**
     * role_id, paytype, goods_type and goods_id are primitives, so they are always in the form
     * body, while a null action is left out.
     */
    @FormUrlEncoded
    @POST("student/pay/")
    Observable<PayInfo> pay(@Field("role_id") int role_id, @Field("action") String action, @Field("paytype") int paytype, @Field("goods_type") int goods_type, @Field("goods_id") long goods_id);


    /**
     * All four fields are Strings, and Retrofit drops any null one from the body instead of
     * sending it empty.
     */
    @FormUrlEncoded
    @POST("sms/sendcode/")
    Observable<ReponseInfo> sendcode(@Field("target") String target,@Field("stype") String stype,@Field("sign") String sign,@Field("mcc") String mcc);

    @GET("student/role/")
    Observable<OpenTypeInfo> getopentype(@Query("action") String action);


    /**
     * ostype is an int and is always sent; username and code travel in the POST body, not the URL.
     */
    @FormUrlEncoded
    @POST("student/mobile/login/")
    Observable<LoginInfo> login(@Field("username") String username, @Field("code") String code, @Field("ostype") int ostype);

    @GET("student/role/course_list/")
    Observable<ReponseDataInfo<CourseListInfo>> getCourseList(@Query("action") String action, @Query("page") int page);

    /**
     * The map's entries become the whole query string. A null key or value in it makes Retrofit
     * throw while building the request.
     */
    @GET("student/course/")
    Observable<HistoryListInfo> getreadhistory(@QueryMap Map<String,String> map);

    @GET("student/course/")
    Observable<CharpterListInfo> getvideos(@QueryMap Map<String,String> map);

    /**
     * Same path and return type as getvideos, but with fixed named parameters instead of a
     * caller-built map.
     */
    @GET("student/course/")
    Observable<CharpterListInfo> getchapterlist(@Query("action") String action, @Query("course_id") long course_id,@Query("page") int page);

    @GET("student/role/")
    Observable<CertInfo> getcert(@Query("action") String action);

    @GET("student/slider/")
    Observable<BannerInfo> getsliders(@Query("action") String action);

    @GET("student/course/")
    Observable<CourseDetailInfo> getcourse(@Query("action") String action,@Query("id") long id);

    @GET("student/course/")
    Observable<ResponseListInfo<CharterItem>> getexperience(@QueryMap Map<String, String> options);

    @GET("student/search/")
    Observable<SearchListInfo> getSearchs(@Query("action") String action,@Query("keyword") String keyword);

    @GET("student/search/")
    Observable<ResponseListInfo<HotWordsInfo>> gethotwords(@Query("action") String action);

    /**
     * page and stype are ints, so both are appended even when zero, e.g. page=0&stype=0.
     */
    @GET("student/team/")
    Observable<ResponseListInfo<InviteHistoryInfo>> invitehistory(@Query("action") String action, @Query("page") int page, @Query("stype") int stype);


    /**
     * year and month are Strings, so a null one is omitted from the query rather than sent as an
     * empty value.
     */
    @GET("student/stats/")
    Observable<IncomeInfo> getearnbymonth(@Query("action") String action, @Query("page") int page, @Query("year") String year, @Query("month") String month);


    @GET("student/stats/")
    Observable<CardsInfo> getcards(@Query("action") String action,@Query("page") int page,@Query("stype") int stype,@Query("role_id") int role_id);

    @GET("student/stats/")
    Observable<ResponseListInfo<CardPopListInfo>> getcardslist(@Query("action") String action);


    @GET("student/stats/")
    Observable<IncomeInfo> getearning(@Query("action") String action, @Query("page") int page, @Query("stype") int stype);


    @GET("student/course/")
    Observable<ReponseDataInfo<RecordLineInfo>> getstudyreport(@Query("action") String action, @Query("user_id") long user_id);

    @GET("student/stats/")
    Observable<MineIncomeInfo> earnshort(@Query("action") String action);

    @GET("student/stats/")
    Observable<AllIncomeInfo> getaddupearn(@Query("action") String action, @Query("year") String year);

    @GET("student/role/")
    Observable<VipRoleListInfo> getrolelist(@Query("action") String action, @Query("page") int page, @Query("rtype") int rtype);


    @GET("student/role/")
    Observable<BukaInfo> getroleBuka(@Query("action") String action);

    @GET("student/withdrawal/")
    Observable<CashOutListInfo> cashMoneyList(@Query("action") String action, @Query("page") int page, @Query("types") int types);

    @GET("student/role/")
    Observable<ResponseListInfo<MyProxysInfo>> getmyproxys (@Query("action") String action, @Query("page") int page);

    @GET("qiniu/")
    Observable<UpTokenInfo> getuploadtoken(@Query("action") String action,@Query("resource_type") String resource_type);

    /**
     * chapterid and seconds are longs and always posted. Each call is a separate POST, and nothing
     * here batches repeated reports.
     */
    @FormUrlEncoded
    @POST("student/stats/")
    Observable<ReponseInfo> updatewatch(@Field("action") String action, @Field("chapterid") long chapterid, @Field("seconds") long seconds);

    //验证码验证：
    @GET("sms/checkcode/")
    Observable<ReponseInfo> checkcode(@Query("target") String target, @Query("code") String code, @Query("stype") String stype);

    @GET("student/stats/")
    Observable<SaleListInfo> getcmasterorders(@Query("action") String action, @Query("page") int page);

    /**
     * nums is sent as a form field, and only the plain ReponseInfo comes back; getExportCards on
     * the same path returns the paged result.
     */
    @FormUrlEncoded
    @POST("student/role/")
    Observable<ReponseInfo> exportCards(@Field("action") String action, @Field("nums") int nums);

    @GET("student/role/")
    Observable<ReponseDataInfo<ExportCardInfo>> getExportCards(@Query("action") String action,@Query("page") int page);

    @GET("student/withdrawal/")
    Observable<ReponseDataInfo<BankMoneyInfo>> getCashMoney(@Query("action") String action);

    @GET("student/role/")
    Observable<ReponseDataInfo<WeChatInfo>> getCode(@Query("action") String action,@Query("role_id") int role_id);

    @GET("student/withdrawal/")
    Observable<ReponseDataInfo<BankCardInfo>> getBankCard(@Query("action") String action);

    @GET("student/withdrawal/")
    Observable<ReponseDataInfo<Integer>> getBankStatus(@Query("action") String action);

    /**
     * The entire form body comes from the map, including any action entry. A null key or value
     * throws when the request is built.
     */
    @FormUrlEncoded
    @POST("student/withdrawal/")
    Observable<ReponseDataInfo<String>> addBank(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("student/withdrawal/")
    Observable<ReponseInfo> setCashOutPassword(@Field("action") String action, @Field("pass") String pass);

    /**
     * money is a boxed Integer, so null drops the field, while a value such as 100 is sent as the
     * text 100.
     */
    @FormUrlEncoded
    @POST("student/withdrawal/")
    Observable<ReponseInfo> cashOutMoney(@Field("action") String action, @Field("money") Integer money, @Field("code") String code);

    /**
     * Same path and map-built body as addBank, but the reply is read as a plain ReponseInfo
     * without a data payload.
     */
    @FormUrlEncoded
    @POST("student/withdrawal/")
    Observable<ReponseInfo> updateBank(@FieldMap Map<String, String> map);

    /**
     * platform is an int and is always present next to action in the query.
     */
    @GET("student/esign/")
    Observable<ReponseDataInfo<String>> getAuthentication(@Query("action") String action, @Query("platform") int platform);

    @GET("student/esign/")
    Observable<ReponseDataInfo<AccountSuccessInfo>> getSuccessAccount(@Query("action") String action, @Query("page") int page);

    @FormUrlEncoded
    @POST("student/role/")
    Observable<ReponseDataInfo<String>> getOpenAccount(@FieldMap Map<String, String> map);

    @GET("student/esign/")
    Observable<ReponseDataInfo<Integer>> getIdentStatus(@Query("action") String action);

    @GET("student/esign/")
    Observable<AuthenticationDataInfo> getAuthenticationStatus(@Query("action") String action);

    @GET("student/dynamic/")
    Observable<ProblemListInfo> getProblemList(@Query("action") String action, @Query("page") int page);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    @GET("student/setting/")
    Observable<PhoneInfo> customer(@Query("action") String action);

    @FormUrlEncoded
    @POST("student/setting/")
    Observable<ReponseInfo> setUserInfo(@FieldMap Map<String, String> map);

    @GET("student/customer/")
    Observable<CustomManagerInfo> getManager(@Query("action") String action, @Query("page") int page,@Query("type") int type);

    @GET("student/customer/")
    Observable<CustomTotalInfo> getTotalManager(@Query("action") String action);

    /**
     * Same streamed GET on a caller-given URL as downloadFile; only the name differs.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFujian(@Url String fileUrl);


    /**
     * The Range header is set to the given string verbatim, so the caller passes a full value such
     * as bytes=1024- to ask for everything after the first 1024 bytes. A null start omits the
     * header.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFujian(@Header("Range") String start, @Url String fileUrl);


    /**
     * Like getreadhistory, the query is built entirely from the caller's map, with no fixed
     * parameters.
     */
    @GET("student/version/")
    Observable<CheckUpdateInfo> checkupgrade(@QueryMap Map<String, String> map);

    @GET("student/course/")
    Observable<ResponseListInfo<CourseTypeInfo>> getcategories(@QueryMap Map<String, String> map);


    @GET("student/live/")
    Observable<ReponseDataInfo<LiveListInfo>> getLiveList(@QueryMap Map<String, String> map);

    @GET("student/live/")
    Observable<ReponseDataInfo<CourseListInfo>> getLiveGoodsList(@Query("action") String action,@Query("page") int page);

    /**
     * live_id is a long and page an int, so both always appear in the query next to action.
     */
    @GET("student/live/")
    Observable<ReponseDataInfo<CourseListInfo>> getAfterGoods(@Query("action") String action,@Query("live_id") long live_id,@Query("page") int page);

    /**
     * The POST body holds only the action field, and the String payload is read from
     * ReponseDataInfo.
     */
    @FormUrlEncoded
    @POST("student/live/")
    Observable<ReponseDataInfo<String>> getUsersig(@Field("action") String action);

    @GET("student/live/")
    Observable<ReponseDataInfo<LiveDetailInfo>> getLiveDetail(@Query("action") String action,@Query("live_id") long live_id);

    @GET("student/live/")
    Observable<ReponseDataInfo<LiveGoodsInfo>> getGoodsList(@Query("action") String action,@Query("live_id") long live_id,@Query("page") int page);

    @GET("student/live/")
    Observable<ReponseDataInfo<LiveOverDataInfo>> getLiveData(@Query("action") String action,@Query("live_id") long live_id);

    /**
     * createLive and updateLive post map-built bodies to the same path; only createLive's reply is
     * read with a CreateLiveInfo payload.
     */
    @FormUrlEncoded
    @POST("student/live/")
    Observable<ReponseDataInfo<CreateLiveInfo>> createLive(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("student/live/")
    Observable<ReponseInfo> updateLive(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("student/live/")
    Observable<ReponseInfo> closeLive(@Field("action") String action,@Field("live_id") long live_id);

    /**
     * goods_id is a String here while pay sends a long, so any formatting of the value is left to
     * the caller.
     */
    @FormUrlEncoded
    @POST("student/live/")
    Observable<ReponseInfo> addLiveGoods(@Field("action") String action,@Field("goods_id") String goods_id,@Field("live_id") long live_id);

    @GET("student/team/")
    Observable<ReponseDataInfo<GlanceOverInfo>> getFansList(@QueryMap Map<String, String> map);

    @GET("student/role/")
    Observable<ReponseDataInfo<CardDetailInfo>> getroledetails(@Query("action") String action,@Query("role_id") int role_id);


    /**
     * search is a String, so passing null sends only action, page and category. The payload nests
     * a ReponseListInfo of CollegeDetailInfo inside ReponseDataInfo.
     */
    @GET("student/dynamic/")
    Observable<ReponseDataInfo<ReponseListInfo<CollegeDetailInfo>>> getCollegeList(@Query("action") String action, @Query("page") int page, @Query("category") long category, @Query("search") String search);

    @GET("student/dynamic/")
    Observable<ReponseDataInfo<FriendCircleListInfo>> getFriendCircleList(@Query("action") String action, @Query("page") int page, @Query("category") long category, @Query("search") String search);

    /**
     * The payload is a bare List inside ReponseDataInfo rather than a paged wrapper, and the int
     * type is always sent.
     */
    @GET("student/dynamic/")
    Observable<ReponseDataInfo<List<CollegeTypeInfo>>> getCollegeType(@Query("action") String action, @Query("type") int type);

    @GET("student/order/")
    Observable<ReponseDataInfo<OrderListInfo>> getOrderList(@Query("action") String action, @Query("page") int page);

    @GET("student/order/")
    Observable<ReponseDataInfo<OrderDetailInfo>> getOrderDetail(@Query("action") String action, @Query("order_no") long order_no);

    /**
     * nums and phone are Strings and may be omitted when null, while role_id is a long and always
     * posted.
     */
    @FormUrlEncoded
    @POST("student/role/")
    Observable<ReponseInfo> updatePaika(@Field("action") String action, @Field("phone") String phone, @Field("nums") String nums, @Field("role_id") long role_id);

    @FormUrlEncoded
    @POST("student/pay/")
    Observable<ReponseInfo> proxypay(@Field("action") String action, @Field("role_id") long role_id);

    /**
     * The form field name comes from the annotation, not the Java parameter, so the argument named
     * type is sent as goods_type.
     */
    @FormUrlEncoded
    @POST("student/pay/")
    Observable<PayInfo> coursePay(@Field("action") String action, @Field("paytype") int paytype, @Field("goods_type") int type,@Field("goods_id") long goods_id);

    /**
     * The payFrom argument goes out as payfrom. goods_type and goods_id are Strings here, unlike
     * the numeric versions in pay and coursePay.
     */
    @FormUrlEncoded
    @POST("student/pay/")
    Observable<PayInfo> androidPay(@Field("action") String action, @Field("paytype") int paytype, @Field("goods_type") String goods_type, @Field("goods_id") String goods_id, @Field("payfrom") int payFrom);


    /**
     * Posts to the same path as login but adds wechat_unionid, p and u. The int fields p, u and
     * ostype are always in the body.
     */
    @FormUrlEncoded
    @POST("student/mobile/login/")
    Observable<LoginInfo> bandPhone(@Field("code") String code, @Field("p") int p, @Field("wechat_unionid") String wechat_unionid,
                                    @Field("username") String username, @Field("ostype") int ostype, @Field("u") int u);

    /**
     * A GET on wechat/auth/, outside the student/ prefix, yet its reply is read as the same
     * LoginInfo as login.
     */
    @GET("wechat/auth/")
    Observable<LoginInfo> getAppLogin(@Query("action") String action, @Query("code") String code, @Query("state") String state);

    /**
     * number and password go in the form-encoded POST body rather than the URL, and a null one is
     * left out.
     */
    @FormUrlEncoded
    @POST("student/role/")
    Observable<ReponseInfo> activation(@Field("action") String action, @Field("number") String number, @Field("password") String password);

}
