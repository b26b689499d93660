/*
 * Drives the account-and-password login screen on top of AliUserLoginFragment: it picks a layout
 * per app flavor from Env, wires the close, hint, help-icon and third-party login buttons, and
 * renders the clickable agreement text. Taps on third-party buttons go through onClick into
 * checkProtocol. That method runs the sign-in at once when the agreement box is ticked, or else
 * first shows a consent dialog and runs it only after the user agrees. Sign-in results come back
 * through onActivityResult and are forwarded to SNSAuth. Every method first reads a static
 * $surgeonFlag, and when InstrumentAPI supports that method's key, it hands the whole call to
 * surgeon$dispatch instead of running its own body.
 */
package cn.selberix.ieu.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.selberix.ieu.member.R;
import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.entity.ProtocolVo;
import cn.selberix.ieu.member.base.tools.log.MLog;
import cn.selberix.ieu.member.base.util.Utility;
import cn.selberix.ieu.member.stat.MemberLogBuilder;
import cn.selberix.ieu.member.ui.dialog.ImeRegProtocolDialogFragment;
import cn.selberix.ieu.member.util.LicenseUtil;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.register.old.TaoUrlSpan;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

/**
 * 账号密码登录界面
 *
 */
public class LoginByPasswordFragment extends AliUserLoginFragment {

    /**
     * Never assigned in the code here. Each method reads it into a local and passes it with a
     * fixed key to InstrumentAPI.support. Only a supported key sends the call to surgeon$dispatch,
     * with the receiver and arguments packed in an Object array.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * 问号图标，点击打开网页
     */
    private ImageView ivQuestion;

