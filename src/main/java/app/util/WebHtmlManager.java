/*
 * Assembles the HTML for a WebView from asset templates and loads it. buildPrefix and buildSuffix
 * read a template pair chosen by pullOrder and fill in its placeholder, and the suffix also gets a
 * script module div. getPrefix and getSuffix use the default pair. loadHtml then puts the text
 * between the prefix and suffix, attaches a JymaoJsBridge and loads the page against domain.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.commonlibrary.log.LogUtil;
import com.gallafen.commonlibrary.utils.FileUtil;
import com.gallafen.common.stat.StatBuilder;
import com.gallafen.mall.browser.jsinterface.JsBridgeInvoker;
import com.gallafen.mall.browser.jsinterface.JymaoJsBridge;
import com.gallafen.mall.imnative.ImException;

import java.io.IOException;

import app.GlobalContext;
import com.gallafen.base.net.host.Env;
import id.HostConfig;

public class WebHtmlManager {

	private static transient ISurgeon $surgeonFlag;

	public static String buildPrefix(final Context context, String domain, boolean pullOrder) {
		ISurgeon surgeon = $surgeonFlag;
		// The same InstrumentAPI guard opens each method, so surgeon$dispatch can take the call
		// instead of the body.
		if (InstrumentAPI.support(surgeon, "2036299373")) {
			return (String) surgeon.surgeon$dispatch("2036299373", new Object[]{context, domain, pullOrder});
		}

		String htmlprefix = "";
		try {
			if (pullOrder) {
				htmlprefix = FileUtil.readAssetsFile(context, "imwebmodelprefixtwo");
			} else {
				htmlprefix = FileUtil.readAssetsFile(context, "imwebmodelprefix");
			}
			// Every occurrence of the placeholder becomes domain; if the asset read fails, the
			// error is logged and "" is returned.
			htmlprefix = htmlprefix.replaceAll("replacetoyourdomain", domain);
		} catch (IOException e) {
			LogUtil.e(context, new ImException(e));
		}

		return htmlprefix;
	}

	public static String buildSuffix(final Context context, String domain, boolean pullOrder) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1805434068")) {
			return (String) surgeon.surgeon$dispatch("-1805434068", new Object[]{context, domain, pullOrder});
		}

		String htmlsuffix = "";
		try {
			if (pullOrder) {
				htmlsuffix = FileUtil.readAssetsFile(context, "imwebmodelsuffixtwo");
			} else {
				htmlsuffix = FileUtil.readAssetsFile(context, "imwebmodelsuffix");
			}
			// The script URL is domain when it is non-empty, else the stored csim_native_Js_Url
			// value, else "".
			String localAppChatJs = domain;
			if (TextUtils.isEmpty(domain)) {
				localAppChatJs = GlobalContext.getInstance().getStorage().get("csim_native_Js_Url", "");
			}
			String baseDomain = "https://" + HostConfig.BASE.getCurrentHost();
			// With no URL, the div depends on the default env: ONLINE gets a fixed absolute
			// module, PREPARE gets one under the placeholder, and any other env gets no div.
			if (TextUtils.isEmpty(localAppChatJs)) {
				boolean presetL = HostConfig.BASE.getDefaultEnv() == Env.PREPARE;
				if (HostConfig.BASE.getDefaultEnv() == Env.ONLINE) {
					htmlsuffix += "<div seaModule=\"https://www.trade-market.example/public/touch/js/dev/dist/app/app/android/localappchat20\"></div>";
				} else if(presetL){
					htmlsuffix += "<div seaModule=\"replacetoyourdomain/public/touch/js/dev/dist/app/app/android/localappchat20\"></div>";
				}
			} else {
				htmlsuffix += "<div seaModule=\"" + localAppChatJs + "\"></div>";
			}
			// Records the resolved script URL and the raw domain argument as a nativeJsUrl stat.
			StatBuilder.create("nativeJsUrl").add("message", "jsUrl = " + localAppChatJs).add("k1", domain).commit();
			// Unlike in the prefix, the placeholder here, including one from the PREPARE div,
			// becomes https plus the current BASE host rather than domain.
			htmlsuffix = htmlsuffix.replaceAll("replacetoyourdomain", baseDomain);
			LogUtil.d("js suffix "+htmlsuffix);
		} catch (IOException e) {
			LogUtil.e(context, new ImException(e));
		}

		return htmlsuffix;
	}

	public static void loadHtml(Context context, WebView wv, String text, String domain, String urlprefix, String urlsuffix) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1782846247")) {
			surgeon.surgeon$dispatch("-1782846247", new Object[]{context, wv, text, domain, urlprefix, urlsuffix});
			return;
		}

		LogUtil.e("PullHtmlManager", "text--" + text);
		final String htmlstring = urlprefix + text + urlsuffix;
		// JavaScript and the bridge are set up before loading because an object added with
		// addJavascriptInterface becomes visible only to pages loaded afterwards.
		wv.getSettings().setJavaScriptEnabled(true);

		// context must be an Activity, or this cast throws ClassCastException.
		JsBridgeInvoker jsBridgeInvoker = new JsBridgeInvoker((Activity) context, wv);
		JymaoJsBridge jsBridge = new JymaoJsBridge(context, jsBridgeInvoker);

		wv.addJavascriptInterface(jsBridge, JymaoJsBridge.getInterfaceName());
		// domain is the base URL, so relative links in the templates resolve against it.
		wv.loadDataWithBaseURL(domain, htmlstring, "text/html", "utf-8", "");
		LogUtil.i("PullHtmlManager", "htmlstring---" + htmlstring);
	}


	/**
	 * 使用默认模板构建html头
	 */
	public static String getPrefix(final Context context, String domain){
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-576849313")) {
			return (String) surgeon.surgeon$dispatch("-576849313", new Object[]{context, domain});
		}

		// Delegates with pullOrder false, which selects the templates without the "two" suffix.
		return buildPrefix(context, domain, false);
	}

	/**
	 * 使用默认模板构建html尾
	 */
	public static String getSuffix(final Context context, String domain){
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1654528448")) {
			return (String) surgeon.surgeon$dispatch("1654528448", new Object[]{context, domain});
		}

		// Delegates with pullOrder false, which selects the templates without the "two" suffix.
		return buildSuffix(context, domain, false);
	}
}
