/*
 * Builds the guide login screen, which offers a route to the phone login page and social sign-in
 * buttons for Taobao, Alipay, UC, QQ and WeChat. In initViews, each platform's SNSAuth entry is
 * set up only when Env enables it, and buttons for disabled platforms are hidden. The agreement
 * text is built with tappable protocol links. Three buttons are resized to a fixed aspect ratio
 * once layout has run. Every view-level tap reaches onClick, which branches on view id. Each
 * social sign-in first goes through checkProtocol, which requires the agreement checkbox to be
 * ticked before the sign-in call runs.
 */
package cn.selberix.ieu.member.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.selberix.ieu.member.ConfigDataManager;
import cn.selberix.ieu.member.R;
import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.entity.ProtocolVo;
import cn.selberix.ieu.member.base.tools.log.MLog;
import cn.selberix.ieu.member.base.tools.looper.MainThreadHandler;
import cn.selberix.ieu.member.base.util.Utility;
import cn.selberix.ieu.member.config.EnvironmentSettings;
import cn.selberix.ieu.member.core.init.SdkInitHelper;
import cn.selberix.ieu.member.core.repository.MemberRemoteRepository;
import cn.selberix.ieu.member.stat.MemberLogBuilder;
import cn.selberix.ieu.member.ui.dialog.ImeRegProtocolDialogFragment;
import cn.selberix.ieu.member.util.LicenseUtil;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.ui.BaseLoginFragment;
import com.ali.user.mobile.register.old.TaoUrlSpan;
import com.ali.user.mobile.service.NavigatorService;
import com.ali.user.mobile.service.ServiceFactory;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

import java.util.LinkedList;

/**
 * The type Guide user login fragment.
 */
public class GuideUserLoginFragment extends BaseLoginFragment {
    public static final String TAG = "M-Sdk";
    /**
     * Passed as the second argument to SNSAuth.init for the UC platform.
     */
    public static final String UC_LOGIN_FLAG = "74";
    /**
     * The Protocol tv.
     */
    private TextView mProtocolTV;
    /**
     * These three buttons are looked up in initViews and later given the same width-derived size
     * by the runnable posted there.
     */
    private Button ieu_btn_login_alipay;
    private Button ieu_aliuser_login_switch_smslogin;
    private Button ieu_aliuser_reg_tv;
    /**
     * Stays null until initViews finds it; isAgreementChecked treats null as not ticked.
     */
    private CheckBox mCheckBox;

