/*
 * Holds the three parts of a route request: a target class name, a Bundle of parameters and a
 * listener object, set by the constructor and then read or replaced through accessors. Every
 * getter and setter first asks InstrumentAPI.support whether the static $surgeonFlag handles that
 * method's own id string. If it does, the call goes to surgeon$dispatch with this (plus the new
 * value for setters) and that result is returned. Otherwise the field is read or written directly.
 * Setters return this, so calls chain, e.g. new LinksPostcard(name, bundle, null).setListener(l).
 */
package com.r2.diablo.base.links;

import android.os.Bundle;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * 用于封装路由时对应的参数
 */
public class LinksPostcard {
    // 路由时的参数
    private Bundle param;
    // 目标类名称
    private String targetClassName;
    // 回调对象
    private Object listener;

    /**
     * 构造方法
     *
     * @param param           需要传递到目标界面的参数
     * @param targetClassName 目标界面的类名
     * @param listener        回调对象
     */
    public LinksPostcard(String targetClassName, Bundle param, Object listener) {
        // Values are stored exactly as given with no checks, so a null Bundle or listener stays
        // null until a setter replaces it; note the class name comes first in the argument order.
        this.targetClassName = targetClassName;
        this.param = param;
        this.listener = listener;
    }

    /**
     * @return 获取回调者
     */
    public Object getListener() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1075913787")) {
            // No cast is needed here because the getter's return type is Object, so any dispatched
            // result passes straight through.
            return surgeon.surgeon$dispatch("1075913787", new Object[]{this});
        }

        return listener;
    }

    /**
     * @return 获取参数Bundle
     */
    public Bundle getParam() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-9804234")) {
            return (Bundle) surgeon.surgeon$dispatch("-9804234", new Object[]{this});
        }

        return param;
    }

    /**
     * @return 获取目标类名
     */
    public String getTargetClassName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2130887155")) {
            return (String) surgeon.surgeon$dispatch("2130887155", new Object[]{this});
        }

        return targetClassName;
    }

    /**
     * 设置回调对象
     */
    public LinksPostcard setListener(Object object) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-388309756")) {
            // The dispatched result is cast to LinksPostcard and returned in place of this, so a
            // chain continues on whatever object the surgeon returns.
            return (LinksPostcard) surgeon.surgeon$dispatch("-388309756", new Object[]{this, object});
        }

        this.listener = object;
        return this;
    }

    /**
     * 设置要传递的参数信息
     */
    public LinksPostcard setParam(Bundle param) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1024209781")) {
            return (LinksPostcard) surgeon.surgeon$dispatch("1024209781", new Object[]{this, param});
        }

        this.param = param;
        return this;
    }

    /**
     * 设置目标类的字符串类名
     */
    public LinksPostcard setTargetClassName(String s_name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1486877176")) {
            return (LinksPostcard) surgeon.surgeon$dispatch("-1486877176", new Object[]{this, s_name});
        }

        this.targetClassName = s_name;
        return this;
    }

    /**
     * One static field serves every instance, so the interception check in each accessor applies
     * to all postcards at once; transient keeps it out of Java serialization.
     */
    private static transient ISurgeon $surgeonFlag;
}
