/*
 * Holds an application's name, code and version, stored as given in the constructor, nulls
 * included, and read only through getters.
 */
package com.elnovio.globalwire.lpinstaller.utils;

public class ProductInfo {
		 
	 	private String appName;
	    private String appCode;
	    private String appVersion;	    
	 
	    public ProductInfo(String appName, String appCode, String appVersion) {
	        this.appName = appName;
	        this.appCode = appCode;
	        this.appVersion = appVersion;	        
	    }

		public String getAppCode() {
			return appCode;
		}

		public String getAppVersion() {
			return appVersion;
		}

		public String getAppName() {
			return appName;
		}
}
