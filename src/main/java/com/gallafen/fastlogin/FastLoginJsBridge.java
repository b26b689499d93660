/*
 * Bridges a page in a WebView to the native dialog that hosts it. The page can forward business
 * and technical log events, store JSON lists of URL substrings to intercept, delete cookies, show
 * toasts, and switch the dialog between a sized content view and a wrap-content progress view. The
 * intercept lists are stored as raw JSON strings set from JavaScript and parsed again at every
 * native isInterceptedJs or isInterceptedUrl check. Dialog changes are posted to the UI thread
 * because JavaScript interface calls do not arrive on it.
 */
package com.gallafen.fastlogin;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.common.stat.BizLogBuilder;
import com.r2.diablo.arch.library.base.util.ToastUtils;
import com.r2.diablo.arch.library.base.util.ViewUtils;

import java.util.List;

import logging.Logger3;
import thread.ThreadUtils;

public class FastLoginJsBridge {

    /**
     * Instrumentation hook. Every method first asks InstrumentAPI whether its id is supported and,
     * if it is, hands the call and its arguments to the hook and skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Dialog hosting the page; it must contain the progressView and contentView that showDialog
     * and hideDialog toggle.
     */
    private final Dialog dialog;

    /**
     * Unparsed JSON array strings from the page. They stay null until the matching setter runs,
     * and a check made before then answers false.
     */
    private String interceptedJsArray;
    private String interceptedUrls;

    public FastLoginJsBridge(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * for h5 biz log
     */
    @JavascriptInterface
    public void bizLog(final String log) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1358417901")) {
            surgeon.surgeon$dispatch("1358417901", new Object[]{this, log});
            return;
        }
        try{
            // Expects a JSON object. ac_action and event_id create the event, page, spm_cnt and
            // spm_url fill the page details, and args adds extra fields; a malformed string is
            // logged here instead of thrown back to JavaScript.
            JSONObject logObj = JSON.parseObject(log);
            String actionType = logObj.getString("ac_action");
            String eventId = logObj.getString("event_id");
            String element = logObj.getString("page");
            String spmC = logObj.getString("spm_cnt");
            String spmD = logObj.getString("spm_url");
            JSONObject data = logObj.getJSONObject("args");
            BizLogBuilder.create(actionType, eventId)
                    .setPageDetails(element, spmC, spmD, "")
                    .addJsonArgs(data)
                    .commit2();
        }catch (Exception e) {
            Logger3.error(e);
        }
    }

    public boolean isInterceptedJs(String url){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1227162975")) {
            return (Boolean) surgeon.surgeon$dispatch("-1227162975", new Object[]{this, url});
        }
        try{
            List<String> interceptedJs = JSON.parseArray(interceptedJsArray, String.class);
            if(interceptedJs != null){
                for(String js : interceptedJs){
                    if(url.contains(js)){
                        return true;
                    }
                }
            }
        } catch (Exception e){
            Logger3.error(e);
        }
        return false;
    }

    /**
     * Same substring test as isInterceptedJs, run against the interceptedUrls list.
     */
    public boolean isInterceptedUrl(String url){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1564530991")) {
            return (Boolean) surgeon.surgeon$dispatch("-1564530991", new Object[]{this, url});
        }
        try{
            List<String> interceptedUrl = JSON.parseArray(interceptedUrls, String.class);
            if(interceptedUrl != null){
                for(String uri : interceptedUrl){
                    if(url.contains(uri)){
                        return true;
                    }
                }
            }
        } catch (Exception e){
            Logger3.error(e);
        }
        return false;
    }

    /**
     * for h5 技术埋点
     */
    @JavascriptInterface
    public void techLog(final String log) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "445112146")) {
            surgeon.surgeon$dispatch("445112146", new Object[]{this, log});
            return;
        }
        try{
            // Only ac_action and args are read here; the event goes through the technical log
            // builder.
            JSONObject logObj = JSON.parseObject(log);
            String actionType = logObj.getString("ac_action");
            JSONObject data = logObj.getJSONObject("args");
            BizLogBuilder.createTech(actionType)
                    .addJsonArgs(data)
                    .commit2();
        } catch (Exception e) {
            Logger3.error(e);
        }
    }

    @JavascriptInterface
    public void setInterceptedJsArray(String interceptedJsArray) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1017375695")) {
            surgeon.surgeon$dispatch("1017375695", new Object[]{this, interceptedJsArray});
            return;
        }
        this.interceptedJsArray = interceptedJsArray;
    }

    @JavascriptInterface
    public void setInterceptedUrls(String interceptedUrls) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1972977349")) {
            surgeon.surgeon$dispatch("-1972977349", new Object[]{this, interceptedUrls});
            return;
        }
        this.interceptedUrls = interceptedUrls;
    }

    @JavascriptInterface
    public void deleteCookiesForDomain(String domain) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "953872693")) {
            surgeon.surgeon$dispatch("953872693", new Object[]{this, domain});
            return;
        }
        // The argument is handled as a URL, because CookieUtils parses a host from it; a bare
        // domain without a scheme has no host and removes nothing.
        CookieUtils.deleteCookies(domain);
    }

    @JavascriptInterface
    public void toast(String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-524285991")) {
            surgeon.surgeon$dispatch("-524285991", new Object[]{this, msg});
            return;
        }
        ToastUtils.showToastText(msg);
    }

    @JavascriptInterface
    public void showDialog(String cs) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1770719097")) {
            surgeon.surgeon$dispatch("1770719097", new Object[]{this, cs});
            return;
        }
        try{
            // Expects a JSON object with optional integer height and width in dp; a missing key
            // leaves that dimension of the window unchanged.
            JSONObject config = JSON.parseObject(cs);
            final Integer height = config.getInteger("height");
            final Integer width = config.getInteger("width");
            // Window and view changes must run on the UI thread, so the parsed sizes are captured
            // and applied in a posted task.
            ThreadUtils.runOnUiThread(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1004630969")) {
                        surgeon.surgeon$dispatch("1004630969", new Object[]{this});
                        return;
                    }
                    // Swaps the loading indicator for the page content before the window is
                    // resized.
                    dialog.findViewById(ViewIds.progressView).setVisibility(View.GONE);
                    dialog.findViewById(ViewIds.contentView).setVisibility(View.VISIBLE);
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // Zero offsets with CENTER gravity keep the window centred at its new size.
                    lp.x = 0;
                    lp.y = 0;
                    if (height != null) {
                        // The dp value is converted to pixels for the device before it is
                        // assigned.
                        lp.height = ViewUtils.dipToPxInt(height);
                    }
                    if (width != null) {
                        lp.width = ViewUtils.dipToPxInt(width);
                    }
                    window.setAttributes(lp);
                }
            });
        }catch (Exception e){
            Logger3.error(e);
        }
    }

    @JavascriptInterface
    public void hideDialog() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-437193014")) {
            surgeon.surgeon$dispatch("-437193014", new Object[]{this});
            return;
        }
        // Reverses showDialog: the window goes back to a centred wrap-content size, then the
        // progress view is shown and the content hidden.
        ThreadUtils.runOnUiThread(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-1482881864")) {
                    surgeon.surgeon$dispatch("-1482881864", new Object[]{this});
                    return;
                }
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.x = 0;
                lp.y = 0;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                dialog.findViewById(ViewIds.progressView).setVisibility(View.VISIBLE);
                dialog.findViewById(ViewIds.contentView).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns the constant module name unless the hook takes the call.
     */
    public static String getModuleName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "550068427")) {
            return (String) surgeon.surgeon$dispatch("550068427", new Object[0]);
        }
        return "fastlogin";
    }
}
