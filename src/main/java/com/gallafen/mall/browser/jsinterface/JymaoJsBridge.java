/*
 * Exposes native helpers to web page JavaScript: a version number, an app-installed check, page
 * navigation and two kinds of form POST to the app's own backend. Each POST entry point hands its
 * work to a new Handler. That work turns the JSON data string into a parameter map, prefixes the
 * relative url with the app host and shows the outcome as a toast. The callback kind is split
 * across DoPostWithCallbackTask, JsonPostCallback and ResultToastTask. Those classes reach back
 * here through getContext and getCallback to call the page's named function.
 */
package com.gallafen.mall.browser.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.gson.reflect.TypeToken;
import com.gallafen.common.stat.StatBuilder;
import com.gallafen.commonlibrary.cookie.SsidsUtil;
import com.gallafen.commonlibrary.http.JymaoHttpClient;
import com.gallafen.commonlibrary.log.LogUtil;
import com.gallafen.mall.common.enums.StateCode;
import com.gallafen.mall.interceptor.JYMCookie;
import com.r2.diablo.arch.component.navigation.BundleBuilder;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager;

import java.util.HashMap;
import java.util.Iterator;

import app.GlobalContext;
import app.domain.DomainUrls;
import com.gallafen.base.common.PackageUtils;
import com.gallafen.commonlibrary.DomainType;
import http.JsonHandler;
import session.SessionIdGenerator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JymaoJsBridge {

	/**
	 * Shared by all instances. When InstrumentAPI.support accepts it with a method's key, that
	 * method's call and arguments go to surgeon$dispatch and the normal body is skipped.
	 */
	private static transient ISurgeon $surgeonFlag;

	/**
	 * Must be an Activity, because both POST flows cast it to run their toasts on its UI thread.
	 */
	private Context context;
	/**
	 * Receives the page callback after a callback-style POST; ResultToastTask reads it through
	 * getCallback.
	 */
	private JsBridgeInvoker jsCallback;

	public JymaoJsBridge(Context context, JsBridgeInvoker jsCallback) {
		this.context = context;
		this.jsCallback = jsCallback;
	}

	/**
	 * Returns a fixed name unless the dispatcher supplies another.
	 */
	public static String getInterfaceName() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-263940854")) {
			return (String) surgeon.surgeon$dispatch("-263940854", new Object[0]);
		}
		return "jiaoyimaoClient";
	}

	@JavascriptInterface
	public int getVersionCode() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-169784216")) {
			return (Integer) surgeon.surgeon$dispatch("-169784216", new Object[]{this});
		}
		// A fixed value, not read from the installed package.
		int versionCode = 9303;
		LogUtil.d("JymaoClient", "getVersionCode versionCode = " + versionCode);
		return versionCode;
	};

	/**
	 * Fire-and-forget POST: the page only sees a toast, never a return value.
	 */
	@JavascriptInterface
	@Deprecated
	public void httpPost(String url, String data){
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1933648016")) {
			surgeon.surgeon$dispatch("1933648016", new Object[]{this, url, data});
			return;
		}
		doHttpPostNoCallback(url, data);
	}

	public void doHttpPostNoCallback(final String url, final String data) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "977903039")) {
			surgeon.surgeon$dispatch("977903039", new Object[]{this, url, data});
			return;
		}
		LogUtil.d("JymaoClient", "httpPostNocallback url="+url + ",data="+data);
		// The no-argument Handler queues work on the calling thread's Looper, so this method
		// returns before any parsing or network call.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			private static transient ISurgeon $surgeonFlag;

			@Override
			public void run() {
				ISurgeon runSurgeon = $surgeonFlag;
				if (InstrumentAPI.support(runSurgeon, "-45967640")) {
					runSurgeon.surgeon$dispatch("-45967640", new Object[]{this});
					return;
				}
				LogUtil.d("JymaoClient", "httpPostNocallback----"+url + "----" + data);
				JSONObject jsonObject = null;
				// Malformed data records a stat event and leaves params empty; the request still
				// goes out if the url passes.
				try {
					jsonObject = new JSONObject(data);
				} catch (JSONException e2) {
					StatBuilder.create("js_to_java_params_error").add("message", "doHttpPostNoCallback").add("k1", "data params is not a jsonString  "+data).commit();
				}
				HashMap<String, Object> params = new HashMap<String, Object>();
				if (jsonObject != null) {
					Iterator<String> it = jsonObject.keys();
					while (it.hasNext()) {
						String key = it.next();
						// Values keep their JSON types, so nested objects or arrays enter the map
						// as JSONObject or JSONArray.
						try {
							Object value = jsonObject.get(key);
							params.put(key, value);
							LogUtil.d("JymaoClient", "key--"+key+"--value--"+value);
						} catch (JSONException e) {
							StatBuilder.create("js_to_java_params_error").add("message", "doHttpPostNoCallback").add("k1", "data params not containts key, key = "+key +" ,data="+data).commit();
						}
					}
				} 
				// Only relative paths are sent. A null, empty or absolute url ends the work
				// silently, with no toast.
				if (url == null || !url.startsWith("/")) {
					return;
				}
				String host = "https://" + DomainUrls.getHost(context, DomainType.APP);
				String fullUrl = host + url;
				JymaoHttpClient.getJymHttpInstance().doPost(fullUrl, params, new JsonHandler<Object>(
						new TypeToken<Object>() {
						}.getType()) {
					private static transient ISurgeon $surgeonFlag;

					// A network or HTTP failure shows a busy-server toast on the Activity's UI
					// thread.
					@Override
					public void onFailure(final int statusCode, Header[] headers, Throwable throwable, String responseString, Object response) {
						ISurgeon failureSurgeon = $surgeonFlag;
						if (InstrumentAPI.support(failureSurgeon, "-737221117")) {
							failureSurgeon.surgeon$dispatch("-737221117", new Object[]{this, statusCode, headers, throwable, responseString, response});
							return;
						}
						LogUtil.e("JymaoClient", "onFailure--"+responseString);
						((Activity)context).runOnUiThread(new Runnable() {
							private static transient ISurgeon $surgeonFlag;

							@Override
							public void run() {
								ISurgeon toastSurgeon = $surgeonFlag;
								if (InstrumentAPI.support(toastSurgeon, "-545720254")) {
									toastSurgeon.surgeon$dispatch("-545720254", new Object[]{this});
									return;
								}
								Toast.makeText(context, "服务器繁忙，请稍后再试", Toast.LENGTH_LONG).show();
							}
						});
					}

					// The state check on base runs inside runOnUiThread, so the Toast is shown
					// from the Activity's main thread.
					@Override
					public void onSuccess(final int statusCode, Header[] headers, String responseString, Object response) {
						ISurgeon successSurgeon = $surgeonFlag;
						if (InstrumentAPI.support(successSurgeon, "-876976795")) {
							successSurgeon.surgeon$dispatch("-876976795", new Object[]{this, statusCode, headers, responseString, response});
							return;
						}
						((Activity)context).runOnUiThread(new Runnable() {
							private static transient ISurgeon $surgeonFlag;

							@Override
							public void run() {
								ISurgeon resultSurgeon = $surgeonFlag;
								if (InstrumentAPI.support(resultSurgeon, "1941792579")) {
									resultSurgeon.surgeon$dispatch("1941792579", new Object[]{this});
									return;
								}
								// A missing base counts as code 0 and always takes the failure
								// branch below, whatever code SUCCESS has.
								int code = base != null ? base.getStateCode() : 0;
								if(base!=null && StateCode.SUCCESS.getCode().intValue() == code){
									Toast.makeText(context, "操作成功", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(context, "操作失败，请联系客服进行操作", Toast.LENGTH_LONG).show();
									// A not-logged-in reply saves the HTTP cookie store before the
									// failure is reported.
									if (StateCode.NO_LOGIN.getCode().intValue() == code) {
										JYMCookie.saveHttpCookieStore();
									}
									// The failure stat bundles the url, code, server message, a
									// new session id, the sent params and the current ssids.
									StatBuilder.create("do_post_error").add("url", fullUrl).add("code", code)
									.add("message", base != null ? base.getMessage() : "")
									.add("k1", SessionIdGenerator.generate())
									.add("k2", params)
									.add("k3", "jymao_client")
									.add("k4", SsidsUtil.getSsids())
									.commit();
								}
							}
						});
						LogUtil.d("JymaoClient", "onSuccess--"+responseString+"---arg3="+response);
					}
				});
			}
		});
	}

	/**
	 * Callback kind: after a successful HTTP reply, the page's function receives the state code,
	 * jsonString as given and the reply data. A failed request or a rejected url never calls it.
	 */
	@JavascriptInterface
	@Deprecated
	public void httpPost(String url, String data, final String function, final String jsonString){
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-307804")) {
			surgeon.surgeon$dispatch("-307804", new Object[]{this, url, data, function, jsonString});
			return;
		}
		doHttpPostWithCallback(url, data, function, jsonString);
	}

	/**
	 * Same hand-off as doHttpPostNoCallback, but the queued work is a DoPostWithCallbackTask,
	 * which carries function and jsonString through to ResultToastTask.
	 */
	public void doHttpPostWithCallback(final String url, final String data, final String function, final String jsonString){
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1732084434")) {
			surgeon.surgeon$dispatch("-1732084434", new Object[]{this, url, data, function, jsonString});
			return;
		}
		LogUtil.d("JymaoClient", "httpPostNocallback url="+url + ",data="+data + ",function="+function + ",jsonString="+jsonString);
		Handler handler = new Handler();
		handler.post(new DoPostWithCallbackTask(this, url, data, function, jsonString));
	}

	/**
	 * Package-private accessors the helper tasks use to reach the Activity and the page invoker.
	 */
	Context getContext(){
		return context;
	}

	JsBridgeInvoker getCallback() {
		return jsCallback;
	}

	/**
	 * Checks against the global application context, not the bridge's context, for any package
	 * name the page passes.
	 */
	@JavascriptInterface
	public boolean isAppInstalled(String packageName){
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "76019855")) {
			return (Boolean) surgeon.surgeon$dispatch("76019855", new Object[]{this, packageName});
		}
		LogUtil.d("JymaoClient", "js invoke isAppInstalled: "+packageName);
		return PackageUtils.INSTANCE.isPackageInstalled(GlobalContext.getInstance().getContext(), packageName);
	}

	@JavascriptInterface
	@Deprecated
	public void openWindow(String openType, String pageType, String url) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1834783048")) {
			surgeon.surgeon$dispatch("1834783048", new Object[]{this, openType, pageType, url});
			return;
		}
		// Requests made while the app is in the background are dropped.
		if (!ActivityStatusManager.getInstance().isAppForeground()) {
			return;
		}
		LogUtil.d("JymaoClient", "openWindow openType=" + openType + " ,url=" + url + " ,pageType=" + pageType);
		BundleBuilder builder = new BundleBuilder();
		// An openType of "2" navigates with no extras. Any other value, null included, opens with
		// a title bar, no refresh and a transparent, immersive window.
		if ("2".equals(openType)) {
			Navigation.jumpTo(url, null);
		} else {
			builder.putBoolean("hasTitle", true);
			builder.putBoolean("refresh", false);
			builder.putBoolean("transparent", true);
			builder.putBoolean("immerse", true);

			Navigation.jumpTo(url, builder.create());
		}
	}

}
