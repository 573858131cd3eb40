/*
 * Checks the server for a new app version, and remembers the day an update prompt was shown.
 * listAppUpdate returns early if there is no network. Otherwise it posts a form-encoded request to
 * the update handler in a DownloadTask, and reports either the first AppUpdate parsed from the
 * reply or a failure to the listener. setShowUpdateToday saves today's date and isShowUpdateToday
 * compares that date with today.
 */
package com.tormevex.appupdate;

import com.tormevex.base.ETApplication;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.DownloadTask;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.HttpTaskListener;
import com.tormevex.base.http.ResponseObject;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.AsyncTasks;
import com.tormevex.base.util.ListUtil;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.base.util.XiaoYouLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class AppUpdateDataMan extends SuperDataMan {

    private static AppUpdateDataMan appUpdateDataMan;

    public synchronized static AppUpdateDataMan getAppUpdateDataMan() {
        if (appUpdateDataMan == null) {
            appUpdateDataMan = new AppUpdateDataMan();
        }
        return appUpdateDataMan;
    }

    private AppUpdateDataMan() {
        super();
    }

    public void listAppUpdate(final HttpModuleHandleListener listener) {

        // URLS here is the class in this package, so a call to setHost changes the target.
        String url = URLS.TATAERAAPI_URL + "h=" + UserConfig.APP_UPDATE_HANDLER;

        // With no network, fails at once with empty strings and sends nothing.
        if (!AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            listener.onFail("", "");
            return;
        }

        XiaoYouLog.d("request url:" + url);

        final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Form fields come from fullRequestParams.
        fullRequestParams(pairs);
        try {
            HttpPost http = new HttpPost(url);
            http.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // Building the entity can throw, and the catch below turns that into a failure
            // callback.
            http.setEntity(new UrlEncodedFormEntity(pairs));
            DownloadTask downloadTask = new DownloadTask(new HttpTaskListener() {
                @Override
                public void onSuccess(String url, ResponseObject responseObject) {
                    // Code 0 means success; any other code passes the server message and the URL
                    // to onFail.
                    int code = responseObject.getCode();
                    if (code == 0) {
                        //all info in contents.
                        List<Map<String, Object>> contents = responseObject.getContents();
                        if (!ListUtil.isEmpty(contents)) {
                            if (listener != null) {
                                // Wraps contents in a one-entry map under the key datas and takes
                                // element 0, so any entries after the first are ignored.
                                listener.onComplete("", ReflectionUtil.fillMapByReflect(AppUpdate.class, Collections.singletonMap("datas", contents)).get(0));
                            }
                        } else {
                            listener.onFail("", "");
                        }
                    } else {
                        listener.onFail(responseObject.getMsg(), url);
                    }
                }

                @Override
                public void onFail(Exception e, String msg) {
                    listener.onFail("", "");
                }

                @Override
                public void onPreExecute() {
                }

            });
            AsyncTasks.safeExecuteOnExecutor(downloadTask, http);
        } catch (Exception e) {
            XiaoYouLog.d("fail to fetch data: ", e);
            listener.onFail(url, e.getMessage());
        }
    }


    /**
     * 一天只提示一次版本更新
     */
    public boolean isShowUpdateToday() {
        // True only when the date saved by setShowUpdateToday equals today's date as formatted by
        // TimeUtil.getDate, so a new day makes it false again.
        String date = TimeUtil.getDate(System.currentTimeMillis());
        String shownDate = getPref("config_update_today", "");
        return shownDate.equals(date);
    }

    public void setShowUpdateToday() {
        // Overwrites any earlier date, so only the latest day is kept.
        savePref("config_update_today", TimeUtil.getDate(System.currentTimeMillis()));
    }
}
