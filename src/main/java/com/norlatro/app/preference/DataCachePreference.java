/*
 * Keeps the app's cached data and settings in one preference store through the inherited typed
 * get, set and remove helpers, behind a lazily created shared instance. Most entries are JSON
 * strings saved as given and turned back into maps, lists or response objects with Gson when read,
 * while flags and counters are plain ints, longs or booleans with a default chosen per key.
 * Setters that take a string skip empty input, so an old entry survives, and only the clear
 * methods remove or reset entries. The cart is a single JSON map that addCart loads, updates and
 * writes back whole.
 */
package com.norlatro.app.preference;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norlatro.app.model.AccountModel;
import com.norlatro.app.model.PictureAndTextBtnModel;
import com.norlatro.app.model.ShopCategoryModel;
import com.norlatro.app.response.AccountResponse;
import com.norlatro.app.response.AppRouteResponse;
import com.norlatro.app.response.KqCategoryResponse;
import com.norlatro.app.response.PopMsgResponse;
import com.norlatro.app.response.ShopCategoryResponse;
import com.norlatro.app.utils.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:数据缓存的工具类
 */
public class DataCachePreference extends BasePreferences {

    /**
     * Store name handed to the base class through getPreferenceName; every key below is read and
     * written within this one store.
     */
    private String PREF_NAME_DATA_CACHE = "datacache";

    private static final String PREFS_KEY_PARTY_LIST_PAGEONE = "partylistpageone";
    private static final String PREFS_KEY_PARTY_FOLLOW_COUNT = "followcount";
    private static final String PREFS_KEY_PARTY_FILTER = "partyfilter";
    private static final String PREFS_KEY_PARTY_MY_FOLLOW = "myFollow";
    private static final String PREFS_KEY_PARTY_SEARCH = "partysearch";
    private static final String PREFS_KEY_PARTY_SEARCH_HISTORY = "partysearchhistory";
    private static final String PREFS_KEY_LAPA_MUSIC_FLAG = "lapa_music_flag";
    // 账号信息
    private static final String PREFS_KEY_ACCOUNT = "account_new";
    // 是否刷新标记
    private static final String PREFS_KEY_REFRESH = "refresh";
    // 启动页新版本appVersion标记
    private static final String PREFS_KEY_APPINTTRO = "appintro";
    // 注册协议标记
    private static final String PREFS_KEY_RBFLAG = "rgflag";
    // 登录时间
    private static final String PREFS_KEY_LOGIN_TIME = "login_time";
    private static final String PREFS_KEY_MAIN_REDPOINT = "mainredpoint";
    //微信支付结果
    private static final String PREFS_KEY_WX_PAY_STATUS = "wxPayStatus";
    // 页面右边悬浮导航
    private static final String PREFS_KEY_PAGE_LEAD = "pageLead";

    // 消息声音开关
    private static final String PREFS_KEY_MSG_AUDIO = "KEY_MSG_AUDIO";
    // 消息震动开关
    private static final String PREFS_KEY_MSG_VIBRATOR = "key_msg_vibrator";
    //消息推送开关
    private static final String PREFS_KEY_MSG_OPEN = "KEY_MSG_OPEN";

    // 首页缓存
    private static final String PREFS_KEY_HOME_ITEM_CACHE = "home_item_cache_new";
    // 首页游戏缓存
    private static final String PREFS_KEY_HOME_GAME_CACHE = "home_game_cache_new";
    // 百元夺宝日期缓存
    private static final String PREFS_KEY_HOME_DB_CACHE = "home_db_cache";
    // 弹消息缓存
    private static final String PREFS_KEY_POP_MSG = "popmsg";
    //城市定位缓存
    private static final String PREFS_KEY_CITY_LIST = "citylist";
    //经度缓存
    private static final String PREFS_KEY_LONGITUDE = "longitude";
    //纬度缓存
    private static final String PREFS_KEY_LATITUDE = "latitude";
    //购物车缓存
    private static final String PREFS_KEY_CART_MAP = "cartMap";
    //活动专区按钮列表缓存
    private static final String PREFS_KEY_ICON_LIST = "iconlist";

