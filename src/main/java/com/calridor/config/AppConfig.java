/*
 * Holds global static settings; version is sent as a request parameter by NetworkController.
 */
package com.calridor.config;

public final class AppConfig {

    public static String appName = "";
    
    public static String version = "1.0.0";
    
    public static boolean enabled = true;
}
