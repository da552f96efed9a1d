/*
 * Builds and signs the order string for an Alipay payment. getOrderInfo joins key="value" pairs
 * with &, and sign produces the signature over that string. getSignType gives the sign_type pair
 * naming RSA.
 */
package com.norlatro.app.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝 (旧版 PayTask.pay(String)) 订单串与 RSA 签名.
 */
public class AlipayUtils {

    public static String getOrderInfo(String partner, String seller, String notifyUrl, String tradeNo,
            String subject, String body, String price) {
        // Each value is wrapped in double quotes, and the caller's values go in as they are. Fixed
        // service, payment type, charset, timeout and return fields follow them.
        return "partner=\"" + partner + "\""
                + "&seller_id=\"" + seller + "\""
                + "&out_trade_no=\"" + tradeNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\""
                + "&notify_url=\"" + notifyUrl + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\""
                + "&return_url=\"m.alipay.com\"";
    }

    /** SHA1withRSA, 私钥为 PKCS8 Base64; 失败返回 null */
    public static String sign(String content, String privateKey) {
        try {
            // The key text is Base64-decoded and read as a PKCS8 private key.
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on a single line with no line breaks.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a bad key, gives null, so callers must check the result before
            // using it.
            return null;
        }
    }

    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
