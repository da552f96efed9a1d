/*
 * Saves the logged-in user's fields under separate keys of the "config" preference store and
 * rebuilds a user model from them. setUserModel fans a model out to the per-field setters, and
 * getUserModel reads the fields back into a new model; most setters drop empty strings or a zero
 * id, so values from an earlier save persist until overwritten. String getters turn empty stored
 * text into null, except getNickname, which defaults to empty text. Instances come from a
 * synchronized lazily created singleton, though the constructor is public.
 */
package com.norlatro.app.preference;

import android.content.Context;
import android.text.TextUtils;

import com.norlatro.app.model.UserModel;

public class UserPreferences extends BasePreferences {

    /**
     * Store name handed to the base class through getPreferenceName.
     */
    private String PREF_NAME_USER = "config";
    private static final String PREFS_KEY_PREFIX = "key_";
    public static final String PREFS_KEY_CUR_USER_ID = "userId";
    public static final String PREFS_KEY_CUR_USERNAME = "username";
    public static final String PREFS_KEY_CUR_NICKNAME = "nickname";
    public static final String PREFS_KEY_CUR_SESSION_ID = "sessionId";
    public static final String PREFS_KEY_CUR_HEAD_IMAGE = "headImage";
    //免密额度
    public static final String PREFS_KEY_CUR_FREE_PASSWORD_AMOUNT = "freePasswordAmount";
    public static final String PREFS_KEY_PAYMENTPASSWORD = "payment_password";
    //是否为首次进入当前版本
    public static final String PREFS_KEY_IS_FIRST_ENTER_APP_FLAG = "key_is_first_enter_app_flag";

    public static final String PREFS_KEY_CUR_COOKIE = "cookie";
    //绑定手机号
    public static final String PREFS_KEY_BIND_PHONE = "bindPhone";
    public static final String PREFS_KEY_CUR_IS_SHARE = "isShare";

    public static final String PREFS_KEY_CUR_IS_LOCK = "isLock";

    // Singleton
    private static UserPreferences mInstance;

    /**
     * Public, so besides the shared instance from getInstance callers can build further instances
     * over the same store.
     */
    public UserPreferences(Context context){
        mContext = context;
    }

    /**
     * 保存用户
     */
    public void setUserModel(UserModel userModel) {
        // Each field goes through its own setter, so empty strings and a zero id are skipped and
        // the previously saved values remain.
        try {
            setUserId(userModel.getId());
            setUsername(userModel.getUsername());
            setUserNickname(userModel.getNickname());
            setSessionId(userModel.getSessionId());
            setHeadImage(userModel.getHeadImage());
            String pwd = userModel.getPaymentPassword();
            // Only whether a payment password exists is stored, as a boolean; the password text
            // itself is not saved.
            if (TextUtils.isEmpty(pwd)) {
                setPaymentPassword(false);
            } else {
                setPaymentPassword(true);
            }
            setFreePasswordAmount(userModel.getFreePasswordAmount());
            setBindPhone(userModel.getBindPhone());
        } catch (Exception e) {
            // A null model throws on the first getter and writes nothing; a failure further on
            // leaves the fields already written saved.
            e.printStackTrace();
        }
    }