    //通知列表缓存
    private static final String PREFS_KEY_NOTIFY_LIST = "notifyList2";
    //首页APP图标列表
    private static final String PREFS_KEY_APPPLUG = "app_plugin_data";
    private static final String PREFS_KEY_APPPLUG_STATUS = "app_plugin_status";
    //分类列表数据
    private static final String PREFS_KEY_SHOP_CATEGORY_DATA = "shop_category";
    //刮刮卡分类
    private static final String PREFS_KEY_KQ_CATEGORY_DATA = "kq_category_kq";
    //幸运码分类
    private static final String PREFS_KEY_KQ_PK_CATEGORY_DATA = "kq_category_pk";
    //app跳转外链表
    private static final String PREFS_KEY_APP_ROUTE_TABLE = "app_route_table";
    //首页引导
    private static final String PREFS_KEY_HOME_GUIDE = "key_home_guide";
    //用户消息通知时间
    private static final String PREFS_KEY_USER_MSG_NOTICE_TIME = "app_msg_time";
    //用户消息通知次数
    private static final String PREFS_KEY_USER_MSG_NOTICE_COUNT = "app_msg_count";

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static DataCachePreference mInstatnce;

    private DataCachePreference(Context context) {
        mContext = context;
    }

    @Override
    protected String getPreferenceName() {
        return PREF_NAME_DATA_CACHE;
    }

    /**
     * Creates the instance lazily; the Context from the first call is kept, and contexts passed on
     * later calls are ignored.
     */
    public static DataCachePreference getInstance(Context context) {
        if (mInstatnce == null) {
            mInstatnce = new DataCachePreference(context);
        }
        return mInstatnce;
    }

    //缓存夺宝活动筛选条件
    public void setPartyFilter(String partyfilter){
        // Empty input is skipped, so the last stored filter stays in place rather than being
        // cleared.
        if (!TextUtils.isEmpty(partyfilter)){
            setString(PREFS_KEY_PARTY_FILTER,partyfilter);
        }
    }

    /*缓存我的关注 */
    public void setMyFollow(String json){
        if (!TextUtils.isEmpty(json)){
            setString(PREFS_KEY_PARTY_MY_FOLLOW,json);
        }
    }

    /*获取我的关注数据*/
    public String getMyFollow(){
        // Empty stored text is turned into null, so callers only need a null check.
        String myfollow = getString(PREFS_KEY_PARTY_MY_FOLLOW);
        if (TextUtils.isEmpty(myfollow)){
            myfollow = null;
        }
        return myfollow;
    }

    /*缓存夺宝活动第一页的列表*/
    public void setPartyListPageone(String json){
       if (!TextUtils.isEmpty(json)){
           setString(PREFS_KEY_PARTY_LIST_PAGEONE,json);
       }
    }
    /*获取夺宝活动第一页的列表*/
    public String getPartyListPageone(){
        String json = getString(PREFS_KEY_PARTY_LIST_PAGEONE);
        if (TextUtils.isEmpty(json)){
            json = null;
        }
        return json;
    }

    //缓存夺宝搜索历史数据
    public void setPartySearchHistory(String json) {
        if (!TextUtils.isEmpty(json)) {
            setString(PREFS_KEY_PARTY_SEARCH_HISTORY, json);
        }
    }

