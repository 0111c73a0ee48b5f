/*
 * Signs order text with RSA and SHA-1 using a Base64 PKCS#8 private key, and returns the signature
 * in Base64.
 */
package awz.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

/** 订单签名: SHA1withRSA, 私钥为 PKCS#8 Base64 */
public class SignUtils {

	public static String sign(String content, String privateKey) throws Exception {
		PrivateKey key;
		try {
			key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
		} catch (InvalidKeySpecException | IllegalArgumentException e) {
			// 私钥无法解码: 没有可用的签名
			return "";
		}
		// Only a key that can't be decoded returns early; any other failure here or below is
		// thrown to the caller.
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		signature.update(content.getBytes("UTF-8"));
		// NO_WRAP keeps the signature on one line, with no line breaks inserted.
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
