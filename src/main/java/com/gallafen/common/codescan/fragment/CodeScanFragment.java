/*
 * Shows a camera barcode scanner page that asks for camera permission, decodes a code, and then
 * either closes or passes the decoded text to a pull-up URL check before navigating. onInitView
 * binds the views and listeners and requests permission. A granted result shows the scan area and
 * runs setupBarcodeView once, which arms a single-decode callback and starts the camera. After
 * that, starting and pausing follow the foreground and background callbacks through the mSetupDone
 * and mBarcodeStarted flags, so the preview runs only after setup and while the page is in front.
 * An accepted decode pauses scanning and shows the captured frame with its result points before
 * any navigation.
 */
package com.gallafen.common.codescan.fragment;

import android.Manifest;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.gallafen.base.common.ToastUtils;
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment;
import com.gallafen.common.stat.BizLogBuilder;
import com.gallafen.permission.api.IPermissionService;
import com.gallafen.permission.api.OnResultCallback;
import com.gallafen.pullup.api.CheckPullUpCallback;
import com.gallafen.pullup.api.IPullUpService;
import com.r2.diablo.arch.component.navigation.BundleBuilder;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.axis.ServiceLocator;
import com.r2.diablo.arch.library.base.util.ThrowableUtils;
import com.r2.diablo.hotpatch.ApkInstaller;
import log.AppLog;
import app.navigation.NavigationPageTypes;
import app.resid2.ErrorViewIds;
import app.resid2.ThemeColorResIds;
import app.resid2.ThemeStyleResIds;

import java.util.List;

public class CodeScanFragment extends BaseBizRootViewFragment {
    /** @noinspection all */
    private transient static ISurgeon $surgeonFlag;

    private DecoratedBarcodeView mBarcodeView;

    private ImageView mResultImage;

    private View mScanContainer;

    private ImageView mBtnTorch;

    private View mIvClose;

    /**
     * Set once the decoder and callback are installed. It stops setupBarcodeView from running
     * twice and keeps startBarcode and the torch button inert until permission has been granted.
     */
    private boolean mSetupDone;

    /**
     * True from the time startBarcode resumes the preview until stopBarcode pauses it. This makes
     * repeated start or stop calls harmless.
     */
    private boolean mBarcodeStarted;

    /**
     * Torch state is tracked only here. It flips on each tap and is never read back from the
     * camera.
     */
    private boolean mTorchOn;

    /**
     * Uptime of the last accepted non-empty decode, used by the two-second repeat guard in
     * barcodeResult. It is 0 until the first decode is accepted.
     */
    private long mLastScanTime;

    private static final int COOL_TIME = 2000;

