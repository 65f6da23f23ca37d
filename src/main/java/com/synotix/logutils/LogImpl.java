/*
 * Declares the printer contract that receives log calls together with the caller's stack frame.
 * Each of the six levels from v to wtf has two forms, one taking a single message object and one
 * taking a format string with arguments, and json takes a raw JSON string.
 */
package com.synotix.logutils;

/**
 * 打印器接口
 */
public interface LogImpl {
	
	public void v(StackTraceElement callSTE, Object msg);
	
	public void v(StackTraceElement callSTE, String format, Object ... args);
	
	public void d(StackTraceElement callSTE, Object msg);
	
	public void d(StackTraceElement callSTE, String format, Object ... args);
	
	public void i(StackTraceElement callSTE, Object msg);
	
	public void i(StackTraceElement callSTE, String format, Object ... args);
	
	public void w(StackTraceElement callSTE, Object msg);
	
	public void w(StackTraceElement callSTE, String format, Object ... args);
	
	public void e(StackTraceElement callSTE, Object msg);
	
	public void e(StackTraceElement callSTE, String format, Object ... args);
	
	public void wtf(StackTraceElement callSTE, Object msg);
	
	public void wtf(StackTraceElement callSTE, String format, Object ... args);
	
	public void json(StackTraceElement callSTE, String json);

}
