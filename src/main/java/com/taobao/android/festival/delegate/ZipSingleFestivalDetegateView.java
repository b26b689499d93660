/*
 * Shows one image from an extracted festival zip on a view, or a local default when none is
 * available. The parent ZipFestivalDelegateView calls refreshView(String) with the local path
 * found for fileName. A TUrlImageView receives that path as its image URL, and other views get the
 * decoded bitmap as their background. Without a path, setDefault applies defaultValue either as a
 * color string or as an image URL fetched with Phenix; the no-argument refreshView is empty, so
 * updates come only through these two methods.
 */
package com.taobao.android.festival.delegate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.Globals;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;

/**
 * zip单文件代理
 * 支持：
 * 1、本地默认 图片或 颜色
 * 2、下载图片，在ZipFestivalDelegateView 调用时，必须是下载好的图片地址
 */
public class ZipSingleFestivalDetegateView implements IFestivalDelegateView {

    /**
     * Values for defaultValueType; any other value makes setDefault do nothing, and checkValid
     * rejects values below 1 when a default is given.
     */
    public static final int TYPE_IMG_DEFAULT_COLOR = 1;
    public static final int TYPE_IMG_DEFAULT_URL = 2;

    public static final String TAG = "festival.ZipSingelView";
    View view;
    String defaultValue;//默认值
    int defaultValueType;//默认值类型
    /**
     * Matched against bare file names from the extracted zip, e.g. "banner.png".
     */
    String fileName;

    public ZipSingleFestivalDetegateView(View view, String fileName,String defaultValue, int defaultValueType){
        this.view = view;
        this.fileName = fileName;
        this.defaultValue = defaultValue;
        this.defaultValueType = defaultValueType;
    }

    /**
     * Only a success listener is registered, so a failed fetch leaves the background unchanged.
     */
    private void download(String url, final boolean isDefault){
        if(TextUtils.isEmpty(url)){
            return;
        }
        Phenix.instance().load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {

            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                BitmapDrawable bitmap = event.getDrawable();
                if(bitmap != null){
                    view.setBackground(bitmap);
                } else if(!isDefault) {
                    setDefault();
                }
                return false;
            }
        }).fetch();

    }

    @Override
    public boolean checkValid() {
        if(view == null || TextUtils.isEmpty(fileName)){
            Log.i(TAG,"delegate info should not be empty");
            return false;
        }
        // A non-empty default needs a type of 1 or more; an empty default passes with any type.
        if(!TextUtils.isEmpty(defaultValue) && defaultValueType < TYPE_IMG_DEFAULT_COLOR){
            Log.i(TAG,"delegate defaultValueType should > 0");
            return false;
        }
        return true;
    }

    public void refreshView(String imageValue){
        if(!TextUtils.isEmpty(imageValue)){
            if (view instanceof TUrlImageView) {
                ((TUrlImageView) view).setImageUrl(imageValue);
            } else {
                try{
                    File file=new File(imageValue);
                    // decodeFile returns null for an undecodable file, and the drawable is set
                    // anyway. Decoding runs on the calling thread, which is the main thread when
                    // reached through the zip download callback.
                    Bitmap bm= BitmapFactory.decodeFile(file.getAbsolutePath());
                    view.setBackground(new BitmapDrawable(Globals.getApplication().getResources(),bm));
                }catch (Exception e){

                }
            }
        } else {
            setDefault();
        }
    }

    @Override
    public void refreshView() {
    }

    public void setDefault(){
        if(!TextUtils.isEmpty(defaultValue)){
            switch (defaultValueType){
                case TYPE_IMG_DEFAULT_URL:
                    download(defaultValue,true);
                    break;
                case TYPE_IMG_DEFAULT_COLOR:
                    try {
                        view.setBackgroundColor(Color.parseColor(defaultValue));
                    } catch (Throwable e){}
                    break;
            }
        }
    }
}