    /**
     * Registered through decodeSingle in setupBarcodeView. It carries the whole flow from decoded
     * result to page close or navigation.
     */
    private BarcodeCallback mCallback = new BarcodeCallback() {
        /** @noinspection all */
        private transient static ISurgeon $surgeonFlag;

        // In this callback the dispatch receiver is the anonymous callback itself, not the
        // fragment. Null results are only logged.
        @Override
        public void barcodeResult(BarcodeResult result) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "1731300616")) {
                iSurgeon.surgeon$dispatch("1731300616", new Object[]{this, result});
            } else if (result == null) {
                AppLog.error("Barcode, barcodeResult null...");
            } else {
                long uptimeMillis = SystemClock.uptimeMillis();
                // Results within 2000 ms of the last accepted one are dropped. For example, with
                // the last decode at 10000 and now at 11500, the gap is 1500, which is below 2000,
                // so the method returns without changing any state.
                if (uptimeMillis - mLastScanTime < 2000) {
                    AppLog.error("Barcode, barcodeResult too fast...");
                    return;
                }
                String rawText = result.getText();
                String text = (rawText);
                AppLog.debug("Barcode, barcodeResult text = " + rawText);
                // Empty text is ignored before mLastScanTime is updated, so the cooldown does not
                // hold back the next result.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                mLastScanTime = uptimeMillis;

                // Scanning is paused before the pull-up check starts, so further frames do not
                // produce results while it is pending. The result bitmap then shows the matched
                // points drawn in the theme color.
                stopBarcode();
                mResultImage.setImageBitmap(result.getBitmapWithResultPoints(getResources().getColor(ThemeColorResIds.themeColorId)));
                mResultImage.setVisibility(View.VISIBLE);

                // Text that ApkInstaller.isApk accepts only closes the page. Anything else goes to
                // the pull-up service with this fragment as host and the source tag "codescan".
                if (ApkInstaller.isApk(text)) {
                    popFragment(false);
                } else {
                    ServiceLocator.get(IPullUpService.class).checkPullUpUrl(text, CodeScanFragment.this,
                            "codescan", new CheckPullUpCallback() {
                                /** @noinspection all */
                                private transient static ISurgeon $surgeonFlag;

                                // Turns a failed or rejected check into navigation to the pull-up
                                // error page, passing a fixed title, the given message and the
                                // scanned url in the bundle.
                                private void doFailure(String url, String errorMsg) {
                                    ISurgeon iSurgeon = $surgeonFlag;
                                    if (InstrumentAPI.support(iSurgeon, "1068276207")) {
                                        iSurgeon.surgeon$dispatch("1068276207", new Object[]{this, url, errorMsg});
                                        return;
                                    }
                                    handleJump(NavigationPageTypes.Companion.getPullUpErrorPage().toUri(new BundleBuilder()
                                            .putString("title", "扫码失败").putString("message", errorMsg).putString("url", url).create()).toString());
                                }

                                // The code and message go only to the log. The error page shows a
                                // fixed message instead.
                                @Override
                                public void onPullUpCheckFailed(String url, String code, String message) {
                                    ISurgeon iSurgeon = $surgeonFlag;
                                    if (InstrumentAPI.support(iSurgeon, "262036658")) {
                                        iSurgeon.surgeon$dispatch("262036658", new Object[]{this, url, code, message});
                                        return;
                                    }
                                    AppLog.error("Barcode, checkPullUpUrl failed "
                                            + "error=" + code + ", " + message + ": " + url);
                                    doFailure(url, "服务器开小差了，请稍后再试");
                                }

                                // An accepted URL is navigated to unchanged through handleJump.
                                @Override
                                public void onPullUpCheckPassed(String url) {
                                    ISurgeon iSurgeon = $surgeonFlag;
                                    if (InstrumentAPI.support(iSurgeon, "515256395")) {
                                        iSurgeon.surgeon$dispatch("515256395", new Object[]{this, url});
                                    } else {
                                        AppLog.info("Barcode, checkPullUpUrl passed: " + url);
                                        handleJump(url);
                                    }
                                }

                                // An unsupported URL opens the error page with a fixed message and
                                // is not navigated to.
                                @Override
                                public void onPullUpCheckUnsupported(String url) {
                                    ISurgeon iSurgeon = $surgeonFlag;
                                    if (InstrumentAPI.support(iSurgeon, "-1712586834")) {
                                        iSurgeon.surgeon$dispatch("-1712586834", new Object[]{this, url});
                                        return;
                                    }
                                    AppLog.error("Barcode, checkPullUpUrl not supported: " + url);
                                    doFailure(url, "仅支持打开示例商城相关网站");
                                }
                            });
                }
            }
        }

        // Candidate points are ignored unless a dispatch is registered for this key.
        @Override
        public void possibleResultPoints(List<ResultPoint> list) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "-433311075")) {
                iSurgeon.surgeon$dispatch("-433311075", new Object[]{this, list});
            }
        }
    };

    /**
     * Pops this page first, then passes the url to Navigation.jumpTo with a null bundle. Both the
     * accepted path and the error path end here.
     */
    private void handleJump(String url) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1608827650")) {
            iSurgeon.surgeon$dispatch("-1608827650", new Object[]{this, url});
            return;
        }
        popFragment(false);

        AppLog.debug("Barcode, final navigation url: " + url);
        Navigation.jumpTo(url, null);
    }

    /**
     * Does its work at most once per instance: it installs the default decoder, arms a single
     * decode with mCallback, sets mSetupDone and then tries to start. The flag must be set before
     * startBarcode, because startBarcode checks it.
     */
    private void setupBarcodeView() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "565025058")) {
            iSurgeon.surgeon$dispatch("565025058", new Object[]{this});
        } else if (!mSetupDone) {
            mBarcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory());
            mBarcodeView.decodeSingle(this.mCallback);
            mSetupDone = true;

            startBarcode();
        }
    }

    /**
     * Resumes the camera only when setup is done, the preview is not already running and the page
     * is in the foreground. Otherwise it does nothing, and onForeground tries again later.
     */
    private void startBarcode() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-42941780")) {
            iSurgeon.surgeon$dispatch("-42941780", new Object[]{this});
        } else if (mSetupDone && !mBarcodeStarted && isForeground()) {
            mBarcodeStarted = true;
            mBarcodeView.resume();
            AppLog.debug("Barcode, started");
        }
    }

    /**
     * Pauses only if the preview was started, and clears the flag so a later startBarcode can
     * resume it.
     */
    private void stopBarcode() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1058459714")) {
            iSurgeon.surgeon$dispatch("1058459714", new Object[]{this});
        } else if (mBarcodeStarted) {
            mBarcodeStarted = false;
            mBarcodeView.pause();
            AppLog.debug("Barcode, stopped");
        }
    }

    @Override
    public String getBizLogPageName() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1967457857")) {
            return (String) iSurgeon.surgeon$dispatch("1967457857", new Object[]{this});
        }
        return "scanpage";
    }

    /**
     * The superclass hook runs first, then the preview is paused so the camera does not run in the
     * background.
     */
    @Override
    public void onBackground() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "568903069")) {
            iSurgeon.surgeon$dispatch("568903069", new Object[]{this});
        } else {
            super.onBackground();
            stopBarcode();
        }
    }

    /**
     * Resumes scanning when the page returns to the front. Before setup this does nothing.
     */
    @Override
    public void onForeground() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1197063528")) {
            iSurgeon.surgeon$dispatch("1197063528", new Object[]{this});
        } else {
            super.onForeground();
            startBarcode();
        }
    }

    @Override
    public void onInitView(View view) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1493237244")) {
            iSurgeon.surgeon$dispatch("1493237244", new Object[]{this, view});
        } else {
            mBarcodeView = (DecoratedBarcodeView) findViewById(ErrorViewIds.barcodeView);
            mIvClose = findViewById(ErrorViewIds.ivClose);
            mScanContainer = findViewById(ErrorViewIds.scanContainer);
            mBtnTorch = (ImageView) findViewById(ErrorViewIds.btnTorch);
            mResultImage = (ImageView) findViewById(ErrorViewIds.resultImage);

            // The close button pops the page without navigating anywhere.
            mIvClose.setOnClickListener(new View.OnClickListener() {
                /** @noinspection all */
                private transient static ISurgeon $surgeonFlag;

                @Override
                public void onClick(View view) {
                    ISurgeon iSurgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon2, "1274461837")) {
                        iSurgeon2.surgeon$dispatch("1274461837", new Object[]{this, view});
                    } else {
                        popFragment(false);
                    }
                }
            });
            // Taps before setup do nothing. After setup, each tap flips mTorchOn, swaps the icon
            // and switches the torch to match.
            mBtnTorch.setOnClickListener(new View.OnClickListener() {
                /** @noinspection all */
                private transient static ISurgeon $surgeonFlag;

                @Override
                public void onClick(View view) {
                    ISurgeon iSurgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon2, "-735642004")) {
                        iSurgeon2.surgeon$dispatch("-735642004", new Object[]{this, view});
                    } else if (!mSetupDone) {
                    } else {
                        if (mTorchOn) {
                            mTorchOn = false;
                            mBtnTorch.setImageResource(android.R.drawable.star_big_off);
                            mBarcodeView.setTorchOff();
                        } else {
                            mTorchOn = true;
                            mBtnTorch.setImageResource(android.R.drawable.star_big_on);
                            mBarcodeView.setTorchOn();
                        }
                    }
                }
            });

            // Camera state events are only logged, except errors, which also send a tech event
            // carrying the root cause message and show a toast.
            mBarcodeView.getBarcodeView().addStateListener(new CameraPreview.StateListener() {
                /** @noinspection all */
                private transient static ISurgeon $surgeonFlag;

                @Override
                public void cameraError(Exception e) {
                    ISurgeon iSurgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon2, "-1068858311")) {
                        iSurgeon2.surgeon$dispatch("-1068858311", new Object[]{this, e});
                        return;
                    }
                    AppLog.error("Barcode, preview cameraError " + e);
                    AppLog.error(e);

                    BizLogBuilder.createTech("scan_code_error")
                            .addArg("type", "camera")
                            .addArg("message", ThrowableUtils.getRootMessage(e))
                            .commit2();

                    ToastUtils.showToastMessage("摄像头出错！请检查系统相机是否可用！");
                }

                @Override
                public void cameraClosed() {
                    ISurgeon iSurgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon2, "1601175177")) {
                        iSurgeon2.surgeon$dispatch("1601175177", new Object[]{this});
                    } else {
                        AppLog.info("Barcode, preview cameraClosed");
                    }
                }

                @Override
                public void previewSized() {
                    ISurgeon iSurgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon2, "1519631775")) {
                        iSurgeon2.surgeon$dispatch("1519631775", new Object[]{this});
                    } else {
                        AppLog.info("Barcode, previewSized");
                    }
                }

                @Override
                public void previewStarted() {
                    ISurgeon iSurgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon2, "218269089")) {
                        iSurgeon2.surgeon$dispatch("218269089", new Object[]{this});
                    } else {
                        AppLog.info("Barcode, previewStarted");
                    }
                }

                @Override
                public void previewStopped() {
                    ISurgeon iSurgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon2, "1253253333")) {
                        iSurgeon2.surgeon$dispatch("1253253333", new Object[]{this});
                    } else {
                        AppLog.info("Barcode, previewStopped");
                    }
                }
            });

            // Only a granted result makes the scan container visible and sets up the scanner. A
            // denial shows a toast and leaves the container unchanged.
            ServiceLocator.get(IPermissionService.class).with(getContext())
                    .setOnResultCallback(new OnResultCallback() {
                        /** @noinspection all */
                        private transient static ISurgeon $surgeonFlag;

                        @Override
                        public void onResult(boolean result, String... permissions) {
                            ISurgeon iSurgeon2 = $surgeonFlag;
                            if (InstrumentAPI.support(iSurgeon2, "-235986392")) {
                                iSurgeon2.surgeon$dispatch("-235986392", new Object[]{this, Boolean.valueOf(result),
                                        permissions});
                                return;
                            }
                            AppLog.debug("Barcode, permission result: " + result);
                            if (result) {
                                mScanContainer.setVisibility(View.VISIBLE);

                                setupBarcodeView();
                            } else {
                                ToastUtils.showToastMessage("没有摄像头权限\n无法使用摄像头扫一扫");
                            }
                        }
                    }).request(Manifest.permission.CAMERA);

            loadComplete();
        }
    }

    @Override
    public int getContentLayout() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "588649008")) {
            return ((Integer) iSurgeon.surgeon$dispatch("588649008", new Object[]{this})).intValue();
        }
        return ThemeStyleResIds.themeStyleId;
    }

    @Override
    public int getPageBgColor() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-879032860")) {
            return ((Integer) iSurgeon.surgeon$dispatch("-879032860", new Object[]{this})).intValue();
        }
        return Color.BLACK;
    }

    @Override
    public Boolean lightStatusBar() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1915769212")) {
            return (Boolean) iSurgeon.surgeon$dispatch("1915769212", new Object[]{this});
        }
        return false;
    }

    @Override
    public boolean isImmerse() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1165672794")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("-1165672794", new Object[]{this})).booleanValue();
        }
        return true;
    }
}