    //获取夺宝搜索历史
    public Map<String, String> getPartySearchHistroy() {
        // Parses the stored JSON object into a string-to-string map, and returns null rather than
        // an empty map when nothing is stored. Stored text that is not a JSON object makes Gson
        // throw, and that is not caught here.
        String json = getString(PREFS_KEY_PARTY_SEARCH_HISTORY);
        Map<String, String> list = null;
        if (TextUtils.isEmpty(json)) {
            list = null;
        } else {
            GsonBuilder gb = new GsonBuilder();
            Gson g = gb.create();
            list = g.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        return list;
    }

    public void setIconList(String json) {
        if (!TextUtils.isEmpty(json)) {
            setString(PREFS_KEY_ICON_LIST, json);
        }
    }
    //获取活动按钮列表数据
    public List<PictureAndTextBtnModel> getIconList() {
        // Parses the stored JSON array into button models, or returns null when nothing is stored.
        String json = getString(PREFS_KEY_ICON_LIST);
        List<PictureAndTextBtnModel> list = null;
        if (TextUtils.isEmpty(json)) {
            list = null;
        } else {
            GsonBuilder gb = new GsonBuilder();
            Gson g = gb.create();
            list = g.fromJson(json, new TypeToken<List<PictureAndTextBtnModel>>() {
            }.getType());
        }
        return list;
    }
    //读取夺宝购物车
    public Map<String, Integer> getCartMap() {
        // Unlike the other readers, an absent cart yields a new empty HashMap, so callers can add
        // to it directly. Gson can still return null when the stored text is the JSON literal
        // null, which addCart guards against.
        String json = getString(PREFS_KEY_CART_MAP);
        Map<String, Integer> list = null;
        if (TextUtils.isEmpty(json)) {
            list = new HashMap<>();
        } else {
            GsonBuilder gb = new GsonBuilder();
            Gson g = gb.create();
            list = g.fromJson(json, new TypeToken<Map<String, Integer>>() {
            }.getType());
        }
        return list;
    }
    //写入夺宝购物车
    public int addCart(String partyId, String partyNo, Integer num) {
        // Read-modify-write of the whole cart: the map is loaded, one entry is updated and the
        // full map is written back as JSON. Example: with {"12-3":2} stored, addCart("12","3",1)
        // stores {"12-3":3} and returns 1, the number of distinct entries, not the total quantity.
        Map<String, Integer> map = getCartMap();
        if (map == null) {
            map = new HashMap<>();
        }
        int ret;
        // With an empty id or number nothing is written, and the method only reports the current
        // entry count.
        if (TextUtils.isEmpty(partyId) || TextUtils.isEmpty(partyNo)) {
        } else {
            // Id and number are joined with a hyphen into one key, so repeated adds of the same
            // pair accumulate in one entry.
            String key = partyId + "-" + partyNo;
            Integer count = map.get(key);
            if (count == null) {
                map.put(key, num);
            } else {
                map.put(key, count + num);
            }
            setString(PREFS_KEY_CART_MAP, new Gson().toJson(map));
        }
        ret = map.size();
        return ret;
    }
    /******** 以下为独立的get/set方法 ********/
    //清空夺宝购物车
    public void clearCart() {
        // Writes an empty JSON object instead of removing the key, so getCartMap afterwards parses
        // "{}" into an empty map.
        Map<String, Integer> map = new HashMap<>();
        setString(PREFS_KEY_CART_MAP, new Gson().toJson(map));
    }
    //清空夺宝搜索历史，但不影响其他数据
    public void clearPartySearchHistory() {
        remove(PREFS_KEY_PARTY_SEARCH_HISTORY);
    }
    public void setAccount(String json) {
        if (!TextUtils.isEmpty(json)) {
            setString(PREFS_KEY_ACCOUNT, json);
        }
    }
    public AccountModel getAccount() {
        AccountModel accountModel = null;
        String json = getString(PREFS_KEY_ACCOUNT);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            // The stored JSON is the full account response, and only its result part is returned;
            // null when nothing is stored.
            AccountResponse accountResponse = gson.fromJson(json, AccountResponse.class);
            accountModel = accountResponse.getResult();
        }
        return accountModel;
    }
    public void clearAccountCache() {
        remove(PREFS_KEY_ACCOUNT);
    }
    public void setRefreshFlag(int flag) {
        setInt(PREFS_KEY_REFRESH, flag);
    }
    public int getRefreshFlag() {

        // The int flags here and below read as 0 until a value has been stored.
        return getInt(PREFS_KEY_REFRESH, 0);
    }

    public void setAppIntroFlag(int value) {
        setInt(PREFS_KEY_APPINTTRO, value);
    }

    public int getAppIntroFlag() {
        return getInt(PREFS_KEY_APPINTTRO, 0);
    }

    public void setRBFlag(int value) {
        setInt(PREFS_KEY_RBFLAG, value);
    }

    public int getRBFlag() {
        return getInt(PREFS_KEY_RBFLAG, 0);
    }

    public void setLapaMusicFlag(int value) {
        setInt(PREFS_KEY_LAPA_MUSIC_FLAG, value);
    }

    public int getLapaMusicFlag() {
        return getInt(PREFS_KEY_LAPA_MUSIC_FLAG, 0);
    }

    public long getLoginTime() {
        // Reads 0 until a login time has been saved.
        return getLong(PREFS_KEY_LOGIN_TIME, 0);
    }

    public void setLoginTime(long logintime) {
        setLong(PREFS_KEY_LOGIN_TIME, logintime);
    }

    public void setHomeItemCache(String json) {
        if (!TextUtils.isEmpty(json)) {
            setString(PREFS_KEY_HOME_ITEM_CACHE, json);
        }
    }

    public String getHomeItemCache() {
        // Returned as stored, without the empty-to-null step that getMyFollow applies, so callers
        // must handle empty text themselves.
        return getString(PREFS_KEY_HOME_ITEM_CACHE);
    }

    public void setHomeGameCache(String json) {
        if (!TextUtils.isEmpty(json)) {
            setString(PREFS_KEY_HOME_GAME_CACHE, json);
        }
    }

