/*
 * Stores strings in SharedPreferences chosen by the tag plus the environment's type, app key and
 * the logged-in user id. Each method looks the preferences up again on every call, and writes are
 * saved synchronously with commit.
 */
package cn.selberix.ieu.member.impl;

import android.content.Context;
import android.content.SharedPreferences;

import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.dependencies.ILocalPersistence;

import com.taobao.login4android.Login;

public class DefaultLocalPersistence implements ILocalPersistence {

    private final Env env;

    public DefaultLocalPersistence(Env env) {
        this.env = env;
    }

    @Override
    public boolean delete(String tag, String key) {
        // Login.getUserId() is read on every call, so the lookup follows whichever user is logged
        // in at that moment rather than the one at construction.
        SharedPreferences sp = env.
                getSharedPreferences(tag, env.envType, env.mTopAppKey, Login.getUserId(), Context.MODE_PRIVATE);
        return sp.edit().remove(key).commit();
    }

    @Override
    public String getString(String tag, String key, String defVal) {
        SharedPreferences sp = env.
                getSharedPreferences(tag, env.envType, env.mTopAppKey, Login.getUserId(), Context.MODE_PRIVATE);
        return sp.getString(key, defVal);
    }

    @Override
    public boolean putString(String tag, String key, String value) {
        SharedPreferences sp = env.
                getSharedPreferences(tag, env.envType, env.mTopAppKey, Login.getUserId(), Context.MODE_PRIVATE);
        return sp.edit().putString(key, value).commit();
    }
}
