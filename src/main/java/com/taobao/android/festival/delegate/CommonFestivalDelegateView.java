/*
 * Applies one festival-configured setting to a single Android view, chosen by type: background
 * color, background image, text size, text color or hint color. refreshView first validates the
 * delegate. It then reads the value for moduleName/key from FestivalMgr, passing the parsed
 * defaultValue as the fallback for the color and size types. Background images go through
 * download, which either hands the URL to a TUrlImageView or fetches it with Phenix and sets it as
 * the background. When no URL is configured, or the Phenix fetch fails, setDefault applies the
 * local default color or default image URL.
 */
package com.taobao.android.festival.delegate;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.festival.FestivalMgr;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 单个view的代理
 * 支持：
 * 1、背景颜色、在线加载的背景图片、文字大小、文字颜色及提示文字颜色
 * 2、本地默认 图片或 颜色
 */
public class CommonFestivalDelegateView implements IFestivalDelegateView {

    /**
     * Values for type, selecting which view property refreshView updates; any other value falls
     * into the empty default branch of its switch.
     */
    public static final int TYPE_BG_COLOR = 1;
    public static final int TYPE_BG_IMG = 2;
    public static final int TYPE_TEXT_SIZE = 3;
    public static final int TYPE_TEXT_COLOR = 4;
    public static final int TYPE_TEXT_HINT_COLOR = 5;

    /**
     * Values for defaultValueType; setDefault treats anything below 1 as a color and ignores
     * anything above 2.
     */
    public static final int DEFAULT_TYPE_IMG_COLOR = 1;
    public static final int DEFAULT_TYPE_IMG_URL = 2;

    public static final String TAG = "festival.CommonView";

    View view;
    String key;
    int type;
    String defaultValue;//默认值根据type来解释
    int defaultValueType;//默认值类型
    public String moduleName;

    public CommonFestivalDelegateView(View view, String moduleName, String key, int type, String defaultValue, int defaultValueType){
        this.view = view;
        this.moduleName = moduleName;
        this.key = key;
        this.type = type;
        this.defaultValue = defaultValue;
        this.defaultValueType = defaultValueType;
    }

    /**
     * isDefault marks a fetch of the default image itself, so a failure there does not call
     * setDefault again and fetch the same default in a loop.
     */
    private void download(String imgUrl, final boolean isDefault){
        if(TextUtils.isEmpty(imgUrl)){
            return;
        }
        // A TUrlImageView loads the URL as its own image content, so no success or failure
        // listener, and no default fallback, runs on this path.
        if(view instanceof TUrlImageView){
            ((TUrlImageView)view).setImageUrl(imgUrl);
        } else {
            Phenix.instance().load(imgUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    BitmapDrawable bitmap = event.getDrawable();
                    if(bitmap != null){
                        try {
                            Bitmap bm = bitmap.getBitmap();
                            // Crops only when the bitmap is taller than the view, keeping the top
                            // rows that match the view's aspect ratio; e.g. a 1080x1920 bitmap in
                            // a 540x300 view keeps 1080*300/540 = 600 rows. A view width of 0
                            // throws here, and the catch below keeps the uncropped bitmap.
                            if(bm.getHeight() > view.getHeight()){
                                //按view的宽高比裁剪bitmap的高度
                                int croped = bm.getWidth() * view.getHeight()/view.getWidth();
                                if(croped < bm.getHeight()){
                                    bm = Bitmap.createBitmap(bm,0,0,bm.getWidth(),croped);
                                    bitmap = new BitmapDrawable(bm);
                                }
                            }
                        } catch (Throwable e){
                            e.printStackTrace();
                        }
                        // Runs even when cropping threw, and then sets the uncropped drawable.
                        view.setBackground(bitmap);
                    } else if(!isDefault) {
                        setDefault();
                    }
                    return false;
                }
            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    if(!isDefault) {
                        setDefault();
                    }
                    return false;
                }
            }).fetch();
        }
    }

    private void setDefault(){
        if(!TextUtils.isEmpty(defaultValue)){
            // A type of 0 or below becomes a color default; a type of 3 or more matches no case
            // and nothing is applied.
            int defautType = defaultValueType < DEFAULT_TYPE_IMG_COLOR ? DEFAULT_TYPE_IMG_COLOR : defaultValueType;
            switch (defautType){
                case DEFAULT_TYPE_IMG_URL:
                    download(defaultValue,true);
                    break;
                case DEFAULT_TYPE_IMG_COLOR:
                    try {
                        // A string that parseColor rejects is caught and leaves the background
                        // unchanged.
                        view.setBackgroundColor(Color.parseColor(defaultValue));
                    } catch (Throwable e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * 校验对象是否合法
     */
    @Override
    public boolean checkValid(){
        // Only these fields are checked; defaultValue may still be null or malformed and is only
        // parsed in refreshView.
        if(view == null || type < 0 || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(key)){
            Log.i(TAG,"delegate info should not be empty");
            return false;
        }
        return true;
    }

    /**
     * 刷新界面
     */
    @Override
    public void refreshView(){
        if(!checkValid()){
            return;
        }
        // Color.parseColor and Integer.valueOf run on defaultValue before the lookup, so a null or
        // malformed default such as "14sp" throws. The catch below then skips the update even when
        // FestivalMgr has a value.
        try {
            switch (type){
                case TYPE_BG_COLOR:
                    int color = FestivalMgr.getInstance().getColor(moduleName,key,Color.parseColor(defaultValue));
                    view.setBackgroundColor(color);
                    Log.d(TAG,"refresh delegate view color,module="+moduleName+", key="+key+", color="+color);
                    break;
                case TYPE_BG_IMG:
                    String url = FestivalMgr.getInstance().getString(moduleName,key);
                    if(TextUtils.isEmpty(url)){
                        setDefault();
                    } else {
                        Log.d(TAG,"refresh delegate view image,module="+moduleName+", key="+key+", imageUrl="+url);
                        download(url,false);
                    }
                    break;
                case TYPE_TEXT_SIZE:
                    // defaultValue must be an integer string such as "14"; the one-argument
                    // setTextSize takes the value in scaled pixels.
                    float textSize = FestivalMgr.getInstance().getTextSize(moduleName,key,Integer.valueOf(defaultValue));
                    if(view instanceof TextView){
                        ((TextView) view).setTextSize(textSize);
                    }
                    break;
                case TYPE_TEXT_COLOR:
                    int textColor = FestivalMgr.getInstance().getColor(moduleName,key,Color.parseColor(defaultValue));
                    if(view instanceof  TextView){
                        ((TextView) view).setTextColor(textColor);
                        // The cast expects a GradientDrawable background, which gets a 1 px stroke
                        // in the text color. Any other background type throws after the text color
                        // is already set, and the outer catch absorbs it.
                        GradientDrawable bg = (GradientDrawable) view.getBackground();
                        if(bg != null){
                            bg.setStroke(1,textColor);
                        }
                    }
                    break;
                case TYPE_TEXT_HINT_COLOR:
                    int hintColor = FestivalMgr.getInstance().getColor(moduleName,key,Color.parseColor(defaultValue));
                    if(view instanceof TextView){
                        ((TextView) view).setHintTextColor(hintColor);
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e){
            e.printStackTrace();
        }
    }
}