    public String getHomeGameCache() {
        return getString(PREFS_KEY_HOME_GAME_CACHE);
    }

    public void setHomeDbCache(String json) {
        if (!TextUtils.isEmpty(json)) {
            setString(PREFS_KEY_HOME_DB_CACHE, json);
        }
    }

    public String getHomeDbCache() {
        return getString(PREFS_KEY_HOME_DB_CACHE);
    }

    /**
     * Serializes the model with Gson here; a null model leaves the previous cache untouched.
     */
    public void setPopMsgCache(PopMsgResponse.PopMsgTab model) {
        if (model != null) {
            String json = new Gson().toJson(model);
            if (!TextUtils.isEmpty(json)) {
                setString(PREFS_KEY_POP_MSG, json);
            }
        }
    }

    public PopMsgResponse.PopMsgTab getPopMsgCache() {
        String json = getString(PREFS_KEY_POP_MSG);
        PopMsgResponse.PopMsgTab model = null;
        // Nothing stored leaves model null, so the method returns null.
        if (TextUtils.isEmpty(json)) {

        } else {
            Gson gson = new Gson();
            model = gson.fromJson(json, PopMsgResponse.PopMsgTab.class);
        }
        return model;
    }

    public String getWXPayStatus(){
        return getString(PREFS_KEY_WX_PAY_STATUS);
    }

    public void setWxPayStatus(String wxPayStatus){
        if (!TextUtils.isEmpty(wxPayStatus)){
            setString(PREFS_KEY_WX_PAY_STATUS,wxPayStatus);
        }
    }

    public void clearWxPayStatus(){
        // Removes the key entirely, so the next getWXPayStatus sees no stored status.
        remove(PREFS_KEY_WX_PAY_STATUS);
    }

    public void setPageLead(String json){
        if (!TextUtils.isEmpty(json)){
            setString(PREFS_KEY_PAGE_LEAD,json);
        }
    }

    public String getPageLead(){

        String pagelead = getString(PREFS_KEY_PAGE_LEAD);
        if (TextUtils.isEmpty(pagelead)){
            pagelead = null;
        }

        return pagelead;
    }

    public void clearPageLead() {
        remove(PREFS_KEY_PAGE_LEAD);
    }

    public void setLng(String lng) {
        if (!TextUtils.isEmpty(lng)) {
            setString(PREFS_KEY_LONGITUDE, lng);
        }
    }

    public String getLng() {
        // Coordinates are kept as text exactly as passed to setLng and setLat; no number
        // conversion happens here.
        return getString(PREFS_KEY_LONGITUDE);
    }

    public void setLat(String lat) {
        if (!TextUtils.isEmpty(lat)) {
            setString(PREFS_KEY_LATITUDE, lat);
        }
    }

    public String getLat() {
        return getString(PREFS_KEY_LATITUDE);
    }

    /*缓存首页APP入口图标列表*/
    public void setAppPluginData(String json) {
        if (!TextUtils.isEmpty(json)) {
            setString(PREFS_KEY_APPPLUG, json);
        }
    }
    /*读取APP入口图标列表 */
    public String getAppPluginData() {
        String data = getString(PREFS_KEY_APPPLUG);
        return data;
    }

    /*缓存app入口图标开关*/
    public void setAppPluginStatus(int appplugstatus) {
        setInt(PREFS_KEY_APPPLUG_STATUS, appplugstatus);
    }
    /*读取app入口图标开关  1默认打开 */
    public int getAppPluginStatus() {
        // Defaults to 1 when never stored, so the status reads as on until a value is saved.
        return getInt(PREFS_KEY_APPPLUG_STATUS, 1);
    }

