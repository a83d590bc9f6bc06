/*
 * Helpers shared by the pay clients. They build trade numbers from the clock plus a random suffix
 * and timestamps in yyyyMMddHHmmss form. They also compute an MD5 signature over sorted
 * parameters, build goods lines, and run prefix-and-length checks on scanned payment codes.
 */
package com.telvebex.core.client.pay;

import com.telvebex.core.client.model.PangDingOrderGood;
import com.telvebex.core.utils.HashHelper;
import com.telvebex.core.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;

public class PayClientUtils {
	/**
	 * Shared SimpleDateFormat; that class is not thread-safe, so callers synchronize on this
	 * instance.
	 */
	private static SimpleDateFormat timeStampFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	public static String genTradeNo(String prefix) {
		// The random part is 0 to 999 and is appended without padding, so the length varies: a
		// 13-digit millisecond value followed by 7 gives 14 digits, followed by 123 gives 16.
		String strTimes = "" + System.currentTimeMillis()
				+ new Random().nextInt(1000);
		return prefix + strTimes;
	}

	public static String genTradeNo() {
		String strTimes = "" + System.currentTimeMillis()
				+ new Random().nextInt(1000);
		return strTimes;
	}

	public static String getLakalaTimeStamp() {
		synchronized (timeStampFormat) {
			return timeStampFormat.format(new Date());
		}
	}

	/**
	 * Uses the same format and lock as getLakalaTimeStamp and always yields 14 digits.
	 */
	public static String getNewlandTimeStamp() {
		synchronized (timeStampFormat) {
			return timeStampFormat.format(new Date());
		}
	}

	/**
	 * Joins the entries in the map's key order as k=v pairs separated by '&', drops the final '&',
	 * appends signKey and hashes with HashHelper.getMD5Code. For example, {a=X, b=2} gives
	 * "a=x&b=2" plus the key. A null value is appended as "null", and an empty map hashes the key
	 * alone.
	 */
	public static String genSign(SortedMap<String, String> packageParams,
			String signKey) {
		StringBuilder kvs = new StringBuilder(StringUtil.emptyString());
		for (Map.Entry<String, String> entry : packageParams.entrySet()) {
			String k = entry.getKey();// key
			String v = entry.getValue();// value
			kvs.append(k).append("=").append(v).append("&");
		}
		String signString = kvs.length() > 0 ? kvs.substring(0,
				kvs.length() - 1) : kvs.toString();
		// Lowercasing happens before the key is added, so keys and values lose their case but
		// signKey keeps its own.
		signString = signString.toLowerCase();
		signString += signKey;
		return HashHelper.getMD5Code(signString);
	}

	public static PangDingOrderGood genPangDingFoods(String productId,
			String productName, double unitPrice, double buyNum) {
		PangDingOrderGood foods = new PangDingOrderGood();
		// Null ids and names pass through StringUtil.notNullString; price and quantity are copied
		// as given.
		foods.ProductId = StringUtil.notNullString(productId);
		foods.ProductName = StringUtil.notNullString(productName);
		foods.UnitPrice = unitPrice;
		foods.BuyNum = buyNum;
		return foods;
	}

	/**
	 * 判断是否微信条码
	 */
	public static boolean isWxBarcode(String text) {
		if (text == null)
			return false;
		// Trimming first lets a code with surrounding spaces from a scanner pass; only the length
		// and the first two characters are tested, e.g. an 18-character code starting "13" is
		// accepted.
		text = text.trim();
		if (text.length() == 0)
			return false;
		// 微信规则: 10-19开头，18或19位
		if (!((text.length() == 18 || text.length() == 19) && (text
				.startsWith("10")
				|| text.startsWith("11")
				|| text.startsWith("12")
				|| text.startsWith("13")
				|| text.startsWith("14")
				|| text.startsWith("15")
				|| text.startsWith("16")
				|| text.startsWith("17")
				|| text.startsWith("18") || text.startsWith("19"))))
			return false;
		return true;
	}

	/**
	 * 判断是否支付宝条码
	 */
	public static boolean isAliBarcode(String text) {
		// 支付宝规则: 25,26,27,28,29,30开头，长度16-24位
		if (text == null)
			return false;
		text = text.trim();
		if (text.length() == 0)
			return false;
		// Both rules must hold: a 16-character code starting "28" passes, while one starting "31"
		// or one 25 characters long fails.
		if (!(text.length() >= 16
				&& text.length() <= 24
				&& (text.startsWith("25") || text.startsWith("26")
						|| text.startsWith("27") || text.startsWith("28")
						|| text.startsWith("29") || text.startsWith("30"))))
			return false;
		return true;
	}

	/**
	 * 判断银联条码
	 */
	public static boolean isUnionBarcode(String text) {
		if (text == null)
			return false;
		// There is no length rule here; any trimmed text starting "62", even "62" by itself, is
		// accepted.
		text = text.trim();
		if (text.length() == 0)
			return false;
		// 银联规则：62开头
		if (text.startsWith("62"))
			return true;
		return false;
	}
}
