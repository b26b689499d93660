/*
 * Reads typed values out of a held Bundle leniently, converting between stored types instead of
 * failing. Each getter accepts the matching type or a String it can parse, and otherwise returns
 * the caller's default. The one-argument overloads pass false, 0 or null as that default. Every
 * getter checks the Bundle for null first, so after setBundle(null) they return defaults rather
 * than throw.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

public class BundleWrapper {
    private Bundle bundle = new Bundle();

    public boolean getBoolean(String key, boolean defaultValue){
        if(bundle!=null){
            Object o = bundle.get(key);
            if(o instanceof Boolean){
                defaultValue = (Boolean) o;
            }else if(o instanceof String){
                String s = (String) o;
                // Strings match case-insensitively, so "TRUE" gives true; any other text, such as
                // "1" or "yes", keeps the default.
                if("true".equals(s.toLowerCase())){
                    defaultValue = true;
                }else if("false".equals(s.toLowerCase())){
                    defaultValue = false;
                }
            }
        }
        return defaultValue;
    }

    public int getInt(String key,int defaultValue){
        if(bundle!=null){
            Object o = bundle.get(key);
            if(o instanceof Number){
                // Any numeric type is narrowed by intValue, so a Double 3.9 gives 3 and a Long
                // beyond int range wraps.
                return ((Number) o).intValue();
            }else if(o instanceof String){
                String s = (String) o;
                if(!TextUtils.isEmpty(s)){
                    try{
                        // Only plain integer text parses: "42" gives 42, while "4.2" or " 42"
                        // throws and the default is kept.
                        defaultValue = Integer.parseInt(s);
                    }catch (Exception e){
                        // not a number, keep the default value
                    }
                }
            }
        }
        return defaultValue;
    }

    public long getLong(String key,long defaultValue){
        if(bundle!=null){
            Object o = bundle.get(key);
            if(o instanceof Number){
                return ((Number) o).longValue();
            }else if(o instanceof String){
                String s = (String) o;
                if(!TextUtils.isEmpty(s)){
                    try{
                        defaultValue = Long.parseLong(s);
                    }catch (Exception e){
                        // not a number, keep the default value
                    }
                }
            }
        }
        return defaultValue;
    }

    /**
     * Any Throwable from the lookup is logged at debug level and turned into null, the same result
     * as a missing key.
     */
    public <T extends Parcelable> T getParcelable(String key){
        if(bundle!=null){
            try{
                return bundle.getParcelable(key);
            }catch (Throwable e){
                Log.d("BundleWrapper",e.getMessage());
            }
        }
        return null;
    }

    public String getString(String key, String defaultValue) {
        if(bundle!=null){
            Object o = bundle.get(key);
            if(o!=null){
                if(o instanceof String){
                    return (String) o;
                }else{
                    // Non-String values are rendered with toString, so an Integer 5 gives "5" and
                    // a Boolean true gives "true".
                    return o.toString();
                }
            }
        }
        return defaultValue;
    }

    public boolean getBoolean(String key){
        return getBoolean(key,false);
    }

    public int getInt(String key){
        return getInt(key,0);
    }

    public long getLong(String key){
        return getLong(key,0);
    }

    /**
     * Returns the held Bundle itself, so values put into it are seen by later getter calls.
     */
    public Bundle getBundle() {
        return bundle;
    }

    public String getString(String key) {
        return getString(key,null);
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public String toString() {
        return bundle==null ? null : bundle.toString();
    }
}
