/*
 * Hosts a full-screen cloud game session tied to an order, where a logged-in user tries the game
 * and then confirms or abandons the purchase. onCreate checks login and the CloudGameInfo extra,
 * then builds the views and starts SDK init. Init success stores the BizAdapter, and the SDK's
 * info event 100004 then triggers startGame into the game FrameLayout. The adapter field is the
 * shared handle: the pause, resume, stop and suspend calls go through it and are skipped while it
 * is still null. A warning countdown dialog gates the top banner and the per-second remaining-time
 * loop, and each user-facing exit ends in finishAffinity.
 */
package com.gallafen.mall.cloudgame;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallafen.base.common.ToastUtils;
import com.gallafen.base.uikit.dialog.LoadingDialog;
import com.gallafen.common.adapter.gundamx.BaseBizActivity;
import com.gallafen.common.mtop.DataRequest;
import com.gallafen.common.mtop.MtopCallback;
import com.gallafen.common.stat.BizLogBuilder;
import com.gallafen.mall.cloudgame.api.CloudGameInfo;
import com.gallafen.mall.login.api.UserLoginHelper;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.arch.library.base.util.ViewUtils;
import com.r2.diablo.arch.oblevio.container.event.widget.CommonAlertDialog;
import com.renlaro.sdk.adapter.biz.BizAdapter;
import com.renlaro.sdk.adapter.init.PkgMode;
import com.renlaro.sdk.common.PlayConfig;

import java.text.SimpleDateFormat;
import java.util.UUID;

import aq.CloudGameSdk;
import aq.GameCallback;
import dq.BizContext;
import dq.GameListener;
import jq.EditorHost;
import jq.EditorListener;
import mi.Logger3;
import ni.ThreadUtils;

public class CloudGameActivity extends BaseBizActivity implements EditorHost {

    /**
     * Prefix for every log line written by this activity, so its output can be filtered together.
     */
    private static final String TAG = "CloudGameTag";

    /**
     * 3 * 60 * 60 = 10800 seconds, which is three hours; it is passed to seekTo in onDestroy.
     */
    private static final int MAX_SUSPEND_TIME = 3 * 60 * 60;

    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm:ss");

    /**
     * A new random id is made for each activity instance. It goes to the SDK through BizContext
     * and is logged as k3 on every bizLog event, so SDK and business logs for one session can be
     * matched.
     */
    private final String mTraceId = UUID.randomUUID().toString();

    /**
     * Assigned once in onCreate, only after the validity check passes. All later methods read it
     * without a null check because initView and initEngine run only after that assignment.
     */
    private CloudGameInfo mCloudGameInfo;

    /**
     * Top banner with the buy and exit buttons. It is made visible when the warning dialog is
     * dismissed and hidden again on purchase or error, and resizeFloat acts only while it is
     * visible.
     */
    private View mFloatContainer;

    /**
     * Looked up lazily by the first checkExpiry call, then reused on every one-second refresh.
     */
    private TextView mTvExpirySmall;

    /**
     * Stays null until SDK init reports success. Until then, pauseGame, resumeGame, stopGame and
     * onDestroy do nothing.
     */
    private BizAdapter mBizHandler;
    /**
     * Set by the editor side through setEditorListener; hideSelf and onOpenIme notify it only when
     * it is non-null.
     */
    private EditorListener mOnEditorListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger3.d(TAG + " CloudGameActivity onCreate");
        // All three guards show the same toast, close the task with finishAffinity and return
        // before any view or engine setup. A failed launch therefore never reaches code that reads
        // mCloudGameInfo.
        if (!UserLoginHelper.isLogin()) {
            ToastUtils.showToastMessage("参数不全、无法启动云验号");
            finishAffinity();
            return;
        }

        Intent intent = getIntent();
        if (intent == null) {
            ToastUtils.showToastMessage("参数不全、无法启动云验号");
            finishAffinity();
            return;
        }
        CloudGameInfo info = intent.getParcelableExtra("cloudGameInfo");
        Logger3.d(TAG + " CloudGameActivity " + info);
        // An info object can be present but still rejected by its own isValid check, for example
        // when required fields are missing.
        if (info == null || !info.isValid()) {
            ToastUtils.showToastMessage("参数不全、无法启动云验号");
            finishAffinity();
            return;
        }
        mCloudGameInfo = info;

