/*
 * Builds the phone-and-SMS login screen on top of the inherited mobile login fragment, choosing
 * layout, text, colours and visible buttons from flags on the shared Env singleton. initViews runs
 * the setup: it overrides hints and labels, wires the help and password-login links, initialises
 * each SNS platform whose app ID or flag is set, then calls initThirdPartButton to show the
 * matching buttons. Third-party taps arrive in onClick, which sends each one through checkProtocol
 * so sign-in only starts once the agreement checkbox is ticked. onActivityResult hands platform
 * results back to SNSAuth, and generateProtocol turns the license list into tappable agreement
 * text.
 */
package cn.selberix.ieu.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.selberix.ieu.member.ConfigDataManager;
import cn.selberix.ieu.member.R;
import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.entity.ProtocolVo;
import cn.selberix.ieu.member.base.tools.log.MLog;
import cn.selberix.ieu.member.base.util.Utility;
import cn.selberix.ieu.member.core.init.SdkInitHelper;
import cn.selberix.ieu.member.core.repository.MemberRemoteRepository;
import cn.selberix.ieu.member.stat.MemberLogBuilder;
import cn.selberix.ieu.member.ui.dialog.ImeRegProtocolDialogFragment;
import cn.selberix.ieu.member.util.LicenseUtil;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.ali.user.mobile.register.old.TaoUrlSpan;
import com.ali.user.mobile.service.NavigatorService;
import com.ali.user.mobile.service.ServiceFactory;
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.login4android.Login;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

/**
 * Shows no third-party button unless the matching SNSAuth.init call in initViews also ran, because
 * both use the same app-ID or flag condition, so a visible button always has an initialised
 * platform behind it.
 */
public class LoginByPhoneFragment extends AliUserMobileLoginFragment {

    /**
     * Stays null until initThirdPartButton binds it, which is why onSendSMSAction checks it before
     * scheduling the hide.
     */
    private TextView textViewTips = null;
    /**
     * Bound only in Biubiu or Jiaoyimao builds, and stays null otherwise.
     */
    private ImageView ivQuestion;
    private TextView ieu_phone_invalid_text;

    /**
     * Supplies the dialog that checkProtocol shows, so the agreement prompt uses this subclass and
     * not the base dialog.
     */
    @Override
    protected TaobaoRegProtocolDialogFragment getRrotocolFragment() {
        return new ImeRegProtocolDialogFragment();
    }

    /**
     * Bibi builds require 11 characters before the phone number is accepted; every other build
     * keeps the inherited minimum.
     */
    @Override
    protected int getMobileDefaultMinLength() {
        if (Env.getInstance().isBibi()) {
            return 11;
        } else {
            return super.getMobileDefaultMinLength();
        }
    }

