/*
 * Every public method gets the caller's stack frame from caller() and passes it with the message
 * to the AndroidLog printer in LOG. The printer takes the log tag from the frame's file name and
 * writes through android.util.Log at the priority that matches the method called. A Throwable
 * message is written with its full stack trace, and any other object is written through
 * String.valueOf. The format overload of e joins its arguments with spaces when the format is
 * empty and otherwise applies String.format.
 */
package com.synotix.logutils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具: 取调用处的栈帧, 以 "(File.java:line)" 为前缀交给 LogImpl 打印
 */
public final class LogUtil {

	private static final LogImpl LOG = new AndroidLog();

	public static void d(Object msg) {
		LOG.d(caller(), msg);
	}

	public static void i(Object msg) {
		LOG.i(caller(), msg);
	}

	public static void e(Object msg) {
		LOG.e(caller(), msg);
	}

	public static void e(String format, Object... args) {
		LOG.e(caller(), format, args);
	}

	/** 栈中第一个不属于LogUtil的帧, 即调用者 */
	private static StackTraceElement caller() {
		// The frames before the first LogUtil frame belong to the stack-walking call itself. For
		// example, in [..getStackTrace, LogUtil.caller, LogUtil.d, MainActivity.onCreate] the
		// first frame after the LogUtil run is MainActivity.onCreate, which is the one returned.
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		boolean inLogUtil = false;
		for (StackTraceElement ste : stack) {
			boolean isLogUtil = ste.getClassName().equals(LogUtil.class.getName());
			if (inLogUtil && !isLogUtil) {
				return ste;
			}
			// The flag stays set once a LogUtil frame has been seen, so nested LogUtil frames such
			// as caller and d are all skipped.
			inLogUtil |= isLogUtil;
		}
		// Reached only when no frame follows the LogUtil frames; the last frame of the stack is
		// used instead.
		return stack[stack.length - 1];
	}

	/** 基于android.util.Log的打印器 */
	private static class AndroidLog implements LogImpl {

		/** 按LogType的顺序 */
		private static final int[] PRIORITY = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.ASSERT};

		private void print(LogType type, StackTraceElement ste, Object msg) {
			// The ".java" suffix is cut from the file name, so "MainActivity.java" gives the tag
			// "MainActivity". The full class name is used when the frame has no file name.
			String tag = ste.getFileName() == null ? ste.getClassName() : ste.getFileName().replace(".java", "");
			String text = "(" + ste.getFileName() + ":" + ste.getLineNumber() + ") "
					+ (msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
			// PRIORITY is indexed by the LogType ordinal, so its order has to match the
			// declaration order of the LogType constants.
			Log.println(PRIORITY[type.ordinal()], tag, text);
		}

		/** 空格式时直接连接参数, 例如 e("", "IOException ...") */
		private String format(String format, Object... args) {
			// An empty or null format joins the arguments with single spaces, so e("", "code",
			// 404) logs "code 404".
			return TextUtils.isEmpty(format) ? TextUtils.join(" ", args) : String.format(format, args);
		}

		public void v(StackTraceElement ste, Object msg) { print(LogType.Verbose, ste, msg); }

		public void v(StackTraceElement ste, String format, Object... args) { print(LogType.Verbose, ste, format(format, args)); }

		public void d(StackTraceElement ste, Object msg) { print(LogType.Debug, ste, msg); }

		public void d(StackTraceElement ste, String format, Object... args) { print(LogType.Debug, ste, format(format, args)); }

		public void i(StackTraceElement ste, Object msg) { print(LogType.Info, ste, msg); }

		public void i(StackTraceElement ste, String format, Object... args) { print(LogType.Info, ste, format(format, args)); }

		public void w(StackTraceElement ste, Object msg) { print(LogType.Warn, ste, msg); }

		public void w(StackTraceElement ste, String format, Object... args) { print(LogType.Warn, ste, format(format, args)); }

		public void e(StackTraceElement ste, Object msg) { print(LogType.Error, ste, msg); }

		public void e(StackTraceElement ste, String format, Object... args) { print(LogType.Error, ste, format(format, args)); }

		public void wtf(StackTraceElement ste, Object msg) { print(LogType.Wtf, ste, msg); }

		public void wtf(StackTraceElement ste, String format, Object... args) { print(LogType.Wtf, ste, format(format, args)); }

		/**
		 * JSON text is logged unchanged at debug priority, with no reformatting.
		 */
		public void json(StackTraceElement ste, String json) { print(LogType.Debug, ste, json); }
	}
}