    /*缓存商城分类数据*/
    public void setShopCategoryData(String data) {
        if (!TextUtils.isEmpty(data)) {
            setString(PREFS_KEY_SHOP_CATEGORY_DATA, data);
        }
    }
    /*读取商城分类数据  */
    public List<ShopCategoryModel> getShopCategoryData() {
        // Returns the list only when parsing succeeds and it has at least one element; a parse
        // error is caught and logged, and that case, an empty result and an empty store all give
        // null.
        String json = getString(PREFS_KEY_SHOP_CATEGORY_DATA);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                ShopCategoryResponse response = gson.fromJson(json, ShopCategoryResponse.class);
                if (response.getResult() != null && response.getResult().size() > 0) {

                    return response.getResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /*缓存KQ分类数据*/
    public void setKqCategoryData(String data, int type) {
        if (!TextUtils.isEmpty(data)) {
            // Type 0 selects the first key and every other value selects the second, so types 1, 2
            // or -1 all share one entry.
            if (type == 0) {
                setString(PREFS_KEY_KQ_CATEGORY_DATA, data);
            } else {
                setString(PREFS_KEY_KQ_PK_CATEGORY_DATA, data);
            }

        }
    }
    /*读取kq分类数据  */
    public List<ShopCategoryModel> getKQCategoryData(int type) {
        String json;
        // Mirrors setKqCategoryData: type 0 reads the first key, any other type the second.
        if (type == 0) {
            json = getString(PREFS_KEY_KQ_CATEGORY_DATA);
        } else {
            json = getString(PREFS_KEY_KQ_PK_CATEGORY_DATA);
        }

        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                KqCategoryResponse response = gson.fromJson(json, KqCategoryResponse.class);
                if (response.getResult() != null && response.getResult().size() > 0) {

                    return response.getResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    //缓存APP外链跳转路由表
    public void setAppRouteTable(String data) {
        if (!TextUtils.isEmpty(data)) {
            setString(PREFS_KEY_APP_ROUTE_TABLE, data);
        }
    }
    //读取app外链跳转路由表
    public Map<String,String> getAppRouteTable() {
        // Always returns a map, empty when nothing is stored, the code differs from "00", or the
        // result list is null or empty.
        Map<String, String> map = new HashMap<>();
        String routeTableStr = getString(PREFS_KEY_APP_ROUTE_TABLE, "");
        if (!TextUtils.isEmpty(routeTableStr)){
            Gson gson = new Gson();
            AppRouteResponse response = gson.fromJson(routeTableStr,AppRouteResponse.class);
            if ("00".equals(response.getCode())){
                List<AppRouteResponse.AppRoute> appRoutes = response.getResult();
                if (appRoutes != null && appRoutes.size() > 0){
                    for (AppRouteResponse.AppRoute appRoute : appRoutes){
                        String sources = appRoute.getSourceUrl();
                        String des = appRoute.getDestUrl();
                        // Each source URL maps to its destination; if a source appears twice the
                        // later route wins, so routes a→b then a→c give {a=c}.
                        map.put(sources,des);
                    }
                }
            }
        }
        return map;
    }

    public void setUserMsgNoticeTime(){
        // Overwrites the stored time with the current time string from DateUtil.
        String nowTime = DateUtil.getCurTimeStr();
        setString(PREFS_KEY_USER_MSG_NOTICE_TIME,nowTime);
    }

    public String getUserMsgNoticeTime(){
        String noticetime = getString(PREFS_KEY_USER_MSG_NOTICE_TIME);
        if (TextUtils.isEmpty(noticetime)){
            // A missing value falls back to the current time without storing it, so each call
            // before setUserMsgNoticeTime returns a fresh time.
            noticetime = DateUtil.getCurTimeStr();

        }

        return  noticetime;
    }

    public void setUserMsgNoticeCount(int count){
        setInt(PREFS_KEY_USER_MSG_NOTICE_COUNT,count);
    }

    public int getUserMsgNoticeCount(){
        // Reads 0 until a count has been stored.
        return getInt(PREFS_KEY_USER_MSG_NOTICE_COUNT,0);
    }

    /**
     * 设置首页引导页显示标志
     */
    public void setHomeGuideShownFlag(boolean show){
        setBoolean(PREFS_KEY_HOME_GUIDE,show);
    }
    public boolean getHomeGuideShownFlag(){
        // Reads false until the flag is first set.
        return getBoolean(PREFS_KEY_HOME_GUIDE,false);
    }

    /**
     * 设置接收消息有声音
     */
    public void setMsgAudio(boolean open){
        setBoolean(PREFS_KEY_MSG_AUDIO,open);
    }
    public boolean getMsgAudio(){
        // The sound, vibration and push switches all default to true, so they read as on until the
        // user turns them off.
        return getBoolean(PREFS_KEY_MSG_AUDIO,true);
    }

    /**
     * 设置接收消息有震动
     */
    public void setMsgVibrator(boolean open){
        setBoolean(PREFS_KEY_MSG_VIBRATOR,open);
    }
    public boolean getMsgVibrator(){
        return getBoolean(PREFS_KEY_MSG_VIBRATOR,true);
    }

    /**
     * 全局消息推送开启
     */
    public void setMsgOpen(boolean open){
        setBoolean(PREFS_KEY_MSG_OPEN,open);
    }
    public boolean getMsgOpen(){
        return getBoolean(PREFS_KEY_MSG_OPEN,true);
    }
}
