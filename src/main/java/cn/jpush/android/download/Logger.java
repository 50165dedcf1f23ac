/*
 * Gates Android log output behind two PushService fields: a global enable flag and a minimum
 * priority. Each write method returns at once when logEnabled is false. Otherwise it compares its
 * fixed Log priority with logLevel and writes under one shared tag, joining the caller's tag and
 * message with a separator. Those constant strings are unmasked once when the class loads, and the
 * no-argument methods have empty bodies.
 */
package cn.jpush.android.download;

import android.util.Log;

import cn.jpush.android.service.PushService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class Logger {

	// Masked strings, unmasked once at class load: tag, separator, date format.
	private final static String[] STRINGS = { unmask(""), unmask(""),
			unmask("") };

	/**
	 * Every Log call passes this as the Android tag, so the caller's own tag appears only inside
	 * the message text.
	 */
	private final static String TAG = STRINGS[0];

	private final static SimpleDateFormat sdf = new SimpleDateFormat(
			STRINGS[2]);

	private static ArrayList<String> log = new ArrayList<String>();

	/**
	 * Character i is XORed with one of five fixed values picked by i mod 5. Because XOR is its own
	 * inverse, applying the same step twice restores the input. The result is interned, so equal
	 * strings share one instance.
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 46;
				break;
			case 1:
				mask = 106;
				break;
			case 2:
				mask = 27;
				break;
			case 3:
				mask = 16;
				break;
			default:
				mask = 43;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public static void initialize() {
	}

	public static void start() {
	}

	public static void resume() {
	}

	public static void pause() {
	}

	public static void stop() {
	}

	public static void shutdown() {
	}

	public static void flush() {
	}

	public static void reset() {
	}

	public static void clear() {
	}

	public static void debug() {
	}

	public static void trace() {
	}

	public static void dump() {
	}

	public static void report() {
	}

	public static void verbose(String tag, String message) {
		if (!PushService.logEnabled) {
			return;
		}

		if (isLoggable(Log.VERBOSE)) {
			Log.v(TAG, tag + STRINGS[1] + message);
		}
	}

	public static void debug(String tag, String message) {
		if (!PushService.logEnabled) {
			return;
		}

		if (isLoggable(Log.DEBUG)) {
			Log.d(TAG, tag + STRINGS[1] + message);
		}
	}

	public static void info(String tag, String message) {
		if (!PushService.logEnabled) {
			return;
		}

		if (isLoggable(Log.INFO)) {
			Log.i(TAG, tag + STRINGS[1] + message);
		}
	}

	public static void warn(String tag, String message, Throwable e) {
		if (!PushService.logEnabled) {
			return;
		}

		if (isLoggable(Log.WARN)) {
			Log.w(TAG, tag + STRINGS[1] + message, e);
		}
	}

	public static void warnMessage(String tag, String message) {
		if (!PushService.logEnabled) {
			return;
		}

		if (isLoggable(Log.WARN)) {
			Log.w(TAG, tag + STRINGS[1] + message);
		}
	}

	public static void error(String tag, String message, Throwable e) {
		if (!PushService.logEnabled) {
			return;
		}

		if (isLoggable(Log.ERROR)) {
			Log.e(TAG, tag + STRINGS[1] + message, e);
		}
	}

	public static void errorMessage(String tag, String message) {
		if (!PushService.logEnabled) {
			return;
		}

		if (isLoggable(Log.ERROR)) {
			Log.e(TAG, tag + STRINGS[1] + message);
		}
	}

	/**
	 * 判断该log是否应该输出，true输出，false:不输出
	 */
	private static boolean isLoggable(int priority) {
		// Android priorities rise from VERBOSE (2) to ERROR (6). With logLevel set to Log.INFO
		// (4), info, warn and error calls print, while verbose and debug return silently.
		return priority >= PushService.logLevel;
	}
}
