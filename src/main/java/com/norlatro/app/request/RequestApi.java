/*
 * Builds and sends the app's signed POST requests to its server, one static method per server
 * call. Most methods fill a fresh TreeMap with string fields and pass it to getRequestParam, which
 * signs the sorted map through SiteSignUtil and copies the sign and each field into a new
 * RequestParams. The endpoint comes either from Settings.generateRequestUrl applied to a path, or
 * from a ready-made RequestUrlDef constant. URL, parameters and handler then go to
 * HttpHelper.doPost, and results reach the caller only through the JsonHttpResponseHandler. The
 * two file uploads instead put the sign in the query string and send through
 * HttpHelper.doPostBody. No state is kept between calls, though some methods read the cached
 * device id, the stored user id, a cached notice time or the application's refUrl.
 */
package com.norlatro.app.request;

import android.content.Context;
import android.text.TextUtils;

import com.norlatro.app.JApplication;
import com.norlatro.app.model.Product;
import com.norlatro.app.model.SmsSourceEnums;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.utils.PackageUtils;
import com.norlatro.app.utils.SiteSignUtil;
import com.norlatro.app.utils.StringUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 封装服务端接口请求参数
 */
public class RequestApi {

    /**
     * 签名请求数据
     */
    public static RequestParams getRequestParam(SortedMap<String, String> dataParams){
        // A new RequestParams is made on every call, so no parameter set is shared between
        // requests and each request carries only its own fields and sign.
        RequestParams rp = new RequestParams();
        // The sign is computed from the map alone, before any field is copied, and the "sign"
        // entry is not part of its own input. Every field a caller wants covered must already be
        // in the map when this method is called. Anything put into the returned RequestParams
        // afterwards travels unsigned. Because every caller here passes a TreeMap, the map is
        // ordered by String key order: verifySmsCode inserts mobile, source, smsCode, but the map
        // yields mobile, smsCode, source.
        String sign = SiteSignUtil.makeSign(dataParams);
        rp.put("sign", sign);
        // With an empty map only the sign is sent, which is the case for every method below that
        // adds no field, such as doAppVersion.
        if (dataParams != null && dataParams.size() > 0) {
            for (Map.Entry<String, String> entry: dataParams.entrySet()) {
                // Values are copied unchanged as strings, in the same key order the signature saw,
                // so body fields and signed fields always match one for one.
                rp.put(entry.getKey(), entry.getValue());
            }
        }
        return rp;
    }

