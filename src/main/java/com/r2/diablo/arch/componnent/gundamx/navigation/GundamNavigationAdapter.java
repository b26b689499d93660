/*
 * Adapts Navigation to URI prefixes. validUri accepts a URI whose scheme and host match any
 * prefix, and toPullUpUri rewrites http or https links under a prefix into that prefix's scheme.
 * unknownTarget opens a named class as a dialog fragment or a fragment through the
 * GundamxFramework environment. getUriPrefixs wraps the single getUriPrefix value in a list, and
 * validUri and toPullUpUri both read prefixes through it, so overriding it widens both. Subclasses
 * supply buildBrowserUrl for links that no prefix rewrites. Each method first delegates to
 * $surgeonFlag when InstrumentAPI reports support for its id, and returns that result instead.
 */
package com.r2.diablo.arch.componnent.gundamx.navigation;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.BaseDialogFragment;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import java.util.ArrayList;
import java.util.List;

import log.Logger3;

public abstract class GundamNavigationAdapter extends Navigation.NavigationAdapter {

    private static transient ISurgeon $surgeonFlag;

    @Override
    public Navigation.Action transformUnknownUri(Uri uri, Bundle args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1806543915")) {
            return (Navigation.Action) surgeon.surgeon$dispatch("1806543915", new Object[]{this, uri, args});
        }
        // Unknown URIs produce no action unless a subclass overrides this.
        return null;
    }

    @Override
    public Navigation.Action finalTransform(Navigation.Action origin) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "842226312")) {
            return (Navigation.Action) surgeon.surgeon$dispatch("842226312", new Object[]{this, origin});
        }
        return origin;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> getUriPrefixs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "677902310")) {
            return (List<String>) surgeon.surgeon$dispatch("677902310", new Object[]{this});
        }
        List<String> prefixes = new ArrayList<>();
        prefixes.add(getUriPrefix());
        return prefixes;
    }

    @Override
    public boolean validUri(Uri uri, Bundle args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "60731071")) {
            return (Boolean) surgeon.surgeon$dispatch("60731071", new Object[]{this, uri, args});
        }
        if (uri == null) {
            return false;
        }
        // Only scheme and host are compared, so paths are ignored, and TextUtils.equals counts two
        // nulls as equal.
        for (String uriPrefix : getUriPrefixs()) {
            String scheme = Uri.parse(uriPrefix).getScheme();
            String uriHost = Uri.parse(uriPrefix).getHost();
            if (TextUtils.equals(uri.getHost(), uriHost)) {
                if (TextUtils.equals(uri.getScheme(), scheme)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Uri toPullUpUri(String url, String from) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-824494394")) {
            return (Uri) surgeon.surgeon$dispatch("-824494394", new Object[]{this, url, from});
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        boolean urlChanged = false;
        // A url that already starts with a prefix is not rewritten by that prefix, and unless a
        // later prefix matches, it still goes through buildBrowserUrl.
        for (String uriPrefix : getUriPrefixs()) {
            if (url.startsWith(uriPrefix)) {//取的是uriPrefix，因此是包含斜杠后面的Path的
                continue;
            }
            String scheme = Uri.parse(uriPrefix).getScheme();
            String uriHost = Uri.parse(uriPrefix).getHost();
            String uriPath = Uri.parse(uriPrefix).getPath();

            String httpPrefix = "http://" + uriHost + (TextUtils.isEmpty(uriPath) ? "/" : uriPath) + "?";
            String httpsPrefix = "https://" + uriHost + (TextUtils.isEmpty(uriPath) ? "/" : uriPath) + "?";

            if (url.startsWith(httpPrefix)) {
                urlChanged = true;
                url = scheme + "://" + url.substring("http://".length());
                break;
            } else if (url.startsWith(httpsPrefix)) {
                urlChanged = true;
                url = scheme + "://" + url.substring("https://".length());
                break;
            }
        }
        if (!urlChanged) {
            url = buildBrowserUrl(url);
        }
        if (!TextUtils.isEmpty(from)) {
            url = url + "&pullUpFrom=" + from;
        }
        return Uri.parse(url);
    }

    public abstract String buildBrowserUrl(String url);

    @Override
    public boolean unknownTarget(String className, Bundle args, Object resultActionListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-975031239")) {
            return (Boolean) surgeon.surgeon$dispatch("-975031239", new Object[]{this, className, args, resultActionListener});
        }
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        Class<?> clazz = null;
        try {
            // Loading with initialize set to false avoids running static initializers; a class
            // that cannot be loaded is logged and leads to no navigation.
            clazz = Class.forName(className, false, GundamxFramework.getInstance().getEnvironment().getApplicationContext().getClassLoader());
        } catch (Exception e) {
            Logger3.error(e);
        }
        if (clazz != null) {
            IResultListener listener = null;
            // Listeners of any other type are dropped, and null is passed on instead.
            if (resultActionListener instanceof IResultListener) {
                listener = (IResultListener) resultActionListener;
            }
            //反射在启动activity时不能解析launchMode,需要手动添加
            if (args.containsKey(Navigation.KEY_LAUNCH_MODE)) {
                Object val = args.get(Navigation.KEY_LAUNCH_MODE);
                String launchModeStr = val == null ? null : val.toString();
                // A value that is not a decimal integer is logged, and no mode is stored.
                if (!TextUtils.isEmpty(launchModeStr)) {
                    try {
                        args.putInt("extra_ba_mode", Integer.parseInt(launchModeStr));
                    } catch (Exception e) {
                        Logger3.warn(e);
                    }
                } else {
                    args.putInt("extra_ba_mode", args.getInt(Navigation.KEY_LAUNCH_MODE));
                }
            }
            // Classes that are neither dialog fragments nor fragments are silently ignored; every
            // path of this method returns false.
            if (BaseDialogFragment.class.isAssignableFrom(clazz)) {
                GundamxFramework.getInstance().getEnvironment().startDialogFragment(className, args, listener);
            } else if (BaseFragment.class.isAssignableFrom(clazz)) {
                GundamxFramework.getInstance().getEnvironment().startFragmentForResult(className, args, listener);
            }
        }
        return false;
    }
}
