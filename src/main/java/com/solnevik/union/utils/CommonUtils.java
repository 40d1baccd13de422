/*
 * Stateless string, date, device and text-styling helpers, each call building its own Pattern,
 * formatter or digest, with no state shared between methods. The validators compile a regex per
 * call and test the whole input. The URL helpers wrap URLEncoder and URLDecoder and turn an
 * unsupported charset into null. The span helpers wrap text in a SpannableString and attach color
 * or size spans to every regex match. Date text can flow through parseDate and then formatDate,
 * which normalizeDateTime chains to cut a full timestamp down to its day.
 */
package com.solnevik.union.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 工具类
 */
@SuppressLint("SimpleDateFormat")
public class CommonUtils {

	/**
	 * 验证邮编
	 *
	 * @param zipString
	 * @return
	 */
	public static boolean isZipCode(String zipString) {
		// The ^ and $ anchors make find() act as a full match: exactly six digits such as "100080"
		// pass and "1000801" fails; a null argument throws from matcher().
		String zipReg = "^\\d{6}$";
		Pattern pattern = Pattern.compile(zipReg);
		Matcher matcher = pattern.matcher(zipString);
		return matcher.find();
	}

	/**
	 * 判断是否为手机号
	 *
	 * @param mobile 手机号码
	 * @return boolean 手机号合法则返回true，否则返回false
	 */
	public static boolean isMobile(String mobile) {
		// Accepts 11 digits starting with 1 whose second digit is 3, 5, 7 or 8, e.g. "13812345678"
		// passes while "14812345678" fails on its second digit.
		String mobileReg = "^1(3[0-9]|5[0-9]|7[0-9]|8[0-9])\\d{8}$";
		Pattern pattern = Pattern.compile(mobileReg);
		Matcher matcher = pattern.matcher(mobile);
		return matcher.find();
	}

	/**
	 * 获取视频文件的后缀名
	 *
	 * @param url 视频文件地址
	 * @return 后缀名(.flv,.mp4)
	 */
	public static String getVideoSuffix(String url) {
		// Defaults to .mp4, so null, empty, mixed case such as ".Flv" or any other ending all
		// yield .mp4; only an all-lowercase or all-uppercase .flv ending switches it.
		String suffix = ".mp4";
		if (!TextUtils.isEmpty(url)) {
			if (url.endsWith(".flv") || url.endsWith(".FLV")) {
				suffix = ".flv";
			}else if (url.endsWith(".mp4") || url.endsWith(".MP4")) {
				suffix = ".mp4";
			}
		}
		return suffix;
	}
	
	/**
	 * 给所有img标签之前添加<br/>标签
	 * 
	 * @param source
	 * @return
	 */
	public static String addBrBeforeImg(String source) {
		// The match on the literal "<img" is case-sensitive, so "<IMG" tags are left unchanged;
		// null input throws.
		return source.replaceAll("<img", "<br /> <img");
	}

	/**
	 * 对用户名进行*展示
	 * @param orginUserName
	 * @return
	 */
	public static String maskUserName(String orginUserName){
		String userName;
		// Names longer than two characters keep their first and last character around three stars,
		// e.g. "abcdef" becomes "a***f"; one- or two-character names are returned as is, and null
		// or empty input yields the placeholder name.
		if (!TextUtils.isEmpty(orginUserName)) {
			if (orginUserName.length() > 2) {
				userName = orginUserName.substring(0, 1) + "***" + orginUserName.substring(orginUserName.length() - 1);
			} else {
				userName = orginUserName;
			}
		} else {
			userName = "网校网友";
		}
		return userName;
	}

	/**
	 * 超过5个字符时截取前5个字符并追加省略号
	 *
	 * @param str
	 * @return
	 */
	public static String ellipsize(String str) {
		// Counts UTF-16 chars, so "abcdefg" becomes "abcde..." while a five-char string is
		// returned untouched; null throws.
		return str.length() > 5 ? str.substring(0, 5) + "..." : str;
	}