    /**
     * 获得用户
     */
    public UserModel getUserModel() {
        // Builds a fresh model on every call; the payment-password flag is not copied back, and
        // the nickname comes from getNickname, so it is empty text rather than null when unset.
        UserModel userModel = new UserModel();
        userModel.setId(getUserId());
        userModel.setUsername(getUsername());
        userModel.setSessionId(getSessionId());
        userModel.setHeadImage(getHeadImage());
        userModel.setFreePasswordAmount(getFreePasswordAmount());
        userModel.setNickname(getNickname());
        userModel.setBindPhone(getBindPhone());
        return userModel;
    }
    @Override
    protected String getPreferenceName() {
        return PREF_NAME_USER;
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still yield one shared instance.
     */
    public static synchronized UserPreferences getInstance(Context context){
        if(mInstance == null){
            mInstance = new UserPreferences(context);
        }
        return mInstance;
    }

    /**
     * 是否为首次安装进入后当前版本
     */
    public boolean isFirstEnterAppVer(){
        // Defaults to true, so a fresh install counts as a first entry until setFirstEnterAppVer
        // stores false.
        return getBoolean(PREFS_KEY_IS_FIRST_ENTER_APP_FLAG, true);
    }

    public void setFirstEnterAppVer(boolean isEnterApp){
        setBoolean(PREFS_KEY_IS_FIRST_ENTER_APP_FLAG, isEnterApp);
    }

    /**
     * set logged user id
     * @param userId
     */
    public void setUserId(int userId){
        // 0 is treated as no id and skipped, matching the 0 that getUserId returns when nothing is
        // stored.
        if(userId==0){
            return;
        }
        setInt(PREFS_KEY_CUR_USER_ID, userId);
    }

    /**
     * get logged user id
     * @return user id
     */
    public int getUserId(){
        return getInt(PREFS_KEY_CUR_USER_ID, 0);
    }


    /**
     * set logged cookie
     * @param cookie
     */
    public void setCookie(String cookie){
        if(TextUtils.isEmpty(cookie)){
            return;
        }
        setString(PREFS_KEY_CUR_COOKIE, cookie);
    }

    /**
     * get logged cookie
     * @return cookie
     */
    public String getCookie(){
        // Empty stored text is turned into null, so callers test for null only.
        String userCookie = getString(PREFS_KEY_CUR_COOKIE, null);
        if(TextUtils.isEmpty(userCookie)){
            userCookie = null;
        }
        return userCookie;
    }


    /**
     * set logged user name
     * @param username
     */
    public void setUsername(String username){
        if(TextUtils.isEmpty(username)){
            return;
        }
        setString(PREFS_KEY_CUR_USERNAME, username);
    }

    /**
     * get logged user name
     * @return user name
     */
    public String getUsername(){
        String username = getString(PREFS_KEY_CUR_USERNAME, null);
        if(TextUtils.isEmpty(username)){
            username = null;
        }
        return username;
    }

    /**
     * set logged user nickname
     * @param username
     */
    public void setUserNickname(String username){
        if(TextUtils.isEmpty(username)){
            return;
        }
        setString(PREFS_KEY_CUR_NICKNAME, username);
    }

    /**
     * get logged user nickname
     * @return user nickName
     */
    public String getUserNickname(){
        String username = getString(PREFS_KEY_CUR_NICKNAME, null);
        if(TextUtils.isEmpty(username)){
            username = null;
        }
        return username;
    }

    /**
     * set payment password
     * @param flag
     */
    public void setPaymentPassword(boolean flag){
        setBoolean(PREFS_KEY_PAYMENTPASSWORD, flag);
    }

    /**
     * get payment password
     * @return whether set
     */
    public boolean isPaymentPassword(){
        // Uses the base class's single-argument getBoolean, so its default applies when nothing
        // has been stored.
        return getBoolean(PREFS_KEY_PAYMENTPASSWORD);
    }

    /**
     * set session id
     * @param sessionId
     */
    public void setSessionId(String sessionId){
        if(TextUtils.isEmpty(sessionId)){
            return;
        }
        setString(PREFS_KEY_CUR_SESSION_ID, sessionId);
    }

    /**
     * get session id
     * @return session id
     */
    public String getSessionId(){
        String sessionId = getString(PREFS_KEY_CUR_SESSION_ID, null);
        if(TextUtils.isEmpty(sessionId)){
            sessionId = null;
        }
        return sessionId;
    }


    /**
     * set head image
     * @param headImage
     */
    public void setHeadImage(String headImage){
        if(TextUtils.isEmpty(headImage)){
            return;
        }
        setString(PREFS_KEY_CUR_HEAD_IMAGE, headImage);
    }

    /**
     * get head image
     * @return head image
     */
    public String getHeadImage(){
        String headImage = getString(PREFS_KEY_CUR_HEAD_IMAGE, null);
        if(TextUtils.isEmpty(headImage)){
            headImage = null;
        }
        return headImage;
    }


    /**
     * set freePasswordAmount
     * @param freePasswordAmount
     */
    public void setFreePasswordAmount(int freePasswordAmount){
        // Stored as given, including 0, unlike the id and string setters, which skip empty values.
        setInt(PREFS_KEY_CUR_FREE_PASSWORD_AMOUNT, freePasswordAmount);
    }

    /**
     * get freePasswordAmount
     * @return freePasswordAmount
     */
    public int getFreePasswordAmount(){
        int freePasswordAmount = getInt(PREFS_KEY_CUR_FREE_PASSWORD_AMOUNT, 0);
        return freePasswordAmount;
    }

    public void setNickname(String nickname){
        // Writes without the empty check of setUserNickname, so it can overwrite the nickname with
        // empty text or null; both methods use the same key.
        setString(PREFS_KEY_CUR_NICKNAME, nickname);
    }

    public String getNickname(){
        // Defaults to empty text rather than null, unlike getUserNickname, which reads the same
        // key.
        String nickname = getString(PREFS_KEY_CUR_NICKNAME, "");
        return nickname;
    }

    public void setBindPhone(String phone){
        if(TextUtils.isEmpty(phone)){
            return;
        }
        setString(PREFS_KEY_BIND_PHONE, phone);
    }

    /**
     * get bind phone
     * @return bind phone
     */
    public String getBindPhone(){
        // Empty stored text becomes null, so a missing bound phone reads as null.
        String phone = getString(PREFS_KEY_BIND_PHONE, null);
        if(TextUtils.isEmpty(phone)){
            phone = null;
        }
        return phone;
    }
}