    /**
     * 如果用户打对勾了，竟然不需要弹了
     * @param callback
     */
    private void checkProtocol(final Runnable callback) {
        // Runs callback only after consent. If mProtocolCB is ticked, callback runs at once on the
        // calling thread. Otherwise a fresh dialog from getRrotocolFragment is shown, and callback
        // runs only from its positive button. The negative button just dismisses, so the sign-in
        // is dropped and the user must tap the login button again.
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "448177996")) {
            if(!mProtocolCB.isChecked()) {
                final TaobaoRegProtocolDialogFragment protocolDialogFragment = getRrotocolFragment();
                // The dialog's first flag is the inverse of isHistoryMode, a field of the parent
                // fragment.
                protocolDialogFragment.setFirst(!isHistoryMode);
                protocolDialogFragment.setPostiveBtnText(getString(R.string.aliuser_agree));
                protocolDialogFragment.setNegativeBtnText(getString(R.string.aliuser_protocol_disagree));
                protocolDialogFragment.setNagetive(new View.OnClickListener() {
                    // Each anonymous listener carries its own $surgeonFlag with its own key, so it
                    // can be dispatched separately from the enclosing method.
                    private static transient ISurgeon $surgeonFlag;

                    public void onClick(View v) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "1848190169")) {
                            surgeon.surgeon$dispatch("1848190169", new Object[]{this, v});
                        } else {
                            // The isActive guard keeps a late click on a fragment that is no
                            // longer active from logging or touching the dialog.
                            if (isActive()) {
                                UserTrackAdapter.sendControlUT(getPageName(), "Agreement_Button_Agree");
                                protocolDialogFragment.dismissAllowingStateLoss();
                            }
                        }
                    }
                });
                protocolDialogFragment.setPositive(new View.OnClickListener() {
                    private static transient ISurgeon $surgeonFlag;

                    public void onClick(View v) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "-161913672")) {
                            surgeon.surgeon$dispatch("-161913672", new Object[]{this, v});
                        } else {
                            if (isActive()) {
                                UserTrackAdapter.sendControlUT(getPageName(), "Agreement_Button_Cancel");
                                protocolDialogFragment.dismissAllowingStateLoss();
                                //已经读过了協議書, 就不需要再让用户点击同意了
                                mProtocolCB.setChecked(true);
                                // The box is ticked before callback runs, so any later tap on a
                                // third-party button skips the dialog and runs straight away.
                                callback.run();
                            }
                        }
                    }
                });
                // The dialog is tagged with the page name. Returning here keeps callback from
                // running before the user answers.
                protocolDialogFragment.show(getActivity().getSupportFragmentManager(), getPageName());
                return;
            }
            callback.run();
            return;
        }
        // Reached only when the key is supported, so the body above is skipped entirely.
        surgeon.surgeon$dispatch("448177996", new Object[]{this, callback});
    }

    /**
     * Shows only the third-party buttons Env allows. A button stays visible, with this fragment as
     * its click listener, only if its shown flag is true and its app id is non-empty; otherwise it
     * is set to 8. For example, isQQShown true with an empty qqAppId hides QQ. Buttons absent from
     * the inflated layout come back null and are skipped, since getLayoutContent can pick
     * different layouts.
     */
    private void initThirdPartButton(View account_container) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1657229024")) {
            surgeon.surgeon$dispatch("1657229024", new Object[]{this, account_container});
            return;
        }
        // In the Biubiu flavor the third-party row is made visible first. It is then set to 4 when
        // all three shown flags are false, or when all three app ids are empty; either check alone
        // can hide it.
        if (Env.getInstance().isBiubiu()) {
            View onekeyLoginThird = account_container.findViewById(R.id.aliuser_onekey_login_third);
            onekeyLoginThird.setVisibility(0);
            if (!Env.getInstance().isWeChatShown && !Env.getInstance().isQQShown && !Env.getInstance().isAlipayShown) {
                onekeyLoginThird.setVisibility(4);
            }
            if (TextUtils.isEmpty(Env.getInstance().qqAppId) && TextUtils.isEmpty(Env.getInstance().wechatAppId) && TextUtils.isEmpty(Env.getInstance().alipayAppId)) {
                onekeyLoginThird.setVisibility(4);
            }
        }
        ImageButton btn_login_alipay = (ImageButton) account_container.findViewById(R.id.btn_login_alipay);
        ImageButton btn_login_qq = (ImageButton) account_container.findViewById(R.id.btn_login_qq);
        ImageButton btn_login_wechat = (ImageButton) account_container.findViewById(R.id.btn_login_wechat);
        if (btn_login_alipay != null) {
            if (!Env.getInstance().isAlipayShown || TextUtils.isEmpty(Env.getInstance().alipayAppId)) {
                btn_login_alipay.setVisibility(8);
            } else {
                btn_login_alipay.setVisibility(0);
                btn_login_alipay.setOnClickListener(this);
            }
        }
        if (btn_login_qq != null) {
            if (!Env.getInstance().isQQShown || TextUtils.isEmpty(Env.getInstance().qqAppId)) {
                btn_login_qq.setVisibility(8);
            } else {
                btn_login_qq.setVisibility(0);
                btn_login_qq.setOnClickListener(this);
            }
        }
        if (btn_login_wechat != null) {
            if (!Env.getInstance().isWeChatShown || TextUtils.isEmpty(Env.getInstance().wechatAppId)) {
                btn_login_wechat.setVisibility(8);
            } else {
                btn_login_wechat.setVisibility(0);
                btn_login_wechat.setOnClickListener(this);
            }
        }
    }

    /**
     * Builds the agreement line from LicenseUtil. Names and urls from getProtocolList are matched
     * by index, and getProtocolStr turns the names into one string. Each name found in that string
     * gets a URL span plus a styling span. When the list is null or the string is empty,
     * mProtocolTV is left untouched.
     */
    protected void generateProtocol(String protocol, String copyright) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1661421565")) {
            surgeon.surgeon$dispatch("-1661421565", new Object[]{this, protocol, copyright});
            return;
        }
        ProtocolVo protocolVo = LicenseUtil.getProtocolList(getContext());
        if (protocolVo!= null) {
            String[] names = protocolVo.nameArr;
            String[] urls = protocolVo.urlArr;
            String license = LicenseUtil.getProtocolStr(names, getContext());
            if(TextUtils.isEmpty(license)) return;

            SpannableString styledText = new SpannableString(license);
            if (names.length > 0) {
                // Pairs stop at the shorter array, so a name without a url stays plain text.
                for (int i = 0; i < names.length && i < urls.length; i++) {
                    //先设置超链接
                    String name = names[i];
                    String url = urls[i];

                    // indexOf finds only the first occurrence, so a name that appears twice is
                    // linked once. For example, license "Read Terms and Privacy" with name "Terms"
                    // gives start 5 and end 10. A name absent from the text gives start -1 and is
                    // skipped.
                    int start = license.indexOf(name);
                    int end = start + name.length();
                    if (start == -1 || end > license.length()) continue;

                    styledText.setSpan(new TaoUrlSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A second span over the same range colours the link per flavor, removes the
                    // underline and logs an "agreement" event when tapped.
                    styledText.setSpan(new android.text.style.ClickableSpan() {

                        private static transient ISurgeon $surgeonFlag;

                        public void updateDrawState(TextPaint ds) {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "336324732")) {
                                surgeon.surgeon$dispatch("336324732", new Object[]{this, ds});
                                return;
                            }
                            super.updateDrawState(ds);
                            // PPGame is tested first, then Biubiu and Bibi share one colour, and
                            // any other flavor uses the default. mAttachedActivity supplies the
                            // context for the colour lookup.
                            if (Env.getInstance().isPPGame()) {
                                ds.setColor(ContextCompat.getColor(mAttachedActivity, R.color.aliuser_new_edit_text_color_pp));
                            } else if (Env.getInstance().isBiubiu() || Env.getInstance().isBibi()) {
                                ds.setColor(ContextCompat.getColor(mAttachedActivity, R.color.aliuser_new_edit_text_color_biubiu));
                            } else {
                                ds.setColor(ContextCompat.getColor(mAttachedActivity, R.color.aliuser_new_edit_text_color));
                            }
                            //去掉超链接的下划线
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "1573430555")) {
                                surgeon.surgeon$dispatch("1573430555", new Object[]{this, widget});
                            } else {
                                UserTrackAdapter.sendControlUT(getPageName(), "agreement");
                            }
                        }
                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            mProtocolTV.setText(styledText);
            // Without LinkMovementMethod the spans would not receive taps. The transparent
            // highlight stops a coloured background from showing over a tapped link.
            mProtocolTV.setMovementMethod(LinkMovementMethod.getInstance());
            mProtocolTV.setVisibility(View.VISIBLE);
            mProtocolTV.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Bibi is checked before Biubiu, so the Bibi layout wins if both flags are true. Any other
     * flavor falls back to the parent's layout.
     */
    protected int getLayoutContent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1243276330")) {
            return ((Integer) surgeon.surgeon$dispatch("-1243276330", new Object[]{this})).intValue();
        } else if (Env.getInstance().isBibi()) {
            return R.layout.aliuser_fragment_user_login_bibi;
        } else if (Env.getInstance().isBiubiu()) {
            return R.layout.aliuser_fragment_user_login_biubiu;
        } else {
            return super.getLayoutContent();
        }
    }

    public void initViews(View root) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-331795774")) {
            surgeon.surgeon$dispatch("-331795774", new Object[]{this, root});
        } else {
            // Assigned before super.initViews, so the field is already set while the parent's view
            // setup runs.
            mProtocolTV = (TextView) root.findViewById(R.id.aliuser_protocol_tv);
            super.initViews(root);

            // The close views are optional per layout. Both route to onClick here, which treats
            // them as a back press.
            View ieu_close_layout = root.findViewById(R.id.ieu_close_layout);
            if (ieu_close_layout != null) {
                ieu_close_layout.setOnClickListener(this);
            }

            View ieu_close_btn = root.findViewById(R.id.ieu_ibtn_login_close);
            if (ieu_close_btn != null) {
                ieu_close_btn.setOnClickListener(this);
            }

            // The registration entry is hidden whenever the layout contains it.
            View reg_tv = root.findViewById(R.id.aliuser_reg_tv);
            if (reg_tv != null) {
                reg_tv.setVisibility(View.GONE);
            }

            initThirdPartButton(root);
            // The Env content strings replace the account and password hints only when non-empty;
            // otherwise the layout's own hints remain.
            String hitPhone = Env.getInstance().getContentString("pos_account_phone_num_hit");
            if (!TextUtils.isEmpty(hitPhone)) {
                EditText editText = (EditText) root.findViewById(R.id.aliuser_login_account_et);
                if (editText != null) {
                    editText.setHint(hitPhone);
                }
            }
            String hitPassword = Env.getInstance().getContentString("pos_account_password_hit");
            if (!TextUtils.isEmpty(hitPassword)) {
                EditText editText = (EditText) root.findViewById(R.id.aliuser_login_password_et);
                if (editText != null) {
                    editText.setHint(hitPassword);
                }
            }
            // Only the Biubiu flavor wires the question icon. A tap opens MemberWebFragment
            // through Gundamx with the forgot-phone URL, an input container and full-screen mode.
            if (Env.getInstance().isBiubiu()) {
                ivQuestion = (ImageView) root.findViewById(R.id.ivQuestion);
                if (ivQuestion != null) {
                    ivQuestion.setOnClickListener(new View.OnClickListener() {

                        private static transient ISurgeon $surgeonFlag;

                        public void onClick(View view) {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "-436673286")) {
                                surgeon.surgeon$dispatch("-436673286", new Object[]{this, view});
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("url", Env.getInstance().getForgotPhoneUrl());
                            bundle.putBoolean("isInputContainer", true);
                            bundle.putBoolean("isFullScreen", true);
                            GundamxFramework.getInstance().getEnvironment().startFragment("cn.selberix.ieu.member.ui.MemberWebFragment", bundle);
                        }
                    });
                }
            }
        }
    }

    /**
     * The parent handles the result first. The result is then forwarded to SNSAuth so that a
     * third-party sign-in started from onClick can complete.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "661062126")) {
            surgeon.surgeon$dispatch("661062126", new Object[]{this, Integer.valueOf(requestCode), Integer.valueOf(resultCode), data});
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            MLog.e("M-Sdk", " resultCode " + resultCode + " data " + data);
            // QQ 登录的请求码
            if(requestCode == 11101)
                SNSAuth.onActivityResult(SNSPlatform.PLATFORM_QQ, requestCode, resultCode, data);
            else{
                // Any other request code is passed to Weibo, WeChat and Alipay in turn.
                SNSAuth.onActivityResult(SNSPlatform.PLATFORM_WEIBO, requestCode, resultCode, data);
                SNSAuth.onActivityResult(SNSPlatform.PLATFORM_WEIXIN, requestCode, resultCode, data);
                SNSAuth.onActivityResult(SNSPlatform.PLATFORM_ALIPAY, requestCode, resultCode, data);
            }
        }

    }

    /**
     * Splits taps by view id. The close ids act as a back press. Each third-party id runs its
     * platform's SNSAuth.signIn inside checkProtocol, so the sign-in waits for consent. Every
     * other id falls through to the parent's handler.
     */
    public void onClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "561938925")) {
            surgeon.surgeon$dispatch("561938925", new Object[]{this, v});
            return;
        }
        final int id = v.getId();
        if (id == R.id.ieu_close_layout || id == R.id.ieu_ibtn_login_close) {
            //埋点-登录-关闭
            MLog.e(AliUserLoginFragment.TAG, "activity finish..");
            // currentAction is recorded before onBackPressed runs. The close event, with bizId as
            // a1, is uploaded only after onBackPressed returns.
            Env.getInstance().currentAction = "ACTION_BACK_PRESSED";
            getActivity().onBackPressed();
            MemberLogBuilder.make("password_login_page_close").put("a1", Env.getInstance().bizId).success().uploadNow();
        } else if (id == R.id.btn_login_wechat) {
            checkProtocol(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                public void run() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "-1053813264")) {
                        surgeon.surgeon$dispatch("-1053813264", new Object[]{this});
                    } else if (Utility.isInstalledWeChat(getActivity())) {
                        SNSAuth.signIn(SNSPlatform.PLATFORM_WEIXIN, getActivity());
                        //埋点-登录-微信
                        MemberLogBuilder.make("password_login_page_wechat_click").put("a1", Env.getInstance().bizId).success().uploadNow();
                    } else {
                        Toast.makeText(getActivity(), "您还没有安装微信客户端，请\n先下载和安装", 0).show();
                    }
                }
            });
        } else if (id == R.id.btn_login_qq) {
            checkProtocol(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                public void run() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1433699569")) {
                        surgeon.surgeon$dispatch("1433699569", new Object[]{this});
                        return;
                    }
                    // The sign-in starts from the host activity. The click event is uploaded as a
                    // success right after signIn returns.
                    SNSAuth.signIn(SNSPlatform.PLATFORM_QQ, getActivity());
                    //埋点-登录-qq
                    MemberLogBuilder.make("password_login_page_qq_click").put("a1", Env.getInstance().bizId).success().uploadNow();
                }
            });
        } else if (id == R.id.btn_login_uc) {
            checkProtocol(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                public void run() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "-373754894")) {
                        surgeon.surgeon$dispatch("-373754894", new Object[]{this});
                        return;
                    }
                    SNSAuth.signIn(SNSPlatform.PLATFORM_UC, getActivity());
                    //埋点-登录-uc
                    MemberLogBuilder.make("password_login_page_uc_click").put("a1", Env.getInstance().bizId).success().uploadNow();
                }
            });
        } else if (id == R.id.btn_login_taobao) {
            checkProtocol(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                public void run() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "2113757939")) {
                        surgeon.surgeon$dispatch("2113757939", new Object[]{this});
                        return;
                    }
                    SNSAuth.signIn(SNSPlatform.PLATFORM_TAOBAO, getActivity());
                    //埋点-登录-淘宝
                    MemberLogBuilder.make("password_login_page_taobao_click").put("a1", Env.getInstance().bizId).success().uploadNow();
                }
            });
        } else if (id == R.id.btn_login_alipay) {
            checkProtocol(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                public void run() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "306303476")) {
                        surgeon.surgeon$dispatch("306303476", new Object[]{this});
                        return;
                    }
                    SNSAuth.signIn(SNSPlatform.PLATFORM_ALIPAY, getActivity());
                    //埋点-登录-支付宝
                    MemberLogBuilder.make("password_login_page_alipay_click").put("a1", Env.getInstance().bizId).success().uploadNow();
                }
            });
        }
        else {
            super.onClick(v);
        }
    }

    /**
     * After the parent's creation, it adjusts the activity window flags and makes the status bar
     * transparent. Any failure there is caught and printed, so the page-show event is still
     * uploaded.
     */
    public void onCreate(Bundle savedInstanceState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1162995987")) {
            surgeon.surgeon$dispatch("1162995987", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        try {
            getActivity().getWindow().addFlags(67108864);
            getActivity().getWindow().addFlags(134217728);
            getActivity().getWindow().addFlags(Integer.MIN_VALUE);
            getActivity().getWindow().clearFlags(67108864);
            getActivity().getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        } catch (final Throwable e) {
            e.printStackTrace();
        }

        MemberLogBuilder.make("password_login_page_show").success().uploadNow();
    }

    /**
     * Returns a new ImeRegProtocolDialogFragment on each call, so checkProtocol never reuses a
     * dialog between taps.
     */
    protected TaobaoRegProtocolDialogFragment getRrotocolFragment() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "636225898")) {
            return (TaobaoRegProtocolDialogFragment) surgeon.surgeon$dispatch("636225898", new Object[]{this});
        }
        return new ImeRegProtocolDialogFragment();
    }
}