	/**
	 * 提取answer的图片表达式 <img>
	 *
	 * @param answer
	 * @return 返回img集合
	 */
	public static String extractImgTags(String answer) {

		// Group 0 is the whole tag, so every matched img tag is concatenated with no separator;
		// text without tags returns an empty string.
		String pattern = "<\\s*img\\s+([^>]*)\\s*>";

		Pattern pt = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE
				| Pattern.DOTALL);
		Matcher mc = pt.matcher(answer);
		String temp = "";
		while (mc.find()) {
			temp = temp + mc.group(0);
		}

		return temp;
	}

	/**
	 * 方法用途: 对字符串MD5进行加密
	 *
	 * @param str 待加密字符串
	 * @return 加密后的字符串
	 */
	public static String md5(String str) {
		MessageDigest md5 = null;
		StringBuffer sb = new StringBuffer("");
		// Null or empty input returns an empty string rather than the hash of zero bytes.
		if (!TextUtils.isEmpty(str)) {
			try {
				md5 = MessageDigest.getInstance("MD5");
				// Hashes the bytes of the string in the platform default charset.
				md5.update(str.getBytes());
				byte[] b = md5.digest();
				for (int i = 0; i < b.length; i++) {
					// Shifts the signed byte into 0..255 and left-pads values under 16 with a
					// zero, so each byte gives two hex digits, e.g. -1 becomes 255 and "ff", 10
					// becomes "0a"; the full result is 32 lowercase hex characters.
					int x = b[i];
					if (x < 0) x += 256;
					if (x < 16) {
						sb.append("0");
					}
					sb.append(Integer.toHexString(x));
				}
			} catch (NoSuchAlgorithmException e) {
				// If MD5 is unavailable, the still-empty buffer is returned.
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 规范化日期字符串
	 *
	 * @param dateString
	 * @return
	 */
	public static String normalizeDateTime(String dateString) {
		// Input not in yyyy-MM-dd HH:mm:ss form makes parseDate return null, which formatDate
		// turns into an empty string; valid input keeps only its yyyy-MM-dd part.
		Date date = parseDate(dateString, "yyyy-MM-dd HH:mm:ss");
		return formatDate(date);
	}

	/**
	 * 验证邮箱
	 *
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		// matches() requires the whole string to fit: letter or digit runs joined by single - or
		// _, then @, a domain of the same shape, a dot, a 2-3 letter suffix and an optional second
		// two-letter suffix.
		String check = "^([-_]?[a-zA-Z0-9]+([-_][a-zA-Z0-9]+)*)?@[-_]?[a-zA-Z0-9]+([-_][a-zA-Z0-9]+)*[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email);
		return matcher.matches();
	}

	/**
	 * 验证用户名，可包含大小写字母数字下划线 6-20个字符
	 *
	 * @param username
	 * @return
	 */
	public static boolean isUsername(String username) {
		// Requires 6 to 20 ASCII letters, digits or underscores with nothing else.
		String regex = "^[a-zA-Z0-9_]{6,20}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(username);
		return matcher.find();
	}

	/**
	 * 验证用户名 4-16个字符，可包含大小写字母数字下划线，汉字
	 *
	 * @param nickname
	 * @return
	 */
	public static boolean isNickname(String nickname) {
		String regex = "^[a-zA-Z0-9\u4E00-\u9FA5_]{4,16}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(nickname);
		return matcher.find();
	}

	/**
	 * 验证文章是否包含表格
	 *
	 * @param answer
	 * @return
	 */
	public boolean containsTable(String answer) {

		// Reluctant quantifiers with DOTALL let an opening table tag and its nearest closing tag
		// span lines; a table tag with no closing tag gives false.
		String pattern = "<table.*?>[\\s\\S]*?<\\/table>";

		Pattern pt = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE
				| Pattern.DOTALL);
		Matcher mc = pt.matcher(answer);
		if (mc.find()) {
			return true;
		} else {

			return false;
		}
	}

	/**
	 * 方法用途：把内容中的文本替换，比如，把字符串a中的所有ABC替换为EFG
	 *
	 * @param a        欲替换的目标字符串
	 * @param ABC      被替换的文本
	 * @param EFG      新文本
	 */
	public String replaceAllLiteral(String a, String ABC, String EFG) {
		StringBuffer sb = new StringBuffer();
		String targetA = a;
		int ba = -1;
		// Each pass appends the text before the first hit plus EFG, then continues after the hit,
		// so inserted text is never rescanned; e.g. a="aXbX", ABC="X", EFG="Y" gives "aYbY". An
		// empty ABC is found at index 0 without consuming text, so ABC must be non-empty.
		while ((ba = targetA.indexOf(ABC)) >= 0) {
			sb.append(targetA.substring(0, ba));
			sb.append(EFG);
			targetA = targetA.substring(ba + ABC.length());
		}
		sb.append(targetA);
		return sb.toString();
	}

	/**
	 * Returns the first run of six consecutive digits anywhere in the text, e.g. "code 1234567"
	 * gives "123456", or null when there is none.
	 */
	public String extractSixDigits(String strSrc) {
		final String REGEX = "\\d{6}";
		Pattern p = Pattern.compile(REGEX);
		Matcher m = p.matcher(strSrc);

		if (m.find()) {
			return m.group(0);
		} else {
			return null;
		}
	}

	/**
	 * urlEncode
	 *
	 * @param strSrc
	 * @return String
	 */
	public String encodeUrl(String strSrc, String encoding) {
		// Null passes through, and an unsupported encoding name also yields null instead of an
		// exception, so callers must handle null; URLEncoder turns spaces into "+".
		if (strSrc == null) {
			return null;
		}
		try {
			strSrc = URLEncoder.encode(strSrc, encoding);
		} catch (UnsupportedEncodingException e) {
			strSrc = null;
		}
		return strSrc;
	}

	/**
	 * 方法用途: 对字符串进行GBK decode
	 *
	 * @return 解码后的字符串
	 */
	public String decodeGbk(String a) {
		return decodeUrl(a, "GBK");
	}

	/**
	 * urlDecode
	 *
	 * @param strSrc
	 * @return String
	 */
	public String decodeUrl(String strSrc, String encoding) {
		if (strSrc == null) {
			return null;
		}
		try {
			strSrc = URLDecoder.decode(strSrc, encoding);
		} catch (UnsupportedEncodingException e) {
			strSrc = null;
		}
		return strSrc;
	}

	/**
	 * 方法用途: 对字符串进行GBK decode
	 *
	 * @param a 待解码的字符串
	 * @return 解码后的字符串
	 */
	public String decodeGbkLower(String a) {
		return decodeUrlWithCharset(a, "gbk");
	}

	/**
	 * 方法用途: 对字符串进行GBK encode
	 *
	 * @return 编码后的字符串
	 */
	public String encodeUrlGbk(String a) {
		return encodeUrl(a, "GBK");
	}

	/**
	 * URL提取位于{MP3: *}中的路径
	 *
	 * @param answer String
	 */

	public String extractMp3Tags(String answer) {

		// Group 1 is the path inside {MP3:...} that ends in .mp3 in any case; all paths found are
		// concatenated with no separator.
		String pattern = "\\{MP3:([^\\}]+\\.mp3)\\}";

		Pattern pt = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE
				| Pattern.DOTALL);
		Matcher mc = pt.matcher(answer);
		String temp = "";
		while (mc.find()) {
			temp = temp + mc.group(1);
		}

		return temp;
	}

	/**
	 * URL提取位于<embed *>中的路径，只取mp3文件
	 *
	 * @param answer
	 * @return
	 */
	public String extractEmbedMp3(String answer) {

		// The greedy .+ and .* let one match reach from the first <embed to the last > in the
		// text, so when several embeds appear, the last mp3 src within that span is the one
		// captured.
		String pattern = "<embed.+src=\"([^\"]+\\.mp3)\".*>";

		Pattern pt = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE
				| Pattern.DOTALL);
		Matcher mc = pt.matcher(answer);
		String temp = "";
		while (mc.find()) {
			temp = temp + mc.group(1);
		}

		return temp;
	}

	public static Date parseDate(String dateString, String pattern) {
		// A new formatter is built on each call, so none is shared between threads; any parse
		// failure, including null input, returns null.
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		try {
			return dateFormat.parse(dateString);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 得到主机的Host
	 *
	 * @param str
	 * @return String
	 */
	public String getHost2(String str) {
		String host = null;
		try {
			// A malformed URI is swallowed and gives null, and a URI with no host part, such as a
			// relative path, also gives null.
			URI uri = new URI(str);
			host = uri.getHost();
		} catch (URISyntaxException e) {
		}
		return host;
	}

	/**
	 * 方法用途: 对字符串decode<br>
	 * 实现步骤: 使用URLDecoder decode<br>
	 *
	 * @param charset 编码字符集
	 */
	public String decodeUrlWithCharset(String a, String charset) {
		if (a == null) {
			return null;
		}
		String targetA;
		try {
			targetA = URLDecoder.decode(a, charset);
		} catch (UnsupportedEncodingException e) {
			targetA = null;
		}
		return targetA;
	}

	public String getMacAddress2(Context context) {
		try {
			// Any exception, including a null WifiManager or null connection info, returns an
			// empty string.
			WifiManager wifiMan = (WifiManager) context.getSystemService(
					Context.WIFI_SERVICE);

			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			return wifiInfo.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 两个字符串之间的截取
	 *
	 * @param m
	 * @param start
	 * @param end
	 * @return
	 */
	public static String substringBetween(String m, String start, String end) {
		// Returns the text after the first start and before the first end that follows it, e.g.
		// m="a[b]c", start="[", end="]" gives "b"; if either marker is absent, or end only occurs
		// before start, the result is empty.
		if (!m.contains(start)) {
			return "";
		}
		if (!m.contains(end)) {
			return "";
		}
		int begin = m.indexOf(start) + start.length();
		int stop = m.indexOf(end, begin);
		if (stop < 0) {
			return "";
		}
		return m.substring(begin, stop);
	}

	public String getDeviceId(Context context) {
		String o1;
		String o2;
		try {
			WifiManager wifiMan = (WifiManager) context.getSystemService(
					Context.WIFI_SERVICE);

			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			o1 = wifiInfo.getMacAddress();
			// 取不到wifi mac时，改用ANDROID_ID，再取不到则用序列号。
			// Since Android 6 apps get the fixed 02:00:00:00:00:00, which counts as no MAC.
			if (o1 == null || "02:00:00:00:00:00".equals(o1)) {
				o1 = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			if (o1 == null) {
				// Reads the ro.serialno system property through reflection; the "unknown" default
				// comes back when it is unset.
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class, String.class);
				o2 = (String) get.invoke(c, "ro.serialno", "unknown");
				o1 = o2;
			}
		} catch (Exception e) {
			// Any exception along the chain, such as a missing WifiManager or a reflection
			// failure, gives an empty string.
			return "";
		}

		return o1;
	}

	/**
	 * 替换HTML中数字的形状
	 *
	 * @param context
	 * @param answer
	 * @return
	 */
	public SpannableString highlightNumbers(Context context,
			String answer, float f, int size, int color) {
		SpannableString result = new SpannableString(answer);
		String pattern = "(-?\\d*)(\\.\\d+)?";

		Pattern pt = Pattern.compile(pattern);
		Matcher mc = pt.matcher(result);

		while (mc.find()) {
			int start = mc.start();
			int end = mc.end();

			// color is a color resource id resolved through the context, f is a relative size and
			// size is in dip because the flag is true; each span is added only when its value is
			// positive, so zero skips it.
			if (color > 0) {
				result.setSpan(new ForegroundColorSpan(context.getResources()
						.getColor(color)), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			if (f > 0) {
				result.setSpan(new RelativeSizeSpan(f), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			if (size > 0) {
				result.setSpan(new AbsoluteSizeSpan(size, true), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return result;
	}

	/**
	 * 计算多少天后的日期
	 *
	 * @param days
	 * @return
	 */
	public String getDateAfterDays(int days){
		// Adds days to the current moment in the default time zone, keeping the time of day; a
		// negative count gives a past date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		Date currentDate = new Date();
		cal.setTimeInMillis(currentDate.getTime());
		cal.add(Calendar.DAY_OF_MONTH, days);
		return sdf.format(new Date(cal.getTimeInMillis()));
	}

	/**
	 * 得到异常内容
	 */
	public static String getMessage(Message msg) {
		// A JSONObject payload yields its message field, or an empty string when absent because
		// optString is used; a String payload is returned as is; a null obj or any other type
		// gives an empty string.
		String message = "";
		Object obj = msg.obj;
		if (obj != null) {
			if (obj instanceof JSONObject) {
				message = ((JSONObject) obj).optString("message");
			} else if (obj instanceof String) {
				message = obj.toString();
			}
		}
		return message;
	}

	/**
	 * round
	 *
	 * @param v double
	 * @return 保留两位小数的值
	 */
	public static double round2(double v) {
		// Formats to at most two fraction digits and parses the text back, e.g. 3.14159 becomes
		// 3.14 and 2.0 stays 2.0.
		NumberFormat fmt = new DecimalFormat("##########.##");
		return Double.valueOf(fmt.format(v));
	}

	public static void setTextOrDefault(String text,String defaultTxt,TextView tv){
		// A non-empty text other than the placeholder name is shown directly. If text is the
		// placeholder, a non-empty defaultTxt is shown masked instead. Empty text also shows the
		// masked defaultTxt, which becomes the placeholder when defaultTxt is empty too.
		if (tv != null){
			if (!TextUtils.isEmpty(text)) {
				if (!"网校网友".equals(text)){
					tv.setText(text);
				}else {
					tv.setText((TextUtils.isEmpty(defaultTxt)? text : maskUserName(defaultTxt)));
				}
			} else {
				tv.setText(maskUserName(defaultTxt));
			}
		}
	}



	/**
	 * 高亮keyword
	 *
	 * @param mContext
	 * @param answer
	 * @return
	 */
	public static SpannableString highlightText(Context mContext, String answer, String keyword, int color) {
		// Passes size 0, so only the color span is applied.
		return highlightText(mContext,answer,keyword,0,color);
	}

	/**
	 * 高亮keyword
	 *
	 * @param mContext
	 * @param answer
	 * @return
	 */
	public static SpannableString highlightText(Context mContext, String answer, String keyword, int size, int color) {
		SpannableString result = new SpannableString(answer);
		// Pattern.quote makes the keyword match literally, and concatenating with "" turns a null
		// keyword into the text "null".
		String pattern = Pattern.quote(""+keyword);
		Pattern pt = Pattern.compile(pattern);
		Matcher mc = pt.matcher(result);

		while (mc.find()) {
			int start = mc.start();
			int end = mc.end();
			if (color > 0 && start >= 0 && end >= 0) {
				result.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (size > 0 && start >= 0 && end >= 0) {
				result.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return result;
	}

	/**
	 * 规范化日期字符串
	 *
	 * @param date
	 * @return
	 */
	public static String formatDate(Date date) {
		// A null date, as parseDate returns on failure, becomes an empty string; otherwise only
		// the yyyy-MM-dd part is kept.
		if (date==null){
			return "";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(date);
	}

}
