/*
 * Static helpers for an Android app: they check and convert loosely typed strings, format and
 * compare dates, format prices, build MD5 hex digests, read package, device and manifest metadata,
 * and unpack a JSON response into a BaseJson. Throughout, a missing value means null, the exact
 * text "null", or a blank string. The class keeps shared state: seven static date formatters, one
 * MD5 digest created in the static block, and cached device description, app version and app name
 * that collectDeviceInfo fills on their first request. Most date helpers swallow parse errors and
 * hand back the input unchanged.
 */
package com.valritro.com.gzedu.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valritro.com.gzedu.Base.BaseJson;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.Collator;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Util {
	/**
	 * Selector codes passed to collectDeviceInfo as getType; any other value falls through the
	 * switch and yields "".
	 */
	public static final int DESC = 1;   // 设备描述
	public static final int DEVICE_ID = 2; // 设备ID
	public static final int APP_VERSION = 3; // APP版本号
	public static final int APP_NAME = 4; // APP名字
	/**
	 * Caches that are filled on the first DESC, APP_VERSION or APP_NAME request and then reused
	 * for the life of the process; the device id is looked up again on every call.
	 */
	private static String desc; // 设备描述
	private static String appVersion; // APP版本号
	private static String appName; // APP名字

	/**
	 * Shared formatter instances that the format and parse helpers below reuse instead of building
	 * new ones; dateTextFormat uses a single M, so the month is not zero-padded.
	 */
	static DateFormat dateYearForamt = new SimpleDateFormat("yyyy");
	static DateFormat dateForamt = new SimpleDateFormat("yyyy-MM-dd");
	static DateFormat dateTextFormat = new SimpleDateFormat("yyyy-M");
	static DateFormat updateDateFormate = new SimpleDateFormat("yyyy.MM.dd");
	static DateFormat srDateFormat = new SimpleDateFormat("yy/MM/dd");
	static DateFormat textDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	static DateFormat noDateFormat = new SimpleDateFormat("yyyyMMdd");

	public static boolean isEmailAddress(String email) {
		if (email == null || email.trim().isEmpty()) {
			return false;
		}
		return Pattern.compile(".*@.*\\..*").matcher(email).matches();
	}

	/**
	 * The one digest that getMd5 uses; if getInstance fails in the static block, only the message
	 * is printed and md5 stays null.
	 */
	private static MessageDigest md5;
	static {
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	/**
	 * Looks up this app's own package with its signatures; it returns null when the package name
	 * is not found.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return pi;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	/**
	 * 把中文转成Unicode码
	 *
	 * @param str
	 * @return
	 */
	public static String toUnicodeString(String str) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= 0 && c <= 255) {
				sb.append(c);
			} else {
				sb.append("\\u" + Integer.toHexString(c));
			}
		}
		return sb.toString();
	}

	/**
	 * Falls back to 0 when getPackageInfo returned null.
	 */
	public static int getVersionCode(Context ctx) {
		PackageInfo pi = getPackageInfo(ctx);
		return pi == null ? 0 : pi.versionCode;
	}

	public static String getVersionName(Context ctx) {
		PackageInfo pi = getPackageInfo(ctx);
		return pi == null ? "" : pi.versionName;
	}

	/**
	 * Reads the UMENG_CHANNEL entry from the application metadata; "local" is returned only when
	 * the package lookup throws NameNotFoundException.
	 */
	public static String getChannelId(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			ApplicationInfo info = manager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "local";
	}

	public static String collectDeviceInfo(int getType, Context ctx) {

		String result = "";
		switch (getType) {
			case DESC:
				if (desc != null) {   // 如果已经请求过一次
					result = desc;
					break;
				}
				// Joins four build fields with commas and no trailing comma, in the order product,
				// model, release, manufacturer.
				result += Build.PRODUCT + ",";
				result += Build.MODEL + ",";
				result += Build.VERSION.RELEASE + ",";
				result += Build.MANUFACTURER;
				desc = result;
				break;
			case DEVICE_ID:
				if (isValid("")) {
					return "";
				}
				TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				// When the telephony id fails isValid (null, "null" or blank), the Settings.Secure
				// ANDROID_ID is used in its place.
				result = tm.getDeviceId();

				if (!isValid(result)) {
					result = android.provider.Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				break;
			case APP_VERSION:
				if (appVersion != null) {
					result = appVersion;
					break;
				}
				// The version name is cached in appVersion after the first lookup.
				result = getPackageInfo(ctx).versionName;
				appVersion = result;
				break;
			case APP_NAME:
				if (appName != null) {
					result = appName;
					break;
				}
				PackageInfo packageInfo = getPackageInfo(ctx);
				// The app name is the label that the package manager resolves from the application
				// info.
				result = packageInfo.applicationInfo.loadLabel(ctx.getPackageManager()).toString();
				appName = result;
				break;
		}

		return result;
	}

	/**
	 * Walks the running app processes and returns the name of the first one whose pid matches; it
	 * returns null when none match, and an exception on any single entry is ignored.
	 */
	public static String getProcessName(int pID, Context context) {
		String processName = null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pID) {
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	/**
	 * 判断当前网络是否可用
	 *
	 * @param context
	 * @return boolean
	 */
	public static boolean isNetworkAvailable(Context context) {

		// The start time serves only the debug log of elapsed milliseconds below.
		long start = System.currentTimeMillis();

		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The result is true only when there is an active network and it reports isAvailable; with
		// no active network it stays false.
		if (conManager.getActiveNetworkInfo() != null) {
			NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
			if (networkInfo.isAvailable()) {
				bisConnFlag = true;
			}
		}
		Log.d("Util", "check network status" + (System.currentTimeMillis() - start));
		return bisConnFlag;

	}

	/* 判断是否有效 */
	public static boolean isValid(String str) {
		// The test is case-sensitive, so "NULL" counts as valid, while whitespace-only input
		// counts as invalid.
		if (str == null) {
			return false;
		} else if (str.equals("null")) {
			return false;
		}

		if (str.trim().isEmpty()) {
			return false;
		}

		return true;
	}

	/**
	 * Accepts any object through toString. Invalid input becomes 0 and the string 不限 becomes
	 * Integer.MAX_VALUE. Text that Integer.valueOf rejects also gives 0, so "12" gives 12 but
	 * "12.5" or " 12" give 0.
	 */
	public static int getIntValue(Object obj) {
		String value = obj == null ? "0" : obj.toString();
		if (!isValid(value)) {
			value = "0";
		}
		if (value.equals("不限")) {
			return Integer.MAX_VALUE;
		}
		try {
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static float getFloatValue(String value) {
		if (!isValid(value)) {
			value = "0";
		}
		// The string 不限 returns Integer.MAX_VALUE widened to float, about 2.147E9.
		if (value.equals("不限")) {
			return Integer.MAX_VALUE;
		}
		try {
			return Float.valueOf(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean getBooleanValue(Object obj) {
		String value = obj == null ? "false" : obj.toString();
		if (!isValid(value)) {
			return false;
		}
		// "1" and "0" are mapped first. Any other text is true only if Boolean.valueOf accepts it,
		// which means "true" in any case, so "yes" gives false.
		if (value.equals("1")) {
			return true;
		} else if (value.equals("0")) {
			return false;
		}
		try {
			return Boolean.valueOf(value);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 金额转换，去掉无效的.0例如：2.0转换 2， 2.10转换为2.1
	 *
	 * @param balance
	 * @return
	 */
	public static String formatPrettyDecimal(String balance) {
		// A lone "." is special-cased to "0"; any other text that parseDouble cannot read throws
		// NumberFormatException.
		if (balance.equals(".")) return "0";
		// Goes through double, then strips trailing zeros and prints without an exponent. "2.10"
		// becomes "2.1", "100" stays "100", and "2.0" becomes "2".
		String blance = BigDecimal.valueOf(Double.parseDouble(balance)).stripTrailingZeros().toPlainString();
		if (blance.endsWith(".0")) {
			blance = blance.substring(0, blance.length() - 2);
		}
		return blance;
	}

	public static String wrapGetParameter(String str) {
		// Wraps the value in single quotes, so abc becomes 'abc'.
		return "'" + str + "'";
	}

	private static void appendCondition(StringBuilder sb, String value) {
		appendCondition(sb, value, "");
	}

	/**
	 * Appends the value, the describe text and a full-width comma, so ("3", "x") adds "3x，"; it
	 * appends nothing when the value fails isValid.
	 */
	private static void appendCondition(StringBuilder sb, String value,
										String describe) {
		if (!isValid(value)) {
			return;
		}
		sb.append(value);
		sb.append(describe);
		sb.append("，");
	}

	public static String formatTextDate(Date d) {
		// A null date gives "" here and in the next two formatters.
		if (d == null) {
			return "";
		}
		return dateTextFormat.format(d);
	}

	public static String formateSRDate(Date d) {
		if (d == null) {
			return "";
		}
		return srDateFormat.format(d);
	}

	public static String formatDate(Date d) {
		if (d == null) {
			return "";
		}
		return dateForamt.format(d);
	}

	public static String formatDate(Date d, String datePattern) {
		// Builds a new formatter for each call from the pattern the caller passes in.
		return new SimpleDateFormat(datePattern).format(d);
	}

	/**
	 * 验证手机号
	 *
	 * @param inputStr
	 * @return
	 */
	public static boolean isMobileNO(String inputStr) {
		if (inputStr == null || inputStr.trim().isEmpty()) {
			return false;
		}

		Pattern p;
		// The whole input must be 11 digits: a 1, then a digit from 3 to 9, then any digit, then
		// eight more digits.
		p = Pattern.compile("((1[3-9][0-9]))\\d{8}");
		Matcher m = p.matcher(inputStr);
		return m.matches();

	}

	/**
	 * 判断字符是否为null(注意大小写)
	 *
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		// Covers the same three cases as isValid, with the opposite result.
		if (str == null || str.equals("") || str.trim().equals("")|| str.equals("null")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
	public static String getMd5(String key) {
		// The key is encoded with the platform default charset. Each byte becomes two hex digits,
		// with a 0 added when the high nibble is zero, so 0x0a gives "0a" and the result is 32
		// characters.
		byte[] bytes = md5.digest(key.getBytes());
		StringBuilder ret = new StringBuilder(bytes.length << 1);
		for (int i = 0; i < bytes.length; i++) {
			int a = bytes[i] & 0xff;
			if ((a >> 4) == 0) {
				ret.append("0").append(Integer.toHexString(a));
			} else {
				ret.append(Integer.toHexString(a));
			}
		}
		return ret.toString();
	}

	/**
	 * md5加密
	 *
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public static String md5Encode(String in) throws Exception {

		MessageDigest digest;
		try {
			// Each call creates its own digest instead of using the shared md5, and hashes UTF-8
			// bytes. It returns "" if MD5 is not available.
			digest = java.security.MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		byte[] input = in.getBytes("UTF-8");
		byte[] output = digest.digest(input);
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < output.length; ++i) {
			int c = output[i] & 0xFF;
			if (c < 16) {
				sBuffer.append("0");
			}
			sBuffer.append(Integer.toHexString(c));
		}
		return sBuffer.toString();
	}

	/**
	 * A Chinese-locale collator, used by compareChinese to order strings for sorting.
	 */
	private static Collator CMP = Collator.getInstance(Locale.CHINA);

	/**
	 * 用于排序时采用的比较方法
	 *
	 * @param s1
	 * @param s2
	 * @return
	 */
	public static int compareChinese(String s1, String s2) {
		return CMP.compare(s1, s2);
	}

	/**
	 * 判断字符串中是否包含中文
	 *
	 * @param str
	 * 待校验字符串
	 * @return 是否为中文
	 */
	public static boolean isContainChinese(String str) {

		boolean flag = false;
		// Stops and returns true at the first char that isChinese accepts; an empty string gives
		// false.
		char[] cs = str.toCharArray();
		for (int i = 0; i < str.length(); i++) {
			if (isChinese(cs[i])) {
				flag = true;
				break;
			}
		}
		return flag;

	}

	/**
	 * 判断一个字符是否为中文字符
	 *
	 * @param c
	 *            字符
	 * @return 是否为中文
	 */
	public static boolean isChinese(char c) {
		String regEx = "^[\u4e00-\u9fa5]{0,}$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(String.valueOf(c));
		if (m.find()) {
			return true;
		} else {
			return false;
		}
	}

	public static int getDrawableId(Context context, String drawableName) {
		// Looks up a drawable resource of this package by name; Resources.getIdentifier returns 0
		// when there is no such resource.
		return context.getResources().getIdentifier(drawableName, "drawable",
				context.getPackageName());
	}

	/**
	 * 验证字符串是否全部是中文
	 *
	 * @param str
	 * @return 是否为全部中文
	 */
	public static boolean checkNameChese(String str) {

		// An empty string returns true because the loop never runs.
		boolean res = true;
		char[] cTemp = str.toCharArray();
		for (int i = 0; i < str.length(); i++) {
			if (!isChinese(cTemp[i])) {
				res = false;
				break;
			}
		}
		return res;
	}

	/**
	 * 价格转换
	 *
	 * @param price
	 * @return
	 */
	public static String formatPrice(String price) {
		// Always shows two decimals, so "3" becomes "3.00"; text that BigDecimal cannot parse
		// throws NumberFormatException.
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		BigDecimal bigDecimal = new BigDecimal(price);
		return decimalFormat.format(bigDecimal);
	}

	/**
	 * 格式化时间
	 *
	 * @param inputTime   输入时间
	 * @param inputFormat 输入的格式
	 * @param outFormat   输出的格式
	 * @return
	 */
	public static String fixTimeFormat(String inputTime, String inputFormat, String outFormat) {
		SimpleDateFormat input = new SimpleDateFormat(inputFormat);
		SimpleDateFormat out = new SimpleDateFormat(outFormat);
		// If the input does not parse in inputFormat, date stays null and the raw input is
		// returned.
		Date date = null;
		try {
			date = input.parse(inputTime);
		} catch (Exception e) {
		}
		return date == null ? inputTime : out.format(date);
	}

	public static String formatPrice(Double price) {
		// Uses the same two-decimal pattern for a Double, so 3.0 becomes "3.00".
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		return decimalFormat.format(price);
	}

	/**
	 * 检测字符是否为NULL
	 *
	 * @param str
	 * @return
	 */
	public static String formatNULL(String str) {
		// Unlike isEmpty, this returns whitespace-only text unchanged.
		if (str == null || "null".equals(str) || "".equals(str)) {
			return "";
		} else {
			return str;
		}
	}

	/***
	 * 格式化日期,如果日期为今天,显示时间,否则显示日期
	 *
	 * @param dateString
	 * @return
	 */
	public static String formatMessageItemString(String dateString) {
		try {
			// First compares only the yyyy-MM-dd prefix with today. Both branches then parse the
			// string again with minutes, so input without a time fails there and falls back to the
			// raw string. A time today shows as HH:mm, and any other day adds the month and day.
			Date messageDate = dateForamt.parse(dateString);
			if (dateForamt.format(messageDate).equals(
					dateForamt.format(new Date()))) {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				Date sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm")
						.parse(dateString);
				return sdf.format(sdfDate).toString();
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("M月dd日 HH:mm");
				Date sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm")
						.parse(dateString);
				return sdf.format(sdfDate).toString();
			}
		} catch (Exception e) {
		}
		return dateString;
	}

	/***
	 * 比较时间大小相减结果大于零 true / 小于零false
	 *
	 * @param outTime
	 *            被减数
	 * @param currentTime
	 *            减数
	 * @return
	 */
	public static boolean compareTime(String outTime, String currentTime) {
		// When both values are empty the result is false. When only currentTime is empty it is
		// true, and when only outTime is empty it is false.
		if (isEmpty(outTime) && isEmpty(currentTime)) {
			return false;
		} else if (isEmpty(currentTime)) {
			return true;
		} else if (isEmpty(outTime)) {
			return false;
		}
		try {
			Date sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.parse(outTime);
			Date thisDate = new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.parse(currentTime);
			// Only a strictly later outTime returns true, so equal times give false; a parse
			// failure also gives false.
			if (sdfDate.getTime() - thisDate.getTime() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 获取MateData
	 *
	 * @param context
	 * @return
	 */
	public static ApplicationInfo getApplicationInfo(Context context) {
		// Returns null when the package lookup fails, which getWXAppId then dereferences.
		ApplicationInfo appInfo = null;
		try {
			PackageManager manager = context.getPackageManager();
			appInfo = manager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appInfo;
	}

	/**
	 * 获取微信appid
	 *
	 * @param context
	 * @return
	 */

	public static String getWXAppId(Context context) {
		// Reads the WX_APPID entry from the manifest metadata.
		return getApplicationInfo(context).metaData.getString("WX_APPID");

	}

	/***
	 * 格式化日期,如果日期为今年则显示月日,其他显示年月日
	 *
	 * @param dateString
	 * @return
	 */
	public static String formatDataString(String dateString) {
		try {
			// Only the leading year is compared with the current year. In the same year the result
			// is MM-dd; otherwise the text is normalized to yyyy-MM-dd, and unparsable input comes
			// back as given.
			Date messageDate = dateYearForamt.parse(dateString);
			if (dateYearForamt.format(messageDate).equals(
					dateYearForamt.format(new Date()))) {
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
				Date sdfDate = new SimpleDateFormat("yyyy-MM-dd")
						.parse(dateString);
				return sdf.format(sdfDate).toString();
			} else {
				Date sdfDate = dateForamt.parse(dateString);
				return dateForamt.format(sdfDate);
			}
		} catch (Exception e) {
		}
		return dateString;
	}

	/***
	 * 格式化日期
	 *
	 * @param dateString
	 * @return
	 */
	public static String formatData(String dateString) {
		try {
			Date sdfDate = dateForamt.parse(dateString);
			// Returns Date.toString() of the parsed day, not a yyyy-MM-dd string.
			return sdfDate.toString();
		} catch (Exception e) {
		}
		return dateString;
	}

	/**
	 * 检测字符串是否是NULL
	 *
	 * @param str
	 * @return
	 */
	public static boolean checkNULL(String str) {
		// Whitespace-only text counts as not NULL here, unlike isEmpty.
		if (str == null || "null".equals(str) || "".equals(str)) {
			return true;
		}
		return false;
	}

	/**
	 * 补全一些年份缺失的问题
	 *
	 * @param date
	 * @return
	 */
	public static String fixDJdate(String date) {
		// Only 3- and 4-character strings are padded: "901" becomes "200901" and "1203" becomes
		// "201203". All other lengths are returned as they are.
		if (date.length() < 6) {
			if (date.length() == 3) {
				return "200" + date;
			} else if (date.length() == 4) {
				return "20" + date;
			}
		}

		return date;
	}

	/**
	 * 解析数据分装到JavaBean
	 *
	 * @param json
	 */
	public static BaseJson parse(String json) {
		// Always returns a BaseJson, never null; any failure leaves whatever fields were already
		// set.
		BaseJson baseJson = new BaseJson();
		JSONObject obj;
		try {
			obj = new JSONObject(json);
			// A status of "200" is stored as "true", and any other status is stored as its raw
			// text.
			baseJson.setStatus(obj.getString("status").equals("200") ? "true"
					: (obj.getString("status")));
			baseJson.setData(obj.getString("data"));
			try {
				// The message is taken from "error" when that key exists and from "msg" otherwise.
				baseJson.setMsg(obj.getString("error"));
			} catch (Exception e) {
				baseJson.setMsg(obj.getString("msg"));
			}

		} catch (Exception e1) {

		}

		return baseJson;

	}
}
