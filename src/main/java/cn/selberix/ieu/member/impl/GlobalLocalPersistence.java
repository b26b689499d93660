/*
 * Stores strings in SharedPreferences selected only by the environment type and the tag, without
 * the user id or app key. Each call looks the preferences up anew, and writes go through commit,
 * which blocks and reports success as a boolean.
 */
package cn.selberix.ieu.member.impl;

import android.content.Context;
import android.content.SharedPreferences;

import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.dependencies.ILocalPersistence;

public class GlobalLocalPersistence implements ILocalPersistence {

    private final Env env;

    public GlobalLocalPersistence(Env env) {
        this.env = env;
    }

    @Override
    public boolean delete(String tag, String key) {
        SharedPreferences sp = env.
                getSharedPreferences(env.envType, tag, Context.MODE_PRIVATE);
        // commit() returns false when the change could not be written, and that result is passed
        // straight back to the caller.
        return sp.edit().remove(key).commit();
    }

    @Override
    public String getString(String tag, String key, String defVal) {
        SharedPreferences sp = env.
                getSharedPreferences(env.envType, tag, Context.MODE_PRIVATE);
        return sp.getString(key, defVal);
    }

    @Override
    public boolean putString(String tag, String key, String value) {
        SharedPreferences sp = env.
                getSharedPreferences(env.envType, tag, Context.MODE_PRIVATE);
        return sp.edit().putString(key, value).commit();
    }
}