    /**
     * Generate protocol.
     *
     * @param view the view
     */
    private void generateProtocol(View view) {

        // If there is no protocol list or the built hint is empty, the method returns early, and
        // the protocol TextView keeps the visibility the layout gave it.
        ProtocolVo protocolList = LicenseUtil.getProtocolList(getContext());
        if (protocolList == null) {
            return;
        }
        String[] nameArr = protocolList.nameArr;
        String[] urlArr = protocolList.urlArr;

        String hint = LicenseUtil.getProtocolStr(nameArr, getContext());
        if (TextUtils.isEmpty(hint)) {
            return;
        }

        SpannableString spannableString = new SpannableString(hint);

        // Names and URLs are paired by index, and the loop stops at the shorter array. With names
        // ["A","B"] and one URL, only "A" gets spans.
        if (nameArr.length > 0) {
            for (int i = 0; i < nameArr.length; i++) {
                if (i >= urlArr.length) {
                    break;
                }
                String title = nameArr[i];
                String urlTitle = urlArr[i];
                // Only the first occurrence of each name in the hint gets a span, and a name that
                // is missing from the hint (indexOf -1) is skipped.
                int start = hint.indexOf(title);
                int end = start + title.length();
                if (start != -1 && end <= hint.length()) {
                    // Two spans cover the same range: the TaoUrlSpan carries the URL, and the
                    // ClickableSpan sets the link colour, drops the underline and logs an
                    // "agreement" tap.
                    spannableString.setSpan(new TaoUrlSpan(urlTitle), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(ContextCompat.getColor(mAttachedActivity, R.color.aliuser_new_edit_text_color));
                            ds.setUnderlineText(false);

                        }

                        @Override
                        public void onClick(View widget) {
                            UserTrackAdapter.sendControlUT(getPageName(), "agreement");
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        mProtocolTV.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the clickable spans. The
        // transparent highlight below hides the tap highlight.
        mProtocolTV.setMovementMethod(LinkMovementMethod.getInstance());
        mProtocolTV.setVisibility(View.VISIBLE);
        mProtocolTV.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Runs the callback at once when the box is ticked. Otherwise it shows the protocol dialog,
     * and the callback runs only from the positive button after it ticks the checkbox. The
     * negative button just dismisses the dialog, and both buttons do nothing once the fragment is
     * no longer active.
     */
    private void checkProtocol(final Runnable callback) {
        if (!isAgreementChecked()) {
            final TaobaoRegProtocolDialogFragment protocolDialogFragment = getRrotocolFragment();
            protocolDialogFragment.setFirst(!isHistoryMode);
            protocolDialogFragment.setPostiveBtnText(getString(R.string.aliuser_agree));
            protocolDialogFragment.setNegativeBtnText(getString(R.string.aliuser_protocol_disagree));
            protocolDialogFragment.setNagetive(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isActive()) {
                        UserTrackAdapter.sendControlUT(getPageName(), "Agreement_Button_Agree");
                        protocolDialogFragment.dismissAllowingStateLoss();
                    }
                }
            });
            protocolDialogFragment.setPositive(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isActive()) {
                        UserTrackAdapter.sendControlUT(getPageName(), "Agreement_Button_Cancel");
                        protocolDialogFragment.dismissAllowingStateLoss();
                        mCheckBox.setChecked(true);
                        callback.run();
                    }
                }
            });
            // Needs an attached activity, because the dialog is shown through the activity's
            // support fragment manager.
            protocolDialogFragment.show(getActivity().getSupportFragmentManager(), getPageName());
        } else {
            callback.run();
        }
    }

    /**
     * Walks the tree breadth-first with a queue of ViewGroups. Every leaf view is made clickable
     * and routed to this fragment's onClick, while ViewGroups themselves get no listener here.
     * Leaves whose ids onClick does not handle are ignored on tap.
     */
    private void traversalView(View v) {
        if (v == null) {
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            LinkedList<ViewGroup> linkedList = new LinkedList<>();
            linkedList.add(viewGroup);
            while (!linkedList.isEmpty()) {
                ViewGroup curView = linkedList.removeFirst();
                for (int i = 0; i < curView.getChildCount(); i++) {
                    if (curView.getChildAt(i) instanceof ViewGroup) {
                        linkedList.addLast((ViewGroup) curView.getChildAt(i));
                    } else {
                        curView.getChildAt(i).setClickable(true);
                        curView.getChildAt(i).setOnClickListener(this);
                    }
                }
            }
        }
    }

    /**
     * Returns true when the box is ticked; otherwise it shows a short toast asking the user to
     * read and tick the page agreement, and returns false.
     */
    protected boolean checkAgreement() {
        if (isAgreementChecked()) {
            return true;
        } else {
            Toast.makeText(getContext(), "请阅读并勾选页面协议", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.ieu_guide_user_login;
    }

    @Override
    protected TaobaoRegProtocolDialogFragment getRrotocolFragment() {
        return new ImeRegProtocolDialogFragment();
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // If no login URL for 9Game is stored, a config query is started here. The UC branch below
        // still falls back to jiuYouHostName while that URL reads empty.
        if (TextUtils.isEmpty(ConfigDataManager.getInstance().getLoginUrlFor9Game())) {
            MemberRemoteRepository memberRemoteRepository = new MemberRemoteRepository(Env.getInstance());
            SdkInitHelper.queryConfig(memberRemoteRepository);
        }
        // Runs before the explicit lookups below, so every leaf already routes to onClick. The
        // close layout is registered separately because it may be a ViewGroup, which the traversal
        // skips.
        traversalView(view);
        mProtocolTV = (TextView) view.findViewById(R.id.aliuser_protocol_tv);

        ieu_btn_login_alipay = (Button) view.findViewById(R.id.ieu_btn_login_alipay);
        ieu_aliuser_login_switch_smslogin = (Button) view.findViewById(R.id.ieu_aliuser_login_switch_smslogin);
        ieu_aliuser_reg_tv = (Button) view.findViewById(R.id.ieu_aliuser_reg_tv);

        View ieu_close_layout = view.findViewById(R.id.ieu_close_layout);
        if (ieu_close_layout != null) {
            ieu_close_layout.setOnClickListener(this);
        }

        View ieu_close = view.findViewById(R.id.ieu_ibtn_login_close);
        if (ieu_close != null) {
            ieu_close.setOnClickListener(this);
        }
        mCheckBox = (CheckBox) view.findViewById(R.id.aliuser_reg_checkbox);

        // Each platform follows the same rule: SNSAuth.init runs and the button is shown only if
        // its Env flag is set and its app id is non-empty. Taobao instead needs both isTaobaoShown
        // and enableTaoBaoLogin.
        if (Env.getInstance().isWeChatShown && !TextUtils.isEmpty(Env.getInstance().wechatAppId)) {
            SNSAuth.init(SNSPlatform.PLATFORM_WEIXIN, Env.getInstance().wechatAppId, Env.getInstance().wechatAppSecret);
            view.findViewById(R.id.ieu_btn_login_wechat).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.ieu_btn_login_wechat).setVisibility(View.GONE);
        }

        if (Env.getInstance().isQQShown && !TextUtils.isEmpty(Env.getInstance().qqAppId)) {
            SNSAuth.init(SNSPlatform.PLATFORM_QQ, Env.getInstance().qqAppId, Env.getInstance().qqAppSecret);
            view.findViewById(R.id.ieu_btn_login_qq).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.ieu_btn_login_qq).setVisibility(View.GONE);
        }

        if (Env.getInstance().isTaobaoShown && Env.getInstance().enableTaoBaoLogin) {
            SNSAuth.init(SNSPlatform.PLATFORM_TAOBAO, "", "", "");
            ieu_aliuser_login_switch_smslogin.setVisibility(View.VISIBLE);
        } else {
            ieu_aliuser_login_switch_smslogin.setVisibility(View.GONE);
        }

        if (Env.getInstance().isAlipayShown && !TextUtils.isEmpty(Env.getInstance().alipayAppId)) {
            // Alipay is configured through an SNSConfig built from the Env fields rather than the
            // id/secret overload used for the other platforms.
            SNSConfig snsConfig = new SNSConfig();
            snsConfig.app_id = Env.getInstance().alipayAppId;
            snsConfig.pid = Env.getInstance().pid;
            snsConfig.sign_type = Env.getInstance().sign_type;
            snsConfig.target_id = Env.getInstance().target_id;
            snsConfig.platform = SNSPlatform.PLATFORM_ALIPAY;
            snsConfig.scope = Env.getInstance().scope;

            SNSAuth.init(snsConfig);

            ieu_btn_login_alipay.setVisibility(View.VISIBLE);
        } else {
            ieu_btn_login_alipay.setVisibility(View.GONE);
        }

        if (Env.getInstance().isJiuyouShown && !TextUtils.isEmpty(Env.getInstance().jiuYouAppId)) {
            String tempLoginUrl = ConfigDataManager.getInstance().getLoginUrlFor9Game();
            if (TextUtils.isEmpty(tempLoginUrl)) {
                tempLoginUrl = Env.getInstance().jiuYouHostName;
            }
            SNSAuth.init(SNSPlatform.PLATFORM_UC, UC_LOGIN_FLAG, "", tempLoginUrl);

            view.findViewById(R.id.ieu_btn_login_uc).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.ieu_btn_login_uc).setVisibility(View.GONE);
        }

        generateProtocol(view);
        mAttachedActivity.supportTaobaoOrAlipay = true;

        // Posting to the main thread defers this work until after the current message, when the
        // views may have been measured. If the width is still 0, the sizes are left unchanged.
        MainThreadHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    int width = ieu_aliuser_reg_tv.getWidth();      // 获取元素宽度
                    if (width == 0) {
                        return;
                    }
                    // Height keeps a 670:96 ratio to the width, truncated to int. A width of 1005
                    // gives 1005/670 = 1.5, times 96 = 144 pixels.
                    int height = (int) ((double) width / 670 * 96);         // 获取元素高度

                    MLog.d(TAG, "width = " + width + ", height = " + height);

                    // Writes the measured width back along with the new height. requestLayout
                    // makes each button re-lay out with the new values.
                    ieu_aliuser_reg_tv.getLayoutParams().height = height;
                    ieu_aliuser_reg_tv.getLayoutParams().width = width;
                    ieu_aliuser_reg_tv.requestLayout();

                    ieu_btn_login_alipay.getLayoutParams().height = height;
                    ieu_btn_login_alipay.getLayoutParams().width = width;
                    ieu_btn_login_alipay.requestLayout();

                    ieu_aliuser_login_switch_smslogin.getLayoutParams().height = height;
                    ieu_aliuser_login_switch_smslogin.getLayoutParams().width = width;
                    ieu_aliuser_login_switch_smslogin.requestLayout();

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.e(TAG, " resultCode " + resultCode + " data " + data);

        // QQ login request code
        if (requestCode == 11101) {
            SNSAuth.onActivityResult(SNSPlatform.PLATFORM_QQ, requestCode, resultCode, data);
        } else {
            // Every result other than the QQ code is passed to all five remaining platform
            // handlers in turn.
            SNSAuth.onActivityResult(SNSPlatform.PLATFORM_WEIBO, requestCode, resultCode, data);
            SNSAuth.onActivityResult(SNSPlatform.PLATFORM_WEIXIN, requestCode, resultCode, data);
            // 支付宝回调
            SNSAuth.onActivityResult(SNSPlatform.PLATFORM_ALIPAY, requestCode, resultCode, data);
            SNSAuth.onActivityResult(SNSPlatform.PLATFORM_UC, requestCode, resultCode, data);
            SNSAuth.onActivityResult(SNSPlatform.PLATFORM_TAOBAO, requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ieu_close_layout || id == R.id.ieu_ibtn_login_close) {
            MLog.d(TAG, "activity finish..");
            // Records the back action on Env before forwarding to the activity's back handling.
            Env.getInstance().currentAction = "ACTION_BACK_PRESSED";
            getActivity().onBackPressed();
        } else if (id == R.id.ieu_aliuser_reg_tv) {
            MLog.d(TAG, "activity goto PAGE_OneKey_LOGIN..");
            Bundle bundle = new Bundle();
            bundle.putBoolean("launchPassGuideFragment", true);
            // Falls back to the SMS login page when EnvironmentSettings reports an error or the
            // one-key page is disabled; otherwise it asks for the one-key page.
            if (EnvironmentSettings.getInstance().isError() || !Env.getInstance().isOnekeyPageShow) {
                bundle.putString("pageLoginType", "pageSmsLogin");
            } else {
                bundle.putString("pageLoginType", "pageOnekeyLogin");
            }
            ServiceFactory.getService(NavigatorService.class).openLoginPage(mAttachedActivity, "", bundle);
        } else if (id == R.id.ieu_aliuser_login_switch_smslogin) {
            MLog.d(TAG, "activity goto TAOBAO..");
            // Each social button wraps its sign-in in checkProtocol, so nothing is sent to SNSAuth
            // until the agreement box is ticked, either directly or through the dialog's positive
            // button.
            checkProtocol(new Runnable() {
                @Override
                public void run() {
                    SNSAuth.signIn(SNSPlatform.PLATFORM_TAOBAO, getActivity());
                }
            });
        } else if (id == R.id.ieu_btn_login_uc) {

            MLog.d(TAG, "activity goto 9GAME..");
            checkProtocol(new Runnable() {
                @Override
                public void run() {
                    SNSAuth.signIn(SNSPlatform.PLATFORM_UC, getActivity());
                }
            });
        } else if (id == R.id.ieu_btn_login_alipay) {
            MLog.d(TAG, "activity goto ALIPAY..");
            checkProtocol(new Runnable() {
                @Override
                public void run() {
                    SNSAuth.signIn(SNSPlatform.PLATFORM_ALIPAY, getActivity());
                }
            });
        } else if (id == R.id.ieu_btn_login_qq) {

            MLog.d(TAG, "activity goto QQ..");
            checkProtocol(new Runnable() {
                @Override
                public void run() {
                    SNSAuth.signIn(SNSPlatform.PLATFORM_QQ, getActivity());
                }
            });
        } else if (id == R.id.ieu_btn_login_wechat) {

            MLog.d(TAG, "activity goto WECHAT..");
            checkProtocol(new Runnable() {
                @Override
                public void run() {
                    // The WeChat install check runs inside the callback, so it happens only after
                    // the agreement is accepted. If WeChat is missing, a toast asks the user to
                    // install it first and no sign-in starts.
                    if (!Utility.isInstalledWeChat(getActivity())) {
                        Toast.makeText(getActivity(), "您还没有安装微信客户端，请\n先下载和安装", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SNSAuth.signIn(SNSPlatform.PLATFORM_WEIXIN, getActivity());
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page-show event is uploaded before the Jiaoyimao check, so it is logged even when
        // the page redirects below.
        MemberLogBuilder.make("guide_user_login_page_show").success().uploadNow();

        // Outside Jiaoyimao mode, this page opens the one-key login page straight away and
        // returns, skipping the window styling below.
        if (!Env.getInstance().isJiaoyimao()) {
            Bundle bundle = new Bundle();
            bundle.putString("pageLoginType", "pageOnekeyLogin");
            bundle.putBoolean("launchPassGuideFragment", true);
            ServiceFactory.getService(NavigatorService.class).openLoginPage(getActivity(), "", bundle);
            return;
        }

        // On KitKat the status bar stays translucent. On Lollipop and later, that flag is cleared
        // again and replaced by drawing the system bar backgrounds with a transparent status bar
        // colour, while the navigation bar stays translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getActivity().getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * 验证是否勾选协议
     *
     * @return true: 已勾选协议, 否则 false
     */
    protected boolean isAgreementChecked() {
        // A null checkbox counts as unticked, so before initViews, or with a layout lacking the
        // checkbox, every social sign-in goes through the dialog.
        return mCheckBox != null && mCheckBox.isChecked();
    }
}
