/*
 * Reads the key={...} fields of a payment result string into a status text, and checks the
 * signature carried in its result field.
 */
package awz.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 支付结果: 解析 AliPay.pay() 返回的字符串
 * resultStatus={9000};memo={...};result={...}
 */
public class ApiResult {
	// 本应用不带支付宝公钥, 所以没有结果能通过签名验证
	private static final String PUBLIC_KEY = "";

	private String raw;
	public String resultStatus;
	public boolean isSignOk = false;

	public ApiResult(String raw) {
		// A null string is stored as empty, so every field then reads as "".
		this.raw = raw == null ? "" : raw;
	}

	// 取 key={...} 中的内容
	private String getContent(String key) {
		int start = raw.indexOf(key + "={");
		if (start < 0)
			return "";
		// Example: for resultStatus={9000};memo={}, start is 0 + 12 + 2 = 14 and the next "}" is
		// at 18, which gives "9000".
		start += key.length() + 2;
		// Only result uses the last "}", since its content can hold braces of its own; other keys
		// stop at the first "}".
		int end = "result".equals(key) ? raw.lastIndexOf("}") : raw.indexOf("}", start);
		// With no closing brace after the start, end is below start, and the field reads as "".
		return end < start ? "" : raw.substring(start, end);
	}

	/** 解析结果状态并验证签名 */
	public void parseResult() {
		String code = getContent("resultStatus");
		String memo = getContent("memo");
		// Example: code 6001 with an empty memo gives "其他错误(6001)"; 9000 always gives
		// "操作成功(9000)".
		String desc = "9000".equals(code) ? "操作成功" : ("".equals(memo) ? "其他错误" : memo);
		resultStatus = desc + "(" + code + ")";
		isSignOk = checkSign(getContent("result"));
	}

	// result 形如 ...&sign_type="RSA"&sign="..."，对 &sign_type 之前的内容做 SHA1withRSA 验签
	private boolean checkSign(String result) {
		try {
			int typeAt = result.indexOf("&sign_type=");
			int signAt = result.indexOf("&sign=\"");
			if (typeAt < 0 || signAt < 0)
				return false;
			// The signed content is everything before &sign_type.
			String content = result.substring(0, typeAt);
			// 7 is the length of &sign=" ; a missing closing quote makes substring throw, and that
			// is caught as false.
			String sign = result.substring(signAt + 7, result.indexOf("\"", signAt + 7));
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(content.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			// Any exception, a bad key or bad Base64 included, counts as a failed check.
			return false;
		}
	}

	/** 结果说明(memo) */
	public String getResult() {
		return getContent("memo");
	}

	public String getResultText() {
		return getResult();
	}
}
