/*
 * Downloads a zip archive in the background, saves and unzips it through AFestivalDataPreference,
 * and reports a map from each extracted file name to its absolute path. A static flag lets only
 * one task download at a time. A task that loses that race does nothing and reports a null map.
 * getDownloadedFiles lists the same extracted directory for a zip fetched earlier, without any
 * network work.
 */
package com.taobao.android.festival.delegate;

import android.os.AsyncTask;
import android.text.TextUtils;

import anetwork.channel.entity.e_2;

import com.taobao.android.festival.core.AFestivalDataPreference;
import com.taobao.tao.Globals;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import r.l_2;
import anetwork.channel.Response;

import w.a_2;

/**
 * 下载zip图片包并解压，回调解压后的文件名到文件路径的映射
 */
class ZipDownloadTask extends AsyncTask<String, Void, Void> {
    /**
     * Called from onPostExecute, on the main thread, with fileMap, which may be null.
     */
    ZipDownloadCallback listener;
    /**
     * Stays null unless the download, the unzip and the directory listing all succeed.
     */
    Map<String, String> fileMap;
    /**
     * Shared by every task in the process; only the task that set it clears it.
     */
    static AtomicBoolean downloading = new AtomicBoolean(false);
    /**
     * True only for the task that won compareAndSet, so a task that returned early cannot clear
     * another task's flag.
     */
    private boolean acquired;

    ZipDownloadTask(ZipDownloadCallback callback){
        this.listener = callback;
    }

    private static Map<String, String> collectFiles(String path){
        // The extraction directory is the saved file path without its extension, e.g.
        // ".../abc.zip" becomes ".../abc".
        int index = path.lastIndexOf(".");
        String dirPath = path.substring(0, index);
        File file = AFestivalDataPreference.getDirFile(dirPath);
        if (file == null) {
            return null;
        }
        File[] files = file.listFiles();
        // An empty or unlistable directory is deleted and reported as null, so callers treat the
        // zip as not downloaded.
        if(files == null || files.length < 1){
            AFestivalDataPreference.deleteFile(dirPath);
            return null;
        }
        Map<String, String> map = new HashMap<>(files.length);
        for (File singleFile : files) {
            // Keys are bare names of the top-level entries only; a subdirectory appears as one
            // entry.
            map.put(singleFile.getName(), singleFile.getAbsolutePath());
        }
        return map;
    }

    static Map<String, String> getDownloadedFiles(String zipUrl){
        String file = AFestivalDataPreference.getLocalFilePath(zipUrl);
        if(TextUtils.isEmpty(file)){
            return null;
        }
        return collectFiles(file);
    }

    @Override
    protected Void doInBackground(String... zipUrls) {
        // 同一时间只允许一个下载任务
        if(!downloading.compareAndSet(false,true)){
            return null;
        }
        acquired = true;
        // These early returns come after the flag is taken, so onPostExecute still releases it.
        if(zipUrls == null || zipUrls.length < 1){
            return null;
        }
        String zipUrl = zipUrls[0];
        if(TextUtils.isEmpty(zipUrl)){
            return null;
        }
        if(TextUtils.isEmpty(zipUrl)){
            return null;
        }
        String filePath = AFestivalDataPreference.getLocalFilePath(zipUrl);
        if(TextUtils.isEmpty(filePath)){
            return null;
        }
        try{
            a_2 httpClient = new a_2(Globals.getApplication());
            l_2 request = new e_2(zipUrl);
            request.f(true);
            Response response = httpClient.c(request,null);
            // Only a 200 status with a non-empty body is saved; any other outcome leaves fileMap
            // null.
            if(response.getStatusCode() == HttpURLConnection.HTTP_OK){
                if(response.getBytedata() != null && response.getBytedata().length > 0){
                    AFestivalDataPreference.saveFile(filePath,response.getBytedata());
                    boolean unzipSucc = AFestivalDataPreference.unzip(filePath);
                    if(unzipSucc){
                        // The archive is removed after a successful unzip, leaving only the
                        // extracted directory that collectFiles and getDownloadedFiles read.
                        AFestivalDataPreference.deleteFile(filePath);
                        fileMap = collectFiles(filePath);
                    }
                }
            }
        } catch (Throwable e){
            // Errors from the request, the save or the unzip end here and are reported as a null
            // map.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Releasing before the callback lets a download started from onFinish take the flag.
        if (acquired) {
            downloading.set(false);
        }
        super.onPostExecute(aVoid);
        if(listener != null){
            listener.onFinish(fileMap);
        }
    }

    interface ZipDownloadCallback {
        void onFinish(Map<String,String> filePathMap);
    }
}