    /**
     * After the base class sends the SMS, PPGame builds hide the send-success tip 3000 ms later;
     * the runnable is posted on the tip view itself.
     */
    @Override
    protected void onSendSMSAction() {
        super.onSendSMSAction();
        if (Env.getInstance().isPPGame() && textViewTips != null) {
            textViewTips.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textViewTips.setVisibility(View.INVISIBLE);
                }
            }, 3000);
        }
    }

    /**
     * Builds the agreement text from LicenseUtil's protocol list. It returns early, leaving
     * mProtocolTV as it was, when that list is null or the generated string is empty.
     */
    @Override
    protected void generateProtocol(String source, String separate) {
        ProtocolVo licenseList = LicenseUtil.getProtocolList(getContext());

        if (licenseList == null) {
            return;
        }

        String[] licenseNameArr = licenseList.nameArr;
        String[] licenseUrlArr = licenseList.urlArr;

        String _source = LicenseUtil.getProtocolStr(licenseNameArr, getContext());

        if (TextUtils.isEmpty(_source)) {
            return;
        }
        // Spans are added to a copy of the generated text, so each name's offsets must come from
        // that same string.
        SpannableString spannableString = new SpannableString(_source);


        if (licenseNameArr.length > 0) {
            // Pairs names with URLs by index and stops at the shorter array, so a name without a
            // URL gets no link.
            for (int j = 0; j < licenseNameArr.length && j < licenseUrlArr.length; j++) {
                String name = licenseNameArr[j];
                String url = licenseUrlArr[j];
                TaoUrlSpan openSpan = null;
                // indexOf finds only the first occurrence. For example, in "read X and Y" the name
                // "Y" gives fromIndex 11 and endIndex 12, so only that character becomes a link,
                // and a name missing from the text is skipped.
                int fromIndex = _source.indexOf(name);
                int nameLen = name.length();
                int endIndex = fromIndex + nameLen;
                if (fromIndex != -1 && endIndex <= _source.length()) {
                    openSpan = new TaoUrlSpan(url);

                    // The TaoUrlSpan carries the URL, and the ClickableSpan added next on the same
                    // range sets the link colour and records the tap.
                    spannableString.setSpan(openSpan, fromIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);

                            // Picks the link colour by build: PPGame first, then Biubiu or Bibi,
                            // then the default colour.
                            if (Env.getInstance().isPPGame()) {
                                ds.setColor(ContextCompat.getColor(mAttachedActivity, R.color.aliuser_new_edit_text_color_pp));
                            } else if (Env.getInstance().isBiubiu() || Env.getInstance().isBibi()) {
                                ds.setColor(ContextCompat.getColor(mAttachedActivity, R.color.aliuser_new_edit_text_color_biubiu));
                            } else {
                                ds.setColor(ContextCompat.getColor(mAttachedActivity, R.color.aliuser_new_edit_text_color));
                            }
                            ds.setUnderlineText(false);  // 去掉下划线

                        }

                        @Override
                        public void onClick(View widget) {
                            // Only sends a tracking event; the URL for this range is held by the
                            // TaoUrlSpan above.
                            UserTrackAdapter.sendControlUT(getPageName(), "agreement");
                        }
                    }, fromIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        mProtocolTV.setText(spannableString);
        // LinkMovementMethod is what passes taps on to the spans; without it the links draw but do
        // not respond. The transparent highlight set below hides the selection box on tap.
        mProtocolTV.setMovementMethod(LinkMovementMethod.getInstance());
        mProtocolTV.setVisibility(View.VISIBLE);
        mProtocolTV.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Checks PPGame first, then Biubiu, then Bibi, so if more than one flag is true the earlier
     * one decides the layout.
     */
    @Override
    protected int getLayoutContent() {
        if (Env.getInstance().isPPGame()) {
            return R.layout.ieu_aliuser_fragment_mobile_login_pp;
        } else if(Env.getInstance().isBiubiu()){
            return R.layout.ieu_aliuser_fragment_mobile_login_biubiu;
        }else if(Env.getInstance().isBibi()){
            return R.layout.ieu_aliuser_fragment_mobile_login_bibi;
        }else {
            return R.layout.ieu_aliuser_fragment_mobile_login;
        }
    }

    /**
     * Runs the base setup first so the inherited views exist before this method overrides their
     * text, visibility and listeners.
     */
    @Override
    public void initViews(View view) {
        super.initViews(view);

        // Queries remote config only when the 9Game login URL is empty; that URL is later passed
        // to the UC SNSAuth.init call in this method.
        if (TextUtils.isEmpty(ConfigDataManager.getInstance().getLoginUrlFor9Game())) {
            SdkInitHelper.queryConfig(new MemberRemoteRepository(Env.getInstance()));
        }

        String posSmsPhoneNumHit = Env.getInstance().getContentString("pos_sms_phone_num_hit");
        if (!TextUtils.isEmpty(posSmsPhoneNumHit)) {
            EditText mobileNo = (EditText) view.findViewById(R.id.aliuser_login_mobile_et);
            if (mobileNo != null) {
                mobileNo.setHint(posSmsPhoneNumHit);
            }
        }

        // Both the label override and the visibility check below act on the same switch-login
        // view.
        String posSmsPhoneNumButton = Env.getInstance().getContentString("pos_sms_phone_num_button");
        if (!TextUtils.isEmpty(posSmsPhoneNumButton)) {
            TextView oneKeyLoginBtn = (TextView) view.findViewById(R.id.aliuser_switch_recommend_login);
            if (oneKeyLoginBtn != null) {
                oneKeyLoginBtn.setText(posSmsPhoneNumButton);
            }
        }
        TextView alterLoginBtn = (TextView) view.findViewById(R.id.aliuser_switch_recommend_login);
        // Hides the switch-to-password link when password login is disabled, even if its text was
        // just replaced.
        if (alterLoginBtn != null && !Env.getInstance().isShowPasswordLogin()) {
            alterLoginBtn.setVisibility(View.INVISIBLE);
        }

        ieu_phone_invalid_text = (TextView) view.findViewById(R.id.ieu_phone_invalid_text);
        // Opens the bind-mobile scene through Login.navByScene using the application object held
        // by Env.
        ieu_phone_invalid_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Login.navByScene(Env.getInstance().app,"bindMobile");
            }
        });

        // Each platform is initialised only when its app ID is non-empty; Taobao is gated by
        // enableTaoBaoLogin and is given empty strings.
        if (!TextUtils.isEmpty(Env.getInstance().wechatAppId)) {
            SNSAuth.init(SNSPlatform.PLATFORM_WEIXIN, Env.getInstance().wechatAppId, Env.getInstance().wechatAppSecret);
        }
        if (!TextUtils.isEmpty(Env.getInstance().qqAppId)) {
            SNSAuth.init(SNSPlatform.PLATFORM_QQ, Env.getInstance().qqAppId, Env.getInstance().qqAppSecret);
        }
        if (Env.getInstance().enableTaoBaoLogin) {
            SNSAuth.init(SNSPlatform.PLATFORM_TAOBAO, "", "", "");
        }
        if (!TextUtils.isEmpty(Env.getInstance().alipayAppId)) {
            SNSConfig config = new SNSConfig();
            config.app_id = Env.getInstance().alipayAppId;
            config.pid = Env.getInstance().pid;
            config.sign_type = Env.getInstance().sign_type;
            config.target_id = Env.getInstance().target_id;
            config.platform = SNSPlatform.PLATFORM_ALIPAY;
            config.scope = Env.getInstance().scope;
            SNSAuth.init(config);
        }
        if (!TextUtils.isEmpty(Env.getInstance().jiuYouAppId)) {
            SNSAuth.init(SNSPlatform.PLATFORM_UC, Env.getInstance().jiuYouAppId, "", ConfigDataManager.getInstance().getLoginUrlFor9Game());
        }

        // 修改 alterLoginBtn 的点击事件
        if (Env.getInstance().isBiubiu() || Env.getInstance().isBibi()) {
            view.findViewById(R.id.aliuser_switch_recommend_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("launchPassGuideFragment", true);
                    bundle.putString("pageLoginType", "pagePwdLogin");
                    ServiceFactory.getService(NavigatorService.class)
                            .openLoginPage(mAttachedActivity,"",bundle);
                    MLog.d("M-Sdk","go to password page");
                }
            });
        }

        // In Biubiu and Jiaoyimao builds the question icon opens the forgot-phone URL from Env in
        // MemberWebFragment, in full screen with an input container.
        if (Env.getInstance().isBiubiu() || Env.getInstance().isJiaoyimao()) {
            ivQuestion = (ImageView) view.findViewById(R.id.ivQuestion);
            if (ivQuestion != null) {
                ivQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", Env.getInstance().getForgotPhoneUrl());
                        bundle.putBoolean("isInputContainer", true);
                        bundle.putBoolean("isFullScreen", true);
                        GundamxFramework.getInstance().getEnvironment().startFragment("cn.selberix.ieu.member.ui.MemberWebFragment", bundle);
                    }
                });
            }
        }

        // Called last, after every SNSAuth.init above, so the visibility it sets matches the
        // platforms that were initialised.
        initThirdPartButton(view);
    }

    /**
     * Binds the third-party buttons, the close buttons and the SMS tip view, and sends their
     * clicks to this fragment's onClick.
     */
    private void initThirdPartButton(View view) {
        ImageButton btnTaobao = (ImageButton) view.findViewById(R.id.btn_login_taobao);
        ImageButton btnAlipay = (ImageButton) view.findViewById(R.id.btn_login_alipay);
        ImageButton btnUc = (ImageButton) view.findViewById(R.id.btn_login_uc);
        ImageButton btnQq = (ImageButton) view.findViewById(R.id.btn_login_qq);
        ImageButton btnWechat = (ImageButton) view.findViewById(R.id.btn_login_wechat);
        // This assignment is what makes the delayed hide in onSendSMSAction possible.
        textViewTips = (TextView) view.findViewById(R.id.aliuser_send_sms_success_tip);

        ImageButton btnClose = (ImageButton) view.findViewById(R.id.ieu_ibtn_login_close);
        btnClose.setOnClickListener(this);

        // 登录页面关闭按钮
        ImageButton btnCloseHeard = (ImageButton) view.findViewById(R.id.ieu_btn_login_close);
        // The header close button is hidden when isCloseButtonShow is false, but it keeps its
        // listener.
        if (btnCloseHeard != null) {
            if (!Env.getInstance().isCloseButtonShow) {
                btnCloseHeard.setVisibility(View.INVISIBLE);
            }
            btnCloseHeard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records ACTION_CLOSED before going back, while the other close button
                    // records ACTION_BACK_PRESSED in onClick.
                    Env.getInstance().currentAction = "ACTION_CLOSED";
                    getActivity().onBackPressed();
                }
            });
        }

        // A button is shown only when its show flag is true and its platform is set up (an app ID,
        // or enableTaoBaoLogin for Taobao); otherwise it is GONE and gets no listener.
        if (btnTaobao != null) {
            if (!Env.getInstance().isTaobaoShown || !Env.getInstance().enableTaoBaoLogin) {
                btnTaobao.setVisibility(View.GONE);
            } else {
                btnTaobao.setVisibility(View.VISIBLE);
                btnTaobao.setOnClickListener(this);
            }
        }
        if (btnUc != null) {
            if (!Env.getInstance().isJiuyouShown || TextUtils.isEmpty(Env.getInstance().jiuYouAppId)) {
                btnUc.setVisibility(View.GONE);
            } else {
                btnUc.setVisibility(View.VISIBLE);
                btnUc.setOnClickListener(this);
            }
        }

        if (btnAlipay != null) {
            if (!Env.getInstance().isAlipayShown || TextUtils.isEmpty(Env.getInstance().alipayAppId)) {
                btnAlipay.setVisibility(View.GONE);
            } else {
                btnAlipay.setVisibility(View.VISIBLE);
                btnAlipay.setOnClickListener(this);
            }
        }

        if (btnQq != null) {
            if (!Env.getInstance().isQQShown || TextUtils.isEmpty(Env.getInstance().qqAppId)) {
                btnQq.setVisibility(View.GONE);
            } else {
                btnQq.setVisibility(View.VISIBLE);
                btnQq.setOnClickListener(this);
            }
        }

        if (btnWechat != null) {
            if (!Env.getInstance().isWeChatShown || TextUtils.isEmpty(Env.getInstance().wechatAppId)) {
                btnWechat.setVisibility(View.GONE);
            } else {
                btnWechat.setVisibility(View.VISIBLE);
                btnWechat.setOnClickListener(this);
            }
        }

        // In Biubiu builds the third-party row is made visible and then hidden again if WeChat, QQ
        // and Alipay are all turned off or all lack app IDs; the Taobao and UC settings play no
        // part in this choice.
        if(Env.getInstance().isBiubiu()){
            View thirdPartLayout = view.findViewById(R.id.aliuser_onekey_login_third);
            thirdPartLayout.setVisibility(View.VISIBLE);
            if(!Env.getInstance().isWeChatShown && !Env.getInstance().isQQShown && !Env.getInstance().isAlipayShown){
                thirdPartLayout.setVisibility(View.INVISIBLE);
            }

            if(TextUtils.isEmpty(Env.getInstance().qqAppId) && TextUtils.isEmpty(Env.getInstance().wechatAppId) && TextUtils.isEmpty(Env.getInstance().alipayAppId)){
                thirdPartLayout.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Passes the activity result to SNSAuth so the platform that started the login can finish it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.e("M-Sdk"," resultCode "+resultCode + " data "+data);
        // request code of the QQ login
        if (requestCode == 11101) {
            // The QQ request code goes only to the QQ handler; any other code is offered in turn
            // to Weibo, WeChat and Alipay.
            SNSAuth.onActivityResult(SNSPlatform.PLATFORM_QQ, requestCode, resultCode, data);
        } else {
            SNSAuth.onActivityResult(SNSPlatform.PLATFORM_WEIBO, requestCode, resultCode, data);
            SNSAuth.onActivityResult(SNSPlatform.PLATFORM_WEIXIN, requestCode, resultCode, data);
            SNSAuth.onActivityResult(SNSPlatform.PLATFORM_ALIPAY, requestCode, resultCode, data);
        }
    }

    /**
     * Runs completion at once if the agreement checkbox is ticked. Otherwise it shows the protocol
     * dialog and runs completion only when the positive button is pressed, so declining stops the
     * sign-in.
     */
    private void checkProtocol(Runnable completion) {
        if (!mProtocolCB.isChecked()) {
            TaobaoRegProtocolDialogFragment protocolDialogFragment = getRrotocolFragment();
            // setFirst gets the opposite of isHistoryMode.
            protocolDialogFragment.setFirst(!isHistoryMode);
            protocolDialogFragment.setPostiveBtnText(getString(R.string.aliuser_agree));
            protocolDialogFragment.setNegativeBtnText(getString(R.string.aliuser_protocol_disagree));
            protocolDialogFragment.setNagetive(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The isActive check keeps a button press from touching the dialog or the
                    // fragment once the page is no longer active.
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
                        // Ticking the checkbox here means the next third-party tap runs straight
                        // through without the dialog.
                        mProtocolCB.setChecked(true);
                        completion.run();
                    }
                }
            });
            // Shown with getPageName() as the fragment tag, through the host activity's support
            // fragment manager.
            protocolDialogFragment.show(getActivity().getSupportFragmentManager(), getPageName());
        } else {
            completion.run();
        }
    }

    /**
     * Handles the buttons registered with this fragment in initThirdPartButton, and hands any
     * other view id to the base class.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login_alipay) {
            checkProtocol(new Runnable() {
                @Override
                public void run() {
                    // Sign-in starts first and the click stat is uploaded right after, both only
                    // once the agreement is accepted.
                    SNSAuth.signIn(SNSPlatform.PLATFORM_ALIPAY, LoginByPhoneFragment.this.getActivity());
                    MemberLogBuilder.make("sms_login_page_alipay_click").put("a1", Env.getInstance().bizId)
                            .success()
                            .uploadNow();
                }
            });
        } else if (v.getId() == R.id.btn_login_wechat) {
            checkProtocol(new Runnable() {
                @Override
                public void run() {
                    // When WeChat is not installed a toast is shown, and neither sign-in nor the
                    // click stat happens.
                    boolean hasInstalledWeChat = Utility.isInstalledWeChat(LoginByPhoneFragment.this.getActivity());
                    if (!hasInstalledWeChat) {
                        Toast.makeText(LoginByPhoneFragment.this.getActivity(), "您还没有安装微信客户端，请\n先下载和安装", Toast.LENGTH_SHORT).show();
                    } else {
                        SNSAuth.signIn(SNSPlatform.PLATFORM_WEIXIN, LoginByPhoneFragment.this.getActivity());
                        MemberLogBuilder.make("sms_login_page_wechat_click").put("a1", Env.getInstance().bizId)
                                .success()
                                .uploadNow();
                    }
                }
            });


        } else if (v.getId() == R.id.btn_login_qq) {
            checkProtocol(new Runnable() {
                @Override
                public void run() {
                    SNSAuth.signIn(SNSPlatform.PLATFORM_QQ, LoginByPhoneFragment.this.getActivity());
                    MemberLogBuilder.make("sms_login_page_qq_click").put("a1", Env.getInstance().bizId)
                            .success()
                            .uploadNow();
                }
            });
        } else if (v.getId() == R.id.btn_login_uc) {
            checkProtocol(new Runnable() {
                @Override
                public void run() {
                    SNSAuth.signIn(SNSPlatform.PLATFORM_UC, LoginByPhoneFragment.this.getActivity());
                    MemberLogBuilder.make("sms_login_page_uc_click").put("a1", Env.getInstance().bizId)
                            .success()
                            .uploadNow();
                }
            });
        } else if (v.getId() == R.id.btn_login_taobao) {
            checkProtocol(new Runnable() {
                @Override
                public void run() {
                    SNSAuth.signIn(SNSPlatform.PLATFORM_TAOBAO, LoginByPhoneFragment.this.getActivity());
                    MemberLogBuilder.make("sms_login_page_taobao_click").put("a1", Env.getInstance().bizId)
                            .success()
                            .uploadNow();
                }
            });
        } else if (v.getId() == R.id.ieu_ibtn_login_close) {
            // Unlike the header close button, this one records ACTION_BACK_PRESSED and uploads a
            // close-click stat after going back.
            Env.getInstance().currentAction = "ACTION_BACK_PRESSED";
            getActivity().onBackPressed();
            MemberLogBuilder.make("sms_login_page_close_click").put("a1", Env.getInstance().bizId)
                    .success()
                    .uploadNow();
        }else {
            super.onClick(v);
        }

    }

    /**
     * Runs the base onCreate, then sets up the system bars and uploads the page-show stat.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // transparent status bar
        try {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getActivity().getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        MemberLogBuilder.make("sms_login_page_show").success().uploadNow();
    }
}