        // bizLog needs mCloudGameInfo, so the first event can be logged only after the assignment
        // above.
        bizLog("cloud_game_create").commit2();

        // initView must run first: it inflates the layout that holds the game FrameLayout
        // initEngine looks up, and it sets mFloatContainer, which alertError may touch from SDK
        // callbacks.
        initView();
        initEngine();
    }

    @Override
    protected void onResume() {
        Logger3.d(TAG + " CloudGameActivity onResume");
        super.onResume();
        // Until init has succeeded the handler is null, so the first onResume after onCreate does
        // not touch the SDK.
        resumeGame();

    }

    @Override
    protected void onPause() {
        Logger3.d(TAG + " CloudGameActivity onPause");
        super.onPause();
        pauseGame();

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Logger3.d(TAG + " CloudGameActivity onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        // Clamps the banner into the new screen bounds, since a rotation can leave its old margins
        // off screen.
        resizeFloat(newConfig);

    }

    @Override
    protected void onDestroy() {
        Logger3.d(TAG + " CloudGameActivity onDestroy " + mCloudGameInfo);
        super.onDestroy();

        // This only runs if init succeeded. stopGame is called only from clickBuy, so when the
        // activity is closed in other ways, the session is suspended here rather than stopped.
        if (mBizHandler != null) {
            // 挂起游戏，最长保留 MAX_SUSPEND_TIME 秒
            mBizHandler.seekTo(MAX_SUSPEND_TIME, new GameCallback() {
                @Override
                public void onFailure(int errorCode, String errorMessage, Bundle bundle) {
                    Logger3.e(TAG + " CloudGameActivity suspendGame onFailure " +
                            errorCode + ", " + errorMessage);
                }

                @Override
                public void onSuccess(Bundle bundle) {
                    Logger3.d(TAG + " CloudGameActivity suspendGame onSuccess");

                }
            });
        }

    }

    private void initView() {
        // System UI flags are set before inflating so the content is laid out full screen from the
        // first pass.
        fullscreen();

        setContentView(R.layout.activity_cloud_game);

        View buyTop = findViewById(R.id.jym_cg_buy_top);
        mFloatContainer = buyTop;

        // top
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) buyTop.getLayoutParams();
        // Centres a banner taken to be 240dp wide. With a 1080px screen at density 3, 240dp is
        // 720px, so the left margin is (1080 - 720) / 2 = 180px. The params object is edited in
        // place before the first layout, so no setLayoutParams call is needed.
        lp.leftMargin = (DeviceUtils.getCurrentScreenWidth() - ViewUtils.dipToPxInt(240)) / 2;
        lp.topMargin = ViewUtils.dipToPxInt(20);

        // title
        TextView tvMsg = findViewById(R.id.jym_cg_buy_top_msg);
        tvMsg.setText(mCloudGameInfo.warningMessageShort);
        tvMsg.setSelected(true);

        // button
        findViewById(R.id.jym_cg_buy_top_buy).setOnClickListener(v -> {
            clickBuy();
        });

        // exit_game
        findViewById(R.id.jym_cg_buy_top_exit).setOnClickListener(v -> {
            clickExit();
        });

        // countdown，showWarning
        WarningCountdownDialog dialog = new WarningCountdownDialog(this, mCloudGameInfo);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 显示剩余时间
                checkExpiry();
                // 显示顶部浮层
                mFloatContainer.setVisibility(View.VISIBLE);
                // 适配横竖屏
                resizeFloat(getResources().getConfiguration());
            }
        });
        dialog.show();
    }

    private void initEngine() {
        FrameLayout ttgGameView = findViewById(R.id.jym_cg_buy_game_view);

        // With auto start off, init only prepares the engine; the game is started later in onInfo
        // when event 100004 arrives.
        BizContext bizContext = new BizContext.Builder(getApplicationContext())
                .setPkgMode(PkgMode.MOBILE)
                .setSandbox(false)
                .setAutoStart(false)
                .setMuted(false)
                .setLowLatency(false)
                .setAppId("jiaoyimao")
                .setActivity(this)
                .setTraceId(mTraceId)
                .setUtdid(DeviceUtils.getUtdid())
                .setOpenId(mCloudGameInfo.openId)
                .setCloudGameId(mCloudGameInfo.cloudGameId)
                .setChannel("ttg")
                .setListener(new GameListener() {
                    @Override
                    public void onError(boolean fatal, int code, String message, Object extra) {
                        Logger3.e(TAG + " CloudGameActivity onCGError fatal=" + fatal +
                                ", event=" + code +
                                ", msg=" + message);

                        bizLog("cloud_game_cg_error")
                                .addArg("code", code)
                                .addArg("message", message)
                                .commit2();

                        // Every error reported by the listener, fatal or not, hides the game and
                        // shows a blocking dialog.
                        alertError(code, message);
                    }

                    @Override
                    public void onInfo(int code, String message, Object extra) {
                        // 100004: EVENT_CAN_START_GAME
                        if (code == 100004) {
                            Logger3.d(TAG + " CloudGameActivity onCGInfo, EVENT_CAN_START_GAME, msg=" + message);

                            // 收到此事件后，调用接口启动游戏
                            bizLog("cloud_game_start")
                                    .commit2();

                            // Render type 2 and hardware decoding are fixed here rather than read
                            // from CloudGameInfo.
                            int type = 2;
                            boolean hardware = true;
                            PlayConfig playConfig = new PlayConfig.Builder()
                                    .setRenderType(type)
                                    .setHardwareDecode(hardware)
                                    .build();


                            // mBizHandler here is the adapter assigned in the init success
                            // callback below.
                            mBizHandler.startGame(CloudGameActivity.this,
                                    ttgGameView, playConfig, new GameCallback() {
                                        @Override
                                        public void onFailure(int errorCode, String errorMessage, Bundle bundle) {
                                            Logger3.e(TAG + " CloudGameActivity startGame onFailure " +
                                                    errorCode + ", " + errorMessage);

                                            bizLog("cloud_game_start_fail")
                                                    .addArg("code", errorCode)
                                                    .addArg("message", errorMessage)
                                                    .commit2();
                                        }

                                        @Override
                                        public void onSuccess(Bundle bundle) {
                                            Logger3.d(TAG + " CloudGameActivity startGame onSuccess");

                                            // The game view becomes visible only after the start
                                            // succeeds; a failed start is logged without an alert.
                                            ttgGameView.setVisibility(View.VISIBLE);

                                            bizLog("cloud_game_start_success")
                                                    .commit2();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onData(byte[] data) {

                    }

                })
                .build();

        GameCallback initCallback = new GameCallback() {
            @Override
            public void onFailure(int errorCode, String errorMessage, Bundle bundle) {
                Logger3.e(TAG + " CloudGameActivity init onFailure " + errorCode + ", " +
                        errorMessage);

                bizLog("cloud_game_init_fail")
                        .addArg("code", errorCode)
                        .addArg("message", errorMessage)
                        .commit2();

                alertError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                Logger3.d(TAG + " CloudGameActivity init onSuccess");

                bizLog("cloud_game_init_success")
                        .commit2();

                mBizHandler = CloudGameSdk.getInstance().getBizAdapter();
                // The order's session, token and resource info are handed to the adapter right
                // after it is obtained.
                mBizHandler.sendStat(mCloudGameInfo.session, mCloudGameInfo.token, mCloudGameInfo.resInfo);
            }
        };
        // An existing adapter means the SDK was already set up earlier in this process, for
        // example by a previous launch of this screen. In that case it is re-initialised with the
        // new context and callback instead of initialised again.
        if (CloudGameSdk.getInstance().getBizAdapter() == null) {
            CloudGameSdk.getInstance().init(bizContext, initCallback);
        } else {
            CloudGameSdk.getInstance().reInit(bizContext, initCallback);
        }

    }

    /**
     * Every tech event carries the game id, order id, session (k1), token (k2) and trace id (k3).
     * Callers add event-specific args and must call commit2 to send it.
     */
    private BizLogBuilder bizLog(String event) {
        return BizLogBuilder.createTech(event)
                .addArg("game_id", mCloudGameInfo.cloudGameId)
                .addArg("order_id", mCloudGameInfo.orderId)
                .addArg("k1", mCloudGameInfo.session)
                .addArg("k2", mCloudGameInfo.token)
                .addArg("k3", mTraceId);
    }

    @SuppressLint("WrongConstant")
    private void fullscreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Cutout mode exists only from API 28 (P). On those devices the window may draw into the
        // short-edge notch area, so the game can use the full panel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    private void resizeFloat(Configuration config) {
        // Only a visible banner is clamped, which is why the dismiss listener makes it visible
        // before calling this.
        if (mFloatContainer == null || mFloatContainer.getVisibility() != View.VISIBLE) { return; }

        // The configuration gives sizes in dp, so they are converted to pixels to compare with
        // pixel margins.
        int nDeviceWidth = ViewUtils.dipToPxInt(config.screenWidthDp);
        int nDeviceHeight = ViewUtils.dipToPxInt(config.screenHeightDp);
        Logger3.d(TAG + " CloudGameActivity resizeFloat screen size: " +
                nDeviceWidth + "x" + nDeviceHeight);

        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) mFloatContainer.getLayoutParams();

        int viewLeft = lp.leftMargin;
        int viewTop = lp.topMargin;
        int nViewWidth = mFloatContainer.getWidth();
        int nViewHeight = mFloatContainer.getHeight();
        // Before the first layout pass getWidth/getHeight return 0, so the view is measured
        // unconstrained to get its natural size.
        if (nViewWidth <= 0 || nViewHeight <= 0) {
            mFloatContainer.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED));
            nViewWidth = mFloatContainer.getMeasuredWidth();
            nViewHeight = mFloatContainer.getMeasuredHeight();
        }
        Logger3.d(TAG + " CloudGameActivity resizeFloat float size: " + nViewWidth + "x" + nViewHeight);

        // Margins are only pulled in, never pushed out. For example, turning to portrait with a
        // 1080px width, a left margin of 1500 and a 720px banner gives 1500 + 720 > 1080, so the
        // left margin becomes 360.
        if (viewLeft + nViewWidth > nDeviceWidth) {
            lp.leftMargin = nDeviceWidth - nViewWidth;
        }
        if (viewTop + nViewHeight > nDeviceHeight) {
            lp.topMargin = nDeviceHeight - nViewHeight;
        }
        mFloatContainer.setLayoutParams(lp);
    }

    private void pauseGame() {
        if (mBizHandler != null) {
            mBizHandler.pause2(false);
        }
    }

    private void resumeGame() {
        if (mBizHandler != null) {
            mBizHandler.resume();
        }

    }

    private void stopGame() {
        if (mBizHandler != null) {
            // Stopping is asynchronous; both outcomes are only logged, and the purchase request in
            // clickBuy does not wait for it.
            mBizHandler.stopGame(new GameCallback() {
                @Override
                public void onFailure(int errorCode, String errorMessage, Bundle bundle) {
                    Logger3.e(TAG + " CloudGameActivity stopGame onFailure " + errorCode + ", " +
                            errorMessage);
                }

                @Override
                public void onSuccess(Bundle bundle) {
                    Logger3.d(TAG + " CloudGameActivity stopGame onSuccess");
                }
            });
        }
    }

    private void clickBuy() {
        // The loading dialog is dismissed only in showResultDialog, which both the success and
        // failure paths reach.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The banner and game view are hidden and the game stopped before the request, so play
        // ends whatever the purchase outcome.
        mFloatContainer.setVisibility(View.GONE);
        findViewById(R.id.jym_cg_buy_game_view).setVisibility(View.GONE);
        stopGame();
        // 确认购买
        DataRequest request = new DataRequest("mtop.jym.fulfillment.general.flow.inspect.confirm.purchase");
        request.putParam("orderId", mCloudGameInfo.orderId);
        request.putParam("confirmPurchase", true);
        request.observe(this, new MtopCallback<String>() {
            @Override
            public void onFailure(@NonNull DataRequest request, @Nullable String errorCode, @Nullable String errorMessage) {
                Logger3.e(TAG + " CloudGameActivity confirmBuy onFailure " + errorCode + ", " + errorMessage);

                showResultDialog(false);
            }

            @Override
            public void onSuccess(@NonNull DataRequest request, String data) {
                Logger3.d(TAG + " CloudGameActivity confirmBuy onSuccess " + data);

                // Only a response body containing "true" counts as success. A null or other body
                // is sent to onFailure with code "-1", so both paths share one dialog.
                if (data != null && data.contains("true")) {
                    showResultDialog(true);

                } else {
                    onFailure(request, "-1", "结果为false");
                }
            }

            private void showResultDialog(boolean purchaseSuccess) {
                loadingDialog.dismiss();

                String message;
                if (purchaseSuccess) {
                    message = "确认购买成功、马上为您进行换绑流程";
                } else {
                    message = "操作失败！请在订单页重试、或联系客服";
                }
                // This dialog cannot be cancelled; its only button dismisses it and closes the
                // task.
                CommonAlertDialog.createBuilder(CloudGameActivity.this)
                        .setCancelable(false)
                        .setMessage(message)
                        .setPositiveButton("知道了")
                        .setOnClickListener((dialog, which) -> {
                            onResultDismissed(dialog, which);
                        }).show();
            }

            private void onResultDismissed(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishAffinity();
            }
        });

    }

    /**
     * alert error
     */
    private void alertError(int errorCode, String errorMessage) {
        // SDK callbacks can arrive after the activity starts closing, and showing a dialog then
        // would need a live window.
        if (isFinishing() || isDestroyed()) { return; }

        mFloatContainer.setVisibility(View.GONE);
        findViewById(R.id.jym_cg_buy_game_view).setVisibility(View.GONE);

        String message;
        // Code 8019 is the out-of-time case named by the comment below. It offers buying now
        // (clickBuy) or exiting, while every other code gets a single exit button.
        if (errorCode == 8019) {
            //时长不足提示
            message = "验号时间已结束，请确认是否购买。如需延长验号时间，请联系客服再次申请。";
            CommonAlertDialog.createBuilder(CloudGameActivity.this)
                    .setCancelable(false)
                    .setMessage(message)
                    .setNegativeButton("退出")
                    .setPositiveButton("确认购买")
                    .setOnClickListener((dialog, which) -> {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            clickBuy();
                        } else {
                            finishAffinity();
                        }
                    })
                    .show();
        } else {
            // The error text comes from the CloudGameErrorMessages lookup for the code.
            message = "出错了: " + CloudGameErrorMessages.INSTANCE.describeError(errorCode);
            CommonAlertDialog.createBuilder(CloudGameActivity.this)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton("退出")
                    .setOnClickListener((dialog, which) -> {
                        dialog.dismiss();
                        finishAffinity();
                    })
                    .show();
        }
    }

    private void clickExit() {
        String message = "是否退出云验号？\n退出后在有效期内可随时再进入";
        // Unlike the error dialogs, this one can be dismissed by touching outside; the negative
        // button or outside touch returns to the game.
        CommonAlertDialog.createBuilder(CloudGameActivity.this)
                .setCanceledOnTouchOutside(true)
                .setMessage(message)
                .setNegativeButton("继续验号")
                .setPositiveButton("退出")
                .setOnClickListener((dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        dialog.dismiss();
                        finishAffinity();

                    } else {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void checkExpiry() {
        // This guard is the only thing that ends the one-second reposting loop, which stops once
        // the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) { return; }
        if (mTvExpirySmall == null) {
            mTvExpirySmall = findViewById(R.id.jym_cg_buy_small_countdown);
        }

        // Each tick re-reads remainingTime from the info object, so the text follows its own clock
        // rather than a counter kept here.
        mTvExpirySmall.setText(mCloudGameInfo.remainingTime());

        // 每秒刷新一次剩余时间
        ThreadUtils.postDelayed(1000L, () -> {
            checkExpiry();
        });
    }

    @Override
    public void setEditorListener(EditorListener listener) {
        this.mOnEditorListener = listener;

    }

    @Override
    public void hideSelf() {
        // Both hideSelf and onOpenIme only forward onDismiss to the listener, so an input request
        // from the editor side is answered by dismissing it.
        if (mOnEditorListener != null) {
            mOnEditorListener.onDismiss();
        }

    }

    @Override
    public void onOpenIme(int inputType, int imeAction, int flags,
                          String clickComponentText, String hint) {
        if (mOnEditorListener != null) {
            mOnEditorListener.onDismiss();
        }

    }

    @Override
    public void changeMsg(String ueState) {

    }

    @Override
    public void changeSelection(int selStartPos, int selEndPos) {

    }

    @Override
    public void subStringTo(int selEndPos) {

    }

    /**
     * Not calling super keeps the activity open; leaving goes through clickExit, alertError or the
     * purchase result dialog, each ending in finishAffinity.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

}
