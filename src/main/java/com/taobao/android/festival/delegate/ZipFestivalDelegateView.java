/*
 * Drives a set of ZipSingleFestivalDetegateView children from one configured zip of images. A
 * static record, saved as JSON under "downloaded_zips", maps each zip key to the URL last
 * downloaded with results. refreshView compares that record with the URL now configured for
 * moduleName/zipKey. When they match, it reads the extracted files and gives each child the path
 * for its fileName; otherwise it starts a ZipDownloadTask. A download with results updates and
 * saves the record and then calls refreshView again, which now takes the matching path; children
 * fall back to their defaults when no URL is configured.
 */
package com.taobao.android.festival.delegate;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.android.festival.FestivalMgr;
import com.taobao.android.festival.core.AFestivalDataPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * zip的图片代理，支持以下功能：
 * 1、本地默认 图片或 颜色
 * 2、下载zip包，然后遍历zip中文件来更新子类界面
 */
public class ZipFestivalDelegateView implements IFestivalDelegateView {

    public static final String TAG = "festival.ZipSingelView";

    List<ZipSingleFestivalDetegateView> zipCommonDelegateViews;
    String zipKey;
    public String moduleName;
    Map<String, String> downloadImgs;

    /**
     * Shared by all instances and loaded once when the class initializes; null until the first
     * record exists.
     */
    static Map<String, String> downloadRecords;

    static {
        String saved = AFestivalDataPreference.getString("downloaded_zips");
        if(!TextUtils.isEmpty(saved)){
            downloadRecords = (Map) JSON.parse(saved);
        }
    }
    public ZipFestivalDelegateView(List<ZipSingleFestivalDetegateView> list, String moduleName, String zipKey){
        this.zipCommonDelegateViews = list;
        this.moduleName = moduleName;
        this.zipKey = zipKey;
    }

    /**
     * The callback runs on the main thread; a null or empty map leaves the record unchanged and
     * updates no child.
     */
    private void download(String url){
        if(TextUtils.isEmpty(url)){
            return;
        }
        ZipDownloadTask task = new ZipDownloadTask(new ZipDownloadTask.ZipDownloadCallback() {
            @Override
            public void onFinish(Map<String, String> imgs) {
                downloadImgs = imgs;
                if(imgs != null && imgs.size() > 0){
                    if(downloadRecords == null){
                        downloadRecords = new HashMap<>();
                    }
                    // Recording before refreshing lets the nested refreshView see equal old and
                    // new URLs, so it reads the files from disk instead of downloading again.
                    downloadRecords.put(zipKey,url);
                    AFestivalDataPreference.putString("downloaded_zips", JSON.toJSONString(downloadRecords));
                    refreshView();
                }
            }
        });
        task.execute(url);
    }
    @Override
    public boolean checkValid() {
        // checkValid also drops invalid children by replacing the list with a filtered copy;
        // refreshView does not call it.
        if(zipCommonDelegateViews == null || zipCommonDelegateViews.isEmpty() || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(zipKey)){
            Log.i(TAG,"delegate info should not be empty");
            return false;
        }
        List<ZipSingleFestivalDetegateView> validList = new ArrayList<>();
        for (ZipSingleFestivalDetegateView detegateView : zipCommonDelegateViews) {
            if (detegateView.checkValid()) {
                validList.add(detegateView);
            }
        }
        zipCommonDelegateViews = validList;
        if (zipCommonDelegateViews.isEmpty()) {
            Log.i(TAG,"no valid ZipSingleFestivalDetegateView");
            return false;
        }
        return true;
    }


    @Override
    public void refreshView() {
        String oldZipUrl;
        // With no record, oldZipUrl is "", so any configured URL differs and leads to a download.
        if(downloadRecords == null){
            oldZipUrl = "";
        } else {
            oldZipUrl = downloadRecords.get(zipKey);
        }
        String newZipUrl = FestivalMgr.getInstance().getString(moduleName,zipKey);
        if(TextUtils.equals(oldZipUrl, newZipUrl)){
            if(zipCommonDelegateViews == null || zipCommonDelegateViews.isEmpty()){
                return;
            }
            // Same URL: the files should already be extracted; if the directory is gone or empty,
            // the zip is downloaded again.
            downloadImgs = ZipDownloadTask.getDownloadedFiles(newZipUrl);
            if(downloadImgs != null && !downloadImgs.isEmpty()){
                for (ZipSingleFestivalDetegateView single : zipCommonDelegateViews){
                    // A child whose fileName is not in the zip receives null and shows its
                    // default.
                    single.refreshView(downloadImgs.get(single.fileName));
                }
                // The map is dropped after use, and the next refresh lists the directory again.
                downloadImgs.clear();
            } else if(!TextUtils.isEmpty(newZipUrl)){
                download(newZipUrl);
            } else {
                for (ZipSingleFestivalDetegateView single : zipCommonDelegateViews){
                    single.setDefault();
                }
            }
        } else {
            // Different URL: the new zip is fetched, and children keep their current look until it
            // finishes.
            if(!TextUtils.isEmpty(newZipUrl)){
                download(newZipUrl);
            } else {
                for (ZipSingleFestivalDetegateView single : zipCommonDelegateViews){
                    single.setDefault();
                }
            }
        }
    }
}
