/*
 * Lists the purposes an SMS code can be requested for, each pairing a short code string with a
 * display name.
 */
package com.norlatro.app.model;

public enum  SmsSourceEnums {

    SMS_SOURCE_REG("REG","注册"),//注册
    SMS_SOURCE_REPASSWD("REPASSWD","重置密码"),//忘记密码
    SMS_SOURCE_PAYMENTPASSWD("PAYMENTPASSWD","设置支付密码"),//设置支付密码
    SMS_SOURCE_BINDPHONE("BINDPHONE","绑定手机号"),//绑定手机号
    SMS_SOURCE_FREEPWDAMOUNT("FREEPWDAMOUNT","小额免密"),//小额免密
    SMS_SOURCE_VALIDUSERNAME("VALIDUSERNAME","验证用户名短信验证码");//验证用户名短信验证码

    private String code;
    private String name;
    SmsSourceEnums(String code,String name){
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Each enum constant is one shared instance, so this setter changes the code every user of
     * that constant sees for the rest of the process, and setName acts the same way.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
