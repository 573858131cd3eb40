/*
 * Holds server addresses; the API URL is built from HOST and rebuilt by setHost.
 */
package com.tormevex.appupdate;

public class URLS {
    public static String HOST = "http://api.example/";

    public static final String projectName = "tataeraapi";

    public static String TATAERAAPI_URL = HOST + projectName + "/api.s?";

    public static void setHost(String host) {
        URLS.HOST = host;
        URLS.TATAERAAPI_URL = HOST + projectName + "/api.s?";
    }

    //上传
    public static final String FILEUPLOAD_URL = "http://files.example/filesystem/file.s";

    //图片
    public static final String IMG_HOST_URL = "http://images.example/is/image.s?imageId=";
}
