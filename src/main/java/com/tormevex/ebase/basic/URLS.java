/*
 * Holds the base addresses for requests. TATAERAAPI_URL is built from HOST and projectName, and
 * setHost rebuilds it so both change together.
 */
package com.tormevex.ebase.basic;

public class URLS {

    public static final String FILESYSTEM_URL = "http://files.example/";
    public static final String FILEUPLOAD_URL = FILESYSTEM_URL + "filesystem/file.s";

    public final static String projectName = "tataeraapi";
    public static String HOST = "http://api.example/";
    public static String TATAERAAPI_URL = HOST + projectName + "/api.s?";

    public static void setHost(String host) {
        HOST = host;
        TATAERAAPI_URL = HOST + projectName + "/api.s?";
    }


}