    public static void doAppVersion(Context context, JsonHttpResponseHandler responseHandler){
        // The map stays empty, so the request body holds nothing but the sign computed over no
        // fields.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/api/app/version");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    /**
     * The endpoint path is supplied by the caller as requestDef rather than fixed here, so this
     * one method can serve any path that expects a single signed mobile field.
     */
    public static void doRegisterGetCode(Context context, String requestDef, String mobile, JsonHttpResponseHandler responseHandler){
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("mobile", mobile);
        RequestParams rp = getRequestParam(dataParams);
        // requestDef is resolved through Settings.generateRequestUrl exactly like the fixed paths
        // elsewhere, so it should be a path and not a full URL.
        String reqUrl = Settings.generateRequestUrl(requestDef);
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    /**
     * Builds the same request as doRegisterGetCode, and only the requestDef passed in decides
     * which endpoint receives the mobile number.
     */
    public static void doFindPassGetCode(Context context, String requestDef, String mobile, JsonHttpResponseHandler responseHandler){
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("mobile", mobile);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl(requestDef);
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    /**
     * All three fields go into the map before signing, so mobile, password and smsCode are all
     * covered by the sign and all appear in the body in key order.
     */
    public static void doFindPassReset(Context context, String requestDef, String mobile, String password, String smsCode, JsonHttpResponseHandler responseHandler){
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("mobile", mobile);
        dataParams.put("password", password);
        dataParams.put("smsCode", smsCode);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl(requestDef);
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    /**
     * 验证手机及短信
     * @param mobile
     * @param smsCode
     * @param source
     * @param responseHandler
     */
    public static void verifySmsCode(String mobile, String smsCode, SmsSourceEnums source, JsonHttpResponseHandler responseHandler){
        // source must be non-null, because getCode() is called on it directly and a null would
        // throw before any request is built.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("mobile", mobile);
        // The enum is sent as its getCode() value, not as its name or ordinal, so the server sees
        // whatever string the enum constant defines.
        dataParams.put("source", source.getCode());
        dataParams.put("smsCode", smsCode);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/valid/sms");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    /**
     * 生活服务产品类型（type 种类 1：话费， 其他：流量）
     * @param type
     * @param mobile 手机号
     * @param responseHandler
     */
    public static void doFindBasicItem(int type, String mobile, JsonHttpResponseHandler responseHandler){
        // The category name is chosen from type, and the mobile number is added only when present,
        // so the signed set differs between calls with and without a number.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Only a type of exactly 1 selects the first escaped category name; 0, 2, negatives and
        // every other value fall through to the second.
        if (type == 1) {
            dataParams.put("categoryName", "\u8bdd\u8d39");
        } else {
            dataParams.put("categoryName", "\u6d41\u91cf");
        }
        // TextUtils.isEmpty is true for both null and "", so in either case the mobile key is left
        // out of the signature and the body alike.
        if (!TextUtils.isEmpty(mobile)) {
            dataParams.put("mobile", mobile);
        }
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/home/findBasicItem");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void register(Context context, String requestDef, String mobile, String password, String smsCode, JsonHttpResponseHandler responseHandler) {
        // Sends the credentials together with a fixed platform marker and the cached device id, so
        // the server receives the device identity at registration.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("mobile", mobile);
        dataParams.put("password", password);
        dataParams.put("smsCode", smsCode);
        dataParams.put("platform", "android");
        // The device id comes from PackageUtils.getCachedUuid on the given context, so a caller
        // must supply a usable Context even though the rest of the request does not need one.
        String uuid = PackageUtils.getCachedUuid(context);
        dataParams.put("deviceNumber", uuid);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl(requestDef);
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void login(Context context, String requestDef, String userName, String passWord, JsonHttpResponseHandler responseHandler) {
        // The username goes out under the lowercase key "username", even though the parameter is
        // spelled userName; the server reads the key, not the parameter name.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("username", userName);
        dataParams.put("password", passWord);
        // platform is the literal "android" here, as in register and appRouteTable.
        dataParams.put("platform", "android");
        String uuid = PackageUtils.getCachedUuid(context);
        dataParams.put("deviceNumber", uuid);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl(requestDef);
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void findPayment(JsonHttpResponseHandler responseHandler) {
        // The request carries no fields, only the sign over the empty map, so any user context
        // must reach the server some other way than these parameters.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/order/findPayment");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void payPasswordGetCode(JsonHttpResponseHandler responseHandler) {
        // Sign-only request posting to the payment-password SMS path; it takes no mobile number,
        // unlike the login and register code requests.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/paymentPwd/sms");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void smallAmountGetCode(JsonHttpResponseHandler responseHandler) {
        // Sign-only request for the SMS code that precedes smallAmountUpdate; the code it yields
        // is what smallAmountUpdate sends back as smsCode.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/freePwd/sms");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void smallAmountUpdate(String freePwdAmount, String smsCode, JsonHttpResponseHandler responseHandler) {
        // freePwdAmount is passed through as the caller's string with no parsing or formatting, so
        // its format is whatever the caller produced.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("freePwdAmount", freePwdAmount);
        dataParams.put("smsCode", smsCode);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/freePwd/post");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void orderSubmit(String mobile, String itemId, String tbPayValue, String payPwd,
                                   String paymentId, JsonHttpResponseHandler responseHandler) {
        // The signed key order differs from the insertion order because String comparison is
        // case-sensitive: the map yields itemId, mobile, payPwd, paymentId, tb, since "payP" sorts
        // before "paym" (uppercase P precedes lowercase m).
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("mobile", mobile);
        dataParams.put("itemId", itemId);
        // The tbPayValue argument is sent under the short key "tb".
        dataParams.put("tb", tbPayValue);
        dataParams.put("paymentId", paymentId);
        dataParams.put("payPwd", payPwd);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/order/submit");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void payPasswordUpdate(String smsCode, String password, JsonHttpResponseHandler responseHandler) {
        // The new password is sent under the key "paymentPwd", which sorts after "smsCode" in
        // neither position that matters here: the map yields paymentPwd then smsCode.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("smsCode", smsCode);
        dataParams.put("paymentPwd", password);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/paymentPwd/post");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void nicknameUpdate(String nickname, JsonHttpResponseHandler responseHandler) {
        // A single field; an empty nickname is still sent as an empty value because no emptiness
        // check is made.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("nickname", nickname);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/editNickname/post");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void bindPhoneGetCode(JsonHttpResponseHandler responseHandler) {
        // No mobile is sent, unlike bindPhoneGetCodeForNewPhone, so this request names no phone
        // number in its parameters.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/valid/username/sms");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void bindPhoneGetCodeForNewPhone(String mobile, JsonHttpResponseHandler responseHandler) {
        // The new number travels as "mobile", and the request posts to the reUsername SMS path
        // used before bindPhoneUpdatePost.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("mobile", mobile);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/reUsername/sms");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void bindPhoneUpdatePost(String mobile, String oldSmsCode, String smsCode, JsonHttpResponseHandler responseHandler) {
        // Both SMS codes are always sent, unlike doBindPhoneSmsPost where oldSmsCode is included
        // only when non-empty.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("mobile", mobile);
        dataParams.put("oldSmsCode", oldSmsCode);
        dataParams.put("smsCode", smsCode);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/reUsername/post");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    /**
     * 消息公告
     * @param pageIndex
     * @param responseHandler
     */
    public static void getMessagePage(int pageIndex, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // pageIndex is turned into decimal text by string concatenation and the page size is fixed
        // at 5, so page 2 asks for the sixth to tenth notices if the server pages from 1 with that
        // size.
        dataParams.put("pageIndex", pageIndex + "");
        dataParams.put("pageSize", "5");
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/announcement/list");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void getUserDetail(JsonHttpResponseHandler responseHandler) {
        // Sign-only request; nothing in the parameters picks which user is returned.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/get");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void getUserAccount(JsonHttpResponseHandler responseHandler) {
        // Sign-only request to the account path, built exactly like getUserDetail apart from the
        // URL.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/account/get");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void getOrderList(int pageIndex, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // String.valueOf gives the same text as concatenating with "", for example 3 becomes "3";
        // the page size here is fixed at 10, twice that of getMessagePage.
        dataParams.put("pageIndex", String.valueOf(pageIndex));
        dataParams.put("pageSize", "10");
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/bill/index");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void uploadAvatar(Context context, File file, JsonHttpResponseHandler responseHandler){
        // The file upload builds its RequestParams directly instead of going through
        // getRequestParam, so the sign covers no field and does not cover the file.
        RequestParams rp = new RequestParams();
        try {
            // The file is added under the part name "uploadFile"; merchantUploadFile uses "file"
            // as the part name instead.
            rp.put("uploadFile", "uploadFile", file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // The sign is computed over an empty map, the same input as every sign-only request, and
        // is placed in the query string because the body is taken up by the file.
        String sign = SiteSignUtil.makeSign(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/upHeadImage?sign=" + sign);
        // doPostBody is used here instead of doPost, matching the file-carrying RequestParams.
        HttpHelper.doPostBody(reqUrl, rp, responseHandler);
    }

    /**
     * 账单详情
     * @param transId
     * @param responseHandler
     */
    public static void getOrderDetail(String transId, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // transId is sent as given under the same key name; getRechargeOrderDetail, by contrast,
        // takes an int and sends it as "lifeOrderId".
        dataParams.put("transId", transId);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/bill/getTrans");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void getOrderFilterKeyWords(JsonHttpResponseHandler responseHandler) {
        // Sign-only request whose response supplies the filter links later passed to
        // getOrderFilterResults.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/bill/filter");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void getOrderFilterResults(String linkUrl, int pageIndex, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // The filter fields come out of linkUrl through StringUtils.parseFilterParams and are
        // copied key by key, so each becomes a signed field of this request.
        Map<String, String> filterParams = StringUtils.parseFilterParams(linkUrl);
        for (Map.Entry<String, String> p: filterParams.entrySet()) {
            dataParams.put(p.getKey(), p.getValue());
        }
        // pageIndex is put after the copied filter fields, so it replaces any pageIndex the link
        // carried: a link holding pageIndex=1, called with 3, sends "3".
        dataParams.put("pageIndex", String.valueOf(pageIndex));
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/bill/filter/post");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void getTbTaskList(String isTaskPartRecord, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // isTaskPartRecord is a string supplied by the caller and sent unchanged.
        dataParams.put("isTaskPartRecord", isTaskPartRecord);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/task/list");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void getTbTaskPartList(int pageIndex, String taskType, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Two fields are sent, page number as decimal text and the task type string unchanged,
        // with no page size field.
        dataParams.put("pageIndex", String.valueOf(pageIndex));
        dataParams.put("taskType", taskType);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/task/partlist");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    //获取抢宝链接
    public static void getKQUrl(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the kuaiqiang path.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/kuaiqiang/go");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    //拉霸游戏
    public static void lapaGameGo(int bettingPoints, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // The bet is an int turned into decimal text, so 100 is sent as "100" and a negative value
        // would be sent with its minus sign.
        dataParams.put("bettingPoints", String.valueOf(bettingPoints));
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/game/lapa/play");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void lapaGameInfo(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        // Sign-only request; this and lapaGameBigWin differ from lapaGameGo only in having no
        // bettingPoints field.
        String reqUrl = Settings.generateRequestUrl("/game/lapa/kinfo");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void lapaGameBigWin(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/game/lapa/bigWin");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    //刮刮乐游戏
    public static void ggcGameList(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Page and size are fixed at 1 and 50, so only the first 50 entries are requested and
        // there is no way to ask for more through this method.
        dataParams.put("pageIndex", "1");
        dataParams.put("pageSize", "50");
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/game/scratch/list");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void ggcGameGo(JsonHttpResponseHandler responseHandler) {
        // Sign-only request to the scratch play path.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/game/scratch/go");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void ggcGameConfig(JsonHttpResponseHandler responseHandler) {
        // Sign-only request for the scratch game configuration.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/game/scratch/getConfig");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    //游戏列表
    public static void gameList(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the game list path.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/game/list/post");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    /**
     * 特别推荐
     * @param responseHandler
     */
    public static void popMsgList(long timestamp, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // A positive timestamp is sent as decimal text; 0 or any negative value sends an empty
        // string instead, so the key is always present and always part of the signature.
        if (timestamp > 0) {
            dataParams.put("timestamp", timestamp + "");
        } else {
            dataParams.put("timestamp", "");
        }
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/pop/msg/list");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    /**
     * 微信绑定
     * @param context
     * @param unionid
     * @param responseHandler
     */
    public static void thirdLoginBind(Context context, String unionid, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // The unionid argument is sent under the key "unionId" together with the cached device id.
        dataParams.put("unionId", unionid);
        String uuid = PackageUtils.getCachedUuid(context);
        dataParams.put("deviceNumber", uuid);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/bind/login/post");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    /**
     * 微信注册
     * @param context
     * @param headImage
     * @param nickname
     * @param mobile
     * @param sms
     * @param unionid
     * @param openid
     * @param responseHandler
     */
    public static void thirdRegister(Context context, String headImage, String nickname, String mobile, String sms, String unionid, String openid, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // All six user fields plus the device id go into the map before signing, so each of the
        // seven keys is covered by the sign.
        dataParams.put("mobile", mobile);
        dataParams.put("headImage", headImage);
        dataParams.put("unionId", unionid);
        dataParams.put("openId", openid);
        dataParams.put("smsCode", sms);
        dataParams.put("nickname", nickname);
        String uuid = PackageUtils.getCachedUuid(context);
        dataParams.put("deviceNumber", uuid);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/bind/relation/post");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    /**
     * 获取引导页
     * @param responseHandler
     */
    public static void doPageLead(JsonHttpResponseHandler responseHandler){
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the startAd path.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/api/app/startAd");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void doSetLocation(String lng, String lat, JsonHttpResponseHandler responseHandler){
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // This method takes longitude first, while doFuJinUserList takes latitude first; the keys
        // are fixed in each, so callers must follow each method's own argument order.
        dataParams.put("longitude", lng);
        dataParams.put("latitude", lat);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/fujin/setLocation");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void doFuJinUserList(String lat, String lng, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Arguments arrive as lat, lng but are put under "longitude" then "latitude", ending in
        // the same signed keys as doSetLocation.
        dataParams.put("longitude", lng);
        dataParams.put("latitude", lat);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/fujin/getUserList");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void getHuafeiPackage(String mobile, String category, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sends the mobile number and the caller's category string unchanged.
        dataParams.put("mobile", mobile);
        dataParams.put("category", category);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/api/life/package");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void getLiuliangPackage(String mobile, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Single-field request; unlike getHuafeiPackage there is no category field.
        dataParams.put("mobile", mobile);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/api/life/liuliang/package");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void getHuafeiPay(int pkgId, String extra, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // The int package id becomes decimal text, and extra is added only when non-empty.
        dataParams.put("packageId", String.valueOf(pkgId));
        if (!TextUtils.isEmpty(extra)) {
            dataParams.put("extra", extra);
        }
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/api/life/huafei/pay");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void huafeiPaySubmit(int pkgId, String mobile, int tb, String payMethod, String extra, String qq, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // extra is always put here, even when empty or null, while qq is added only when
        // non-empty; getHuafeiPay, by contrast, drops an empty extra.
        dataParams.put("mobile", mobile);
        dataParams.put("packageId", String.valueOf(pkgId));
        // tb is an int sent as decimal text, so 0 is sent as "0".
        dataParams.put("tb", String.valueOf(tb));
        dataParams.put("extra", extra);
        dataParams.put("payMethod", payMethod);
        if (!TextUtils.isEmpty(qq)) {
            dataParams.put("qq", qq);
        }
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/api/life/huafei/pay/submit");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void onPageEnter(String page, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // The page identifier is sent as "locUrl" with the current time in milliseconds, so every
        // call produces a different signature even for the same page.
        dataParams.put("locUrl", page);
        long timeStamp = System.currentTimeMillis();
        dataParams.put("timestamp", timeStamp + "");
        // refUrl is read from the application instance at call time and sent only when non-empty,
        // so the value current at the moment of the call is what gets reported.
        String refUrl = JApplication.getInstance().refUrl;
        if (!TextUtils.isEmpty(refUrl)) {
            dataParams.put("refUrl", refUrl);
        }
        RequestParams rp = getRequestParam(dataParams);
        // The URL is the RequestUrlDef constant used as it stands, not built through
        // Settings.generateRequestUrl.
        String reqUrl = RequestUrlDef.API_LA_SERVLET;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    //获取品牌活动
    public static void getHomeModelItem(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the findJifenItem path.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/home/findJifenItem");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void homeGameItem(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the findGameItem path.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/home/findGameItem");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void homeDbItem(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the findDuobaoItem path.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/home/findDuobaoItem");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    /**
     * 首页活动列表
     * @param method 大于0：jotPk，否则：normal
     * @param orderBy 排序方式
     * @param catId 大于0时按分类筛选
     * @param responseHandler
     */
    public static void homeActList(int method, int orderBy, int catId, int page, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // The map always holds orderby, pageIndex and purchaseMethod, with catId added only when
        // positive. method=1, orderBy=2, catId=0, page=3 sends orderby "2", pageIndex "3",
        // purchaseMethod "jotPk" and no catId.
        dataParams.put("orderby", orderBy + "");
        // Any method above 0 selects "jotPk"; 0 and negative values select "normal", the same rule
        // kqCategoryData applies to its type.
        if (method > 0) {
            dataParams.put("purchaseMethod", "jotPk");
        } else {
            dataParams.put("purchaseMethod", "normal");
        }
        if (catId > 0) {
            dataParams.put("catId", catId + "");
        }
        dataParams.put("pageIndex", page + "");
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/act/list/method");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    /**
     * 清单添加商品 POST
     * @param product
     * @param responseHandler
     */
    public static void addCartPost(Product product, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // product must be non-null, since its getters are called directly. Its active id is sent
        // as "aid".
        dataParams.put("aid", product.getActiveId());
        // The value under "number" is taken from getSinglePrice(), and concatenation with "" turns
        // it into text whatever its numeric type.
        dataParams.put("number", product.getSinglePrice() + "");//商品单价
        dataParams.put("periods", product.getPeriods() + "");//期数
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/cart/add/post");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    /**
     * 清单数量
     * @param responseHandler
     */
    public static void getCartItemCount(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the cart count path.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/cart/getCount");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void doChangeBd(int bd, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // The int is sent under the key "badou" as decimal text.
        dataParams.put("badou", bd + "");
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/compare/changeBd");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    //获取游戏跑马灯
    public static void getGameActMsg(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        // The URL is a RequestUrlDef constant used directly, and the request carries only the
        // sign.
        String reqUrl = RequestUrlDef.WEB_GAME_ACTMSG;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }


    public static void appDeviceTicket(Context context, JsonHttpResponseHandler responseHandler) {
        // The whole build-and-send sequence sits in one try block, so an exception in any step
        // below is printed and no request is sent for that call.
        try {
            SortedMap<String, String> dataParams = new TreeMap<String, String>();
            // The device id, the current time and the stored user id make up the map; the
            // timestamp makes the ticket and sign differ on every call.
            String uuid = PackageUtils.getCachedUuid(context);
            dataParams.put("deviceNumber", uuid);
            long timeStamp = System.currentTimeMillis();
            dataParams.put("timestamp", timeStamp + "");
            // The user id is read from UserPreferences and sent as decimal text whatever value it
            // holds.
            int userId = UserPreferences.getInstance(context).getUserId();
            dataParams.put("userId", userId + "");
            // The ticket is derived from the same three fields that are signed and sent below, so
            // the path and the body describe the same device, time and user.
            String t = SiteSignUtil.makeTicket(dataParams);
            // The path template holds a %s, which String.format replaces with the ticket after
            // generateRequestUrl has produced the full URL.
            String url = Settings.generateRequestUrl("/api/app/t/%s");
            url = String.format(url, t);
            // The same map is signed again through getRequestParam, so the request carries the
            // ticket in its path and the sign plus three fields in its body.
            RequestParams rp = getRequestParam(dataParams);
            // A null handler is replaced by a bare JsonHttpResponseHandler, so doPost always
            // receives a handler and the response is simply discarded when the caller passes none.
            HttpHelper.doPost(url, rp, responseHandler != null ? responseHandler : new JsonHttpResponseHandler());
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void appPluginReq(JsonHttpResponseHandler responseHandler) {
        // Sign-only request to the appPlug path.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/api/app/appPlug");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void appPluginStatusReq(JsonHttpResponseHandler responseHandler) {
        // Sign-only request for the plugin status; updateAppPlugStatus posts a status value to a
        // related path.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/api/app/openAppPlugStatus");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void thirdLogin(Context context, String unionId, String openId, String nickname, String headImage, int type, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // The device id is added first, but the TreeMap orders it among the other keys before
        // signing.
        String uuid = PackageUtils.getCachedUuid(context);
        dataParams.put("deviceNumber", uuid);
        // Concatenating with "" turns a null argument into the text "null" instead of a null
        // value, so every one of these keys is always present in the signed set.
        dataParams.put("unionId", unionId + "");
        dataParams.put("openId", openId + "");
        dataParams.put("nickname", nickname + "");
        dataParams.put("headImage", headImage + "");
        dataParams.put("type", type + "");
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/loginByAuth");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void doLoginGetCode(String mobile, JsonHttpResponseHandler responseHandler) {
        // Single signed mobile field posted to the login SMS path.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("mobile", mobile);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/login/sendSms");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void doLoginSmsPost(Context context, String mobile, String smsCode, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("mobile", mobile);
        dataParams.put("smsCode", smsCode);
        // Login by SMS also sends the cached device id, as password login and register do.
        String uuid = PackageUtils.getCachedUuid(context);
        dataParams.put("deviceNumber", uuid);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/login/sms");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void doBindPhoneGetCode(String mobile, JsonHttpResponseHandler responseHandler) {
        // Single signed mobile field posted to the bindPhone SMS path.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("mobile", mobile);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/bindPhone/sms");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void doBindPhoneSmsPost(Context context, String mobile, String smsCode, String oldSmscode, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("mobile", mobile);
        dataParams.put("smsCode", smsCode);
        // oldSmsCode is sent only when non-empty, so a call without an old code signs and sends
        // just mobile, smsCode and deviceNumber.
        if (!TextUtils.isEmpty(oldSmscode)) {
            dataParams.put("oldSmsCode", oldSmscode);
        }
        String uuid = PackageUtils.getCachedUuid(context);
        dataParams.put("deviceNumber", uuid);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/newBindPhone/post");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void checkUpdatePhoneSmsCode(String mobile, String smsCode, JsonHttpResponseHandler responseHandler) {
        // Sends the mobile number and SMS code as the only two signed fields.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("mobile", mobile);
        dataParams.put("smsCode", smsCode);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/checkUpdatePhoneSmsCode");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void getRechargeOrderList(int pageIndex, String taskType, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Only the page number is sent; the request has no page size or task type field.
        dataParams.put("pageIndex", String.valueOf(pageIndex));
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/orderCenter/topupCenter");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void getRechargeOrderDetail(int transId, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // The int id is sent as decimal text under "lifeOrderId".
        dataParams.put("lifeOrderId", transId + "");
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/orderCenter/topupCenterDetail");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void getShopItemList(int page, int category, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // The category goes out under the snake_case key "category_id", next to the camelCase
        // pageIndex.
        dataParams.put("pageIndex", page + "");
        dataParams.put("category_id", category + "");
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.GAME_API_SHOP_CATEGORY_ITEM;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void getShopCategoryList(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.GAME_API_SHOP_CATEGORY;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void getShopMoudleData(JsonHttpResponseHandler responseHandler) {
        // With no arguments the module request carries only the sign; the overload below posts to
        // the same URL with module and pageId added.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.GAME_API_SHOP_HOME_MODAL;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void getShopMoudleData(String moudle, String pageId, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // The moudle argument is sent under the key "module"; both values are put unchecked, with
        // no emptiness test.
        dataParams.put("module", moudle);
        dataParams.put("pageId", pageId);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.GAME_API_SHOP_HOME_MODAL;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    //二级分类列表
    public static void getShopSubCategoryList(int category, JsonHttpResponseHandler responseHandler) {
        // The map stays empty, so the category id is not a signed field.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();

        RequestParams rp = getRequestParam(dataParams);
        // The category id is given as the format argument to the RequestUrlDef pattern, so it
        // travels in the URL rather than in the parameters.
        String reqUrl = String.format(RequestUrlDef.GAME_API_SHOP_SUB_CATEGORY, category);
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    //添加购物车
    public static void shopAddToCart(String itemSku, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Concatenation with "" sends a null itemSku as the text "null" rather than omitting it.
        dataParams.put("itemSku", itemSku + "");
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.GAME_API_SHOP_ADD_CART;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    //获取购物车数量
    public static void shopCartNum(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the cart count constant.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.GAME_API_SHOP_CART_NUM;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    //获取热门搜索默认文字
    public static void shopHotWord(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the hot word constant.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.GAME_API_SHOP_HOT_WORD;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    //签到通知
    public static void checkinNotify(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the signNotify path.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/api/scratch/signNotify");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void updateAppPlugStatus(int status, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // The int status is sent as decimal text.
        dataParams.put("status", status + "");
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/api/app/updateAppPlugStatus");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    //绑定列表
    public static void userThirdBindList(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the bind list path.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/bind/list");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    //解除绑定
    public static void userThirdUnbind(int id, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // The binding id is an int sent as decimal text; the id values come from the server, for
        // example from the bind list response.
        dataParams.put("id", id + "");
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/unBind");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void userThirdBind(int type, String openid, String unionid, String nickname, JsonHttpResponseHandler responseHandler) {
        // type is an int turned into decimal text; the three string fields are put as given,
        // without the null-to-"null" conversion thirdLogin applies.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        dataParams.put("type", type + "");
        dataParams.put("openId", openid);
        dataParams.put("unionId", unionid);
        dataParams.put("nickname", nickname);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/bind");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void userKQwinPop(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the user pop path.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/pop");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    //抢宝热门搜索
    public static void kqSearch(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the search path.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/act/list/search");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void kqSearchWords(int type, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Only type 1 adds hot=Y; any other type sends the sign alone, so the two cases sign
        // different field sets.
        if (type == 1) {
            dataParams.put("hot", "Y");
        }
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/act/list/search/words");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void kqDelWords(JsonHttpResponseHandler responseHandler) {
        // Sign-only request to the word deletion path.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/act/list/del/words");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void kqCategoryData(int type, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // type above 0 selects "jotPk" and anything else "normal", the same mapping homeActList
        // uses for its method argument.
        if (type > 0) {
            dataParams.put("purchaseMethod", "jotPk");
        } else {
            dataParams.put("purchaseMethod", "normal");
        }
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/act/cate");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void jfAccountList(JsonHttpResponseHandler responseHandler) {
        // Sign-only request to the card list path.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/api/point/cardList");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void jfChannelList(JsonHttpResponseHandler responseHandler) {
        // Sign-only request to the channel path.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/api/point/channel");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void jfAccountDelete(int cardId, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // cardId is an int sent as decimal text.
        dataParams.put("cardId", cardId + "");
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/api/point/card/delete");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void appRouteTable(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // platform is the literal "android", the only field sent.
        dataParams.put("platform", "android");
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/api/routeTable");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void userMsgNotice(Context context, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // The time last cached in DataCachePreference is sent as createTime exactly as stored.
        String createTime = DataCachePreference.getInstance(context).getUserMsgNoticeTime();
        dataParams.put("createTime", createTime);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/user/announcement/new");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void getShopBrand(JsonHttpResponseHandler responseHandler) {
        // The brand request and those below it use RequestUrlDef constants directly and carry only
        // the sign.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.GAME_API_SHOP_BRAND;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void getShopItemsNew(JsonHttpResponseHandler responseHandler) {
        // Sign-only request to the new items constant.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.GAME_API_SHOP_ITEMS_NEW;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void getShopItemsPopular(JsonHttpResponseHandler responseHandler) {
        // Sign-only request to the popular items constant.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.GAME_API_SHOP_ITEMS_POPULAR;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void getShopItemCount(JsonHttpResponseHandler responseHandler) {
        // Sign-only request to the category count constant.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.GAME_API_SHOP_CATEGORY_COUNT;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void shopHistoryWord(JsonHttpResponseHandler responseHandler) {
        // Sign-only request to the history word constant.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.GAME_API_SHOP_HISTORY_WORD;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void shopHistoryWordDelete(JsonHttpResponseHandler responseHandler) {
        // Sign-only request to the history deletion constant, built exactly like shopHistoryWord
        // apart from the URL.
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.GAME_API_SHOP_HISTORY_WORD_DELETE;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    /**
     * 筑宝宝产品列表
     * @param responseHandler
     */
    public static void jfbProductList(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to a RequestUrlDef constant.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.WEB_ZZB_PRODUCTLIST;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    /**
     * 筑宝宝首页 minin
     * @param responseHandler
     */
    public static void jfbMinIn(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to a RequestUrlDef constant.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.WEB_ZZB_MININ;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    /**
     * 筑宝宝首页年化收益率
     * @param responseHandler
     */
    public static void jfbAnnRate(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to a RequestUrlDef constant.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.WEB_ZZB_ANNUALIZEDRATE;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    /**
     * 筑宝宝首页滚动
     * @param responseHandler
     */
    public static void jfbBanner(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the banner constant; zzbModle posts to the same constant with
        // pageId and module added.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.WEB_ZZB_BANNER;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    /////////////////////////////////////////////商家//////////////////////////////////////////
    public static void merchantTodayIncome(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the partner index data path.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/partner/index/data");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void merchantCertify(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the partner certify path.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/partner/index/certify");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void merchantUploadFile(File file, JsonHttpResponseHandler responseHandler){
        // Built like uploadAvatar: a direct RequestParams with the file, a sign over an empty map
        // placed in the query string, and doPostBody.
        RequestParams rp = new RequestParams();
        try {
            // The part name here is "file", where uploadAvatar uses "uploadFile".
            rp.put("file", "uploadFile", file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        String sign = SiteSignUtil.makeSign(dataParams);
        String reqUrl = Settings.generateRequestUrl("/license/upload/file?sign=" + sign);
        HttpHelper.doPostBody(reqUrl, rp, responseHandler);
    }
    public static void merchantPartnerAuth(String name, String mobile, String idcard, String idimg1, String idimg2, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // All five arguments go into the map, so the name, mobile, id number and both image values
        // are covered by the sign.
        dataParams.put("contactsName", name);
        dataParams.put("contactsMobile", mobile);
        dataParams.put("idCard", idcard);
        dataParams.put("compIdFront", idimg1);
        dataParams.put("compIdReverse", idimg2);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/partner/auth");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void merchantAddBank(String bankname, String banknum, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Only banknum is sent, under the key "bankAccount".
        dataParams.put("bankAccount", banknum);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/partner/addbank");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void merchantUserInfo(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the partner auth info path.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/partner/auth/info");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    public static void merchantCustQrcode(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the custqrcode path.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/partner/custqrcode");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void merchantUpdateQRcode(String money, String title, String ids, String action, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Each of the four fields is added only when non-empty, so the signed set changes with the
        // input. money "10" and title "" sends money alone; all four empty sends only the sign.
        if (!TextUtils.isEmpty(money)) {
            dataParams.put("money", money);
        }
        if (!TextUtils.isEmpty(title)) {
            dataParams.put("title", title);
        }
        if (!TextUtils.isEmpty(ids)) {
            // The ids argument is sent under the key "idString".
            dataParams.put("idString", ids);
        }
        if (!TextUtils.isEmpty(action)) {
            dataParams.put("action", action);
        }
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/partner/updateTwoCode");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void merchantWithdrawIndex(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the withdraw index path.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/partner/index/withdraw");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void merchantWithdraw(String accountName, String accout, String submissionMoney, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // The account argument is sent under the key "accout", spelled that way in the code, and
        // the amount as the caller's string.
        dataParams.put("accountName", accountName);
        dataParams.put("accout", accout);
        dataParams.put("submissionMoney", submissionMoney);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/partner/submission");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void merchantWithdrawRecord(int page, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Fixed page size of 10 with the page number as decimal text.
        dataParams.put("pageIndex", page + "");
        dataParams.put("pageSize", "10");
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/partner/enchashment/record");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void merchantIncomeHistory(int page, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // The request carries only the sign; the page argument does not reach the parameters.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/partner/hisincome");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void merchantIncomeOrderMonth(int page, String date, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Page, fixed size 10 and the date string are sent; the date format is whatever the caller
        // passes.
        dataParams.put("pageIndex", page + "");
        dataParams.put("pageSize", "10");
        dataParams.put("date", date);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/partner/orderMonth");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    //按时间段搜索商家订单
    public static void merchantSearchOrder(String startTime, String endTime, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Each bound is added only when non-empty, so either or both may be left out; with both
        // empty only the sign is sent.
        if (!TextUtils.isEmpty(startTime)) {
            dataParams.put("startTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            dataParams.put("endTime", endTime);
        }
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/partner/searchOrderNew");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }
    public static void merchantSearchOrderDetail(String orderId, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Posts to the same searchOrderNew path as merchantSearchOrder, carrying an orderId field
        // instead of time bounds.
        dataParams.put("orderId", orderId);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/partner/searchOrderNew");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    /**
     * 获取筑宝宝首页滚动数据
     * @param pageId
     * @param module
     * @param responseHandler
     */
    public static void zzbModle(String pageId, String module, JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Both values are put unchecked and sent with the sign to the WEB_ZZB_BANNER constant, the
        // URL jfbBanner uses without fields.
        dataParams.put("pageId", pageId);
        dataParams.put("module", module);
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = RequestUrlDef.WEB_ZZB_BANNER;
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

    /**
     * 商家交易记录
     * @param responseHandler
     */
    public static void merchantTransAction(JsonHttpResponseHandler responseHandler) {
        SortedMap<String, String> dataParams = new TreeMap<String, String>();
        // Sign-only request to the transAction path.
        RequestParams rp = getRequestParam(dataParams);
        String reqUrl = Settings.generateRequestUrl("/partner/transAction");
        HttpHelper.doPost(reqUrl, rp, responseHandler);
    }

}
