/*
 * Receives callbacks from the WeChat SDK and turns them into app actions. onCreate and onNewIntent
 * pass each intent to this activity's own IWXAPI and, when present, to the mini program's, and
 * both report back here. onReq opens the URI carried by a message from WeChat. onResp first offers
 * each response to a registered bridge handler; otherwise it reports a share result to the pending
 * ShareCallback with a log event and a toast, or forwards a mini program launch result. onResp
 * always finishes the activity, and onReq finishes it when it handles a message.
 */
package com.gallafen.mall.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.base.common.ToastUtils;
import com.gallafen.common.stat.BizLogBuilder;
import com.gallafen.gcmall.wechat.miniprogram.WXMiniProgram;
import com.gallafen.share.api.IShareService;
import com.gallafen.share.api.ShareCallback;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.axis.ServiceLocator;
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.GlobalContext;
import logging.AppLog;

public class WXEntryActivity
	extends Activity
	implements IWXAPIEventHandler
{
	private static transient ISurgeon $surgeonFlag;
	/**
	 * Created in onCreate and reused by onNewIntent, which relies on onCreate having run first.
	 */
	private IWXAPI wxApi;

	public WXEntryActivity()
	{
	}

	private void sendShareResult(String channel, int status, @Nullable String msg) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1977682987")) {
			surgeon.surgeon$dispatch("1977682987", new Object[] { this, channel, Integer.valueOf(status), msg });
			return;
		}
		ShareCallback shareCallback = ((ShareService)ServiceLocator.getService(IShareService.class)).getSShareCallback();
		// The callback is cleared right after use, so a later response cannot complete the same
		// share twice; when no callback is pending, nothing is reported.
		if (shareCallback == null)
		{
			return;
		}
		shareCallback.onComplete(channel, status, msg, null);
		((ShareService)ServiceLocator.getService(IShareService.class)).setSShareCallback(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-659474561")) {
			surgeon.surgeon$dispatch("-659474561", new Object[] { this, savedInstanceState });
			return;
		}
		super.onCreate(savedInstanceState);
		ActivityStatusManager.getInstance().addExcludedClass(WXEntryActivity.class.getName());
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.handleIntent(getIntent(), this);
		// The same intent also goes to the mini program's IWXAPI, which may be null and is then
		// skipped.
		IWXAPI wxApi2 = WXMiniProgram.Companion.getLazyInstance().getWxApi();
		if (wxApi2 != null) {
			wxApi2.handleIntent(getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1172748954")) {
			surgeon.surgeon$dispatch("1172748954", new Object[] { this, intent });
			return;
		}
		super.onNewIntent(intent);
		// Stored so that later getIntent calls see the newest intent rather than the one that
		// started the activity.
		setIntent(intent);
		this.wxApi.handleIntent(intent, this);
		IWXAPI wxApi2 = WXMiniProgram.Companion.getLazyInstance().getWxApi();
		if (wxApi2 != null) {
			wxApi2.handleIntent(intent, this);
		}
	}

	@Override
	public void onReq(BaseReq req)
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "2128077288")) {
			surgeon.surgeon$dispatch("2128077288", new Object[] { this, req });
			return;
		}
		// Only type 4 requests carrying ShowMessageFromWX are handled; any other request returns
		// without finishing the activity.
		if (req.getType() == 4 && (req instanceof ShowMessageFromWX.Req))
		{
			try
			{
				String extInfo = ((ShowMessageFromWX.Req)req).message.messageExt;
				AppLog.debug("WXEntryActivity ======= extInfo:" + extInfo);
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(extInfo));
				// Limits the VIEW intent to this app's own package, so only its activities can
				// resolve the URI.
				intent.setPackage(getPackageName());
				startActivity(intent);
			}
			catch (Exception e) {
				AppLog.error(e);
				// Any failure here, such as no activity matching the URI, falls back to the index
				// page.
				Navigation.jumpTo("index", null);
			}
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp)
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1806266636")) {
			surgeon.surgeon$dispatch("-1806266636", new Object[] { this, resp });
			return;
		}
		// A handler that accepts the response takes it over completely: the activity finishes, the
		// handler is unregistered, and the switch below is skipped.
		if ((ShareExpandRegistry.INSTANCE.getBridgeHandler() != null) && (ShareExpandRegistry.INSTANCE.getBridgeHandler().onResponse(resp))) {
			finish();
			ShareExpandRegistry.INSTANCE.setBridgeHandler(null);
			return;
		}
		switch (resp.getType())
		{
		// share result
		case 2:
			// The channel name saved under wxscene, defaulting to Wechat, labels both the callback
			// and the log event.
			String channel = GlobalContext.getInstance().getStorage().get("wxscene", "Wechat");
			String tip;
			int status;
			// errCode maps to status 1 for success, 2 for failure or denial and 3 for cancel; for
			// example -2 gives status 3, the event share_cancel and the cancel tip.
			switch (resp.errCode) {
			case -4:
				tip = getString(ErrorMessages.deniedTip);
				sendShareResult(channel, 2, tip);
				status = 2;
				break;

			case -2:
				tip = getString(ErrorMessages.cancelTip);
				sendShareResult(channel, 3, tip);
				status = 3;
				break;

			case 0:
				tip = getString(ErrorMessages.successTip);
				// Success passes a null message to the callback, but the success tip is still
				// shown as a toast below.
				sendShareResult(channel, 1, null);
				status = 1;
				break;

			default:
				tip = getString(ErrorMessages.failTip);
				sendShareResult(channel, 2, tip);
				status = 2;
			}

			String url = GlobalContext.getInstance().getStorage().get("share_url", "");
			BizLogBuilder.createTech(status == 1 ? "share_success" : status == 3 ? "share_cancel" :
					"share_fail").addArg("k1", channel).addArg("url", url).addArg("k2", status).commit2();

			ToastUtils.showToastMessage(tip);
			break;
		// mini program launch result
		case 19:
			Bundle bundle = new Bundle();
			resp.toBundle(bundle);
			AppLog.debug("WXEntryActivity launch result: " + bundle);
			WXMiniProgram.Companion.getLazyInstance().onResp(resp);
		}


		// Runs for every response type, including types that neither case handles.
		finish();
	}
}
