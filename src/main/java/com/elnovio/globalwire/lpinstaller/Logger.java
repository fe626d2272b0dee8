/*
 * Wraps a Gradle logger so every message is prefixed with the current time and a bracketed level
 * tag, then sent to the matching Gradle level. The warn method is the exception: it logs at
 * Gradle's lifecycle level.
 */
package com.elnovio.globalwire.lpinstaller;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility to print log details with timestamp
 */
public class Logger {
	
	private org.gradle.api.logging.Logger gradleLogger;
	
	public Logger(org.gradle.api.logging.Logger logger){
		this.gradleLogger = logger;
	}
	
	private String getCurrentTime (){
		// A new formatter is built on each call. The pattern has month, day and 24-hour time but
		// no year.
		DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date);
	}
	
	public void error(String text, Object e){
		gradleLogger.error(getCurrentTime() + " [ERROR] " + text, e);
	}
	
	public void error(String text){
		gradleLogger.error(getCurrentTime() + " [ERROR] " + text);
	}
	
	public void quiet(String text){
		gradleLogger.quiet(getCurrentTime() + " [QUIET] " + text);
	}
	
	public void warn(String text){
		// The [WARN] tag is printed, but the call goes to lifecycle, so these lines appear
		// whenever lifecycle output does.
		gradleLogger.lifecycle(getCurrentTime() + " [WARN] " + text);
	}
	
	public void lifecycle(String text){
		gradleLogger.lifecycle(getCurrentTime() + " [LIFECYCLE] " + text);
	}
	
	public void info(String text){
		gradleLogger.info(getCurrentTime() + " [INFO] " + text);
	}
	
	public void debug(String text){
		gradleLogger.debug(getCurrentTime() + " [DEBUG] " + text);
	}
	
	

}
