/*
 * Static front for logging calls: each method passes tag, message and arguments to the ILogger
 * installed by setLogger, and drops the call when none is set. The logger is held in a volatile
 * field, so a logger set on one thread is seen by logging calls on other threads. Each public
 * method first defers to $surgeonFlag when InstrumentAPI.support accepts its id.
 */
package cn.selberix.ieu.member.base.tools.log;

import cn.selberix.ieu.member.base.export.dependencies.ILogger;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * 日志代理
 */
public final class LogProxy {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Null until setLogger runs; passing null to setLogger turns logging off again.
     */
    private static volatile ILogger proxy;

    /**
     * 设置日志代理
     *
     * @param logger ILogger
     */
    public static void setLogger(ILogger logger) {
        if (InstrumentAPI.support($surgeonFlag, "304455545")) {
            $surgeonFlag.surgeon$dispatch("304455545", new Object[]{logger});
        } else {
            proxy = logger;
        }
    }

    /**
     * Arguments are passed on unformatted; any formatting is left to the installed logger.
     */
    public static void d(String tag, String msg, Object... args) {
        if (InstrumentAPI.support($surgeonFlag, "960095470")) {
            $surgeonFlag.surgeon$dispatch("960095470", new Object[]{tag, msg, args});
        } else {
            // Reading the field once into a local keeps the null check and the call on the same
            // logger, even if setLogger runs in between.
            ILogger logger = proxy;
            if (logger != null) {
                logger.d(tag, msg, args);
            }
        }
    }

    public static void e(String tag, String msg, Object... args) {
        if (InstrumentAPI.support($surgeonFlag, "1240445359")) {
            $surgeonFlag.surgeon$dispatch("1240445359", new Object[]{tag, msg, args});
        } else {
            ILogger logger = proxy;
            if (logger != null) {
                logger.e(tag, msg, args);
            }
        }
    }

    public static void i(String tag, String msg, Object... args) {
        if (InstrumentAPI.support($surgeonFlag, "-1933122381")) {
            $surgeonFlag.surgeon$dispatch("-1933122381", new Object[]{tag, msg, args});
        } else {
            ILogger logger = proxy;
            if (logger != null) {
                logger.i(tag, msg, args);
            }
        }
    }

    public static void v(String tag, String msg, Object... args) {
        if (InstrumentAPI.support($surgeonFlag, "1711426176")) {
            $surgeonFlag.surgeon$dispatch("1711426176", new Object[]{tag, msg, args});
        } else {
            ILogger logger = proxy;
            if (logger != null) {
                logger.v(tag, msg, args);
            }
        }
    }

    public static void w(String tag, String msg, Object... args) {
        if (InstrumentAPI.support($surgeonFlag, "1991776065")) {
            $surgeonFlag.surgeon$dispatch("1991776065", new Object[]{tag, msg, args});
        } else {
            ILogger logger = proxy;
            if (logger != null) {
                logger.w(tag, msg, args);
            }
        }
    }

    /**
     * Overload taking a Throwable instead of format arguments. An e call with exactly a tag, a
     * message and a Throwable resolves to this method rather than the varargs form at compile
     * time.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (InstrumentAPI.support($surgeonFlag, "-1716915469")) {
            $surgeonFlag.surgeon$dispatch("-1716915469", new Object[]{tag, msg, tr});
        } else {
            ILogger logger = proxy;
            if (logger != null) {
                logger.e(tag, msg, tr);
            }
        }
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private LogProxy() {

    }
}
