package com.synotix.logutils;

/**
 * Log类型
 */
public enum LogType {
	
	/** Verbose 类型 */
	Verbose,
	/** Debug 类型 */
	Debug,
	/** Info 类型 */
	Info,
	/** Warn 类型 */
	Warn,
	/** Error 类型 */
	Error,
	/** wtf 类型 */
	Wtf;

}
