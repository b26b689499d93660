/*
 * Customizes the one-key login screen of the base login fragment. It picks a layout from the
 * variant flags in the shared Env singleton and builds a clickable agreement text by merging
 * LicenseUtil's protocol list with the base ProtocolModel items. It also wires the close,
 * SMS-login and third-party sign-in buttons. For the Biubiu variant, onCreate registers the SNS
 * platforms that the sign-in buttons later call through SNSAuth.signIn. Every sign-in click goes
 * through checkProtocol, which runs the sign-in only when the agreement checkbox is already
 * checked or the dialog's positive button is pressed.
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
import android.view.WindowManager;
import android.widget.ImageButton;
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
import com.ali.user.mobile.login.ui.OneKeyLoginFragment;
import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.register.old.TaoUrlSpan;
import com.ali.user.mobile.service.NavigatorService;
import com.ali.user.mobile.service.ServiceFactory;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CustomOneKeyLoginFragment extends OneKeyLoginFragment {
    @Override
    protected void generateProtocol() {
        // When LicenseUtil returns null, this method sets nothing on the protocol view.
        ProtocolVo protocolVo = LicenseUtil.getProtocolList(getContext());
        if (protocolVo==null){
            return;
        }
        String[] mNameArr=  protocolVo.nameArr;
        String[] mUrlArr=  protocolVo.urlArr;

        // Extra item names are later inserted before the first full-width comma of this sentence,
        // so the merge depends on that comma being present.
        String str = LicenseUtil.getProtocolStrOneKey(mNameArr,getContext());
        StringBuilder stringBuilder = new StringBuilder(str);
        ProtocolModel protocolModel = getProtocolModel();

        //先加值
        List<String> addName= new ArrayList<>(Arrays.asList(mNameArr));
        List<String> addUrl= new ArrayList<>(Arrays.asList(mUrlArr));

        //添加跳转协议
        Map<String, String> protocolItems = protocolModel.protocolItems;
        if ((protocolItems != null) && (!protocolItems.isEmpty())) {

            for (Map.Entry<String, String> entry : protocolModel.protocolItems.entrySet()) {
                String key = entry.getKey();
                // Bare keys are wrapped in book-title marks, so the duplicate check and the text
                // search use the same bracketed form.
                if (!key.contains("《")){
                    key = "《"+key+"》";
                }

                // Duplicates and names containing any of the three excluded terms get neither text
                // nor a link.
                if (!addName.contains(key)&& (!key.contains("淘宝")) && (!key.contains("支付宝"))&& (!key.contains("隐私权政策"))){
                    addName.add(key);
                    addUrl.add(entry.getValue());

                    try {
                        // Each accepted key goes just before the first full-width comma, so keys
                        // appear in map order. For example, "《A》，..." plus key 《B》 becomes
                        // "《A》、《B》，...". If there is no comma, the text is unchanged, but the name
                        // and URL are still added, and the span loop below skips them when the
                        // name is not found.
                        int index = stringBuilder.indexOf("，");
                        if(index != -1){
                            stringBuilder.insert(index,"、"+key);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        str = stringBuilder.toString();

        MLog.d("M-Sdk",str);
        MLog.d("M-Sdk","s= "+protocolModel.protocolTitle);
        // An empty text returns before the view is touched.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        SpannableString sString = new SpannableString(str);
        if (addName.size() > 0) {
            for (int i = 0; i < addName.size(); i++) {
                // This keeps name/URL pairing when the local arrays differ in length. Names past
                // the last URL get no link.
                if (i >= addUrl.size()) {
                    break;
                }
                String cmnetItemTitle = addName.get(i);
                TaoUrlSpan taoUrlSpan = new TaoUrlSpan(addUrl.get(i));

                // Only the first occurrence of each name is linked. A later repeat of the same
                // name stays plain.
                int start = str.indexOf(cmnetItemTitle);
                int end = start + cmnetItemTitle.length();
                if ((start == -1) || (end > str.length())) {
                    continue;
                }
                // Two spans cover the same range. TaoUrlSpan carries the URL, and the
                // ClickableSpan below restyles the text and sends a tracking event when tapped.
                sString.setSpan(taoUrlSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint textPaint) {
                        super.updateDrawState(textPaint);

                        // The link colour follows the variant, with the default colour for any
                        // variant that is neither PPGame nor Biubiu. The underline is removed in
                        // every case.
                        if (Env.getInstance().isPPGame()) {
                            textPaint.setColor(ContextCompat.getColor(mAttachedActivity, R.color.aliuser_new_edit_text_color_pp));
                        }else if (Env.getInstance().isBiubiu()) {
                            textPaint.setColor(ContextCompat.getColor(mAttachedActivity, R.color.aliuser_new_edit_text_color_biubiu));
                        }else {
                            textPaint.setColor(ContextCompat.getColor(mAttachedActivity, R.color.aliuser_new_edit_text_color));
                        }
                        textPaint.setUnderlineText(false);

                    }

                    @Override
                    public void onClick(View view) {
                        UserTrackAdapter.sendControlUT(getPageName(), "agreement");
                    }
                };
                sString.setSpan(clickableSpan,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


        }
        mProtocolView.setText(sString);
        // LinkMovementMethod is what lets the spans receive taps. The transparent highlight hides
        // the pressed background.
        mProtocolView.setMovementMethod(LinkMovementMethod.getInstance());
        mProtocolView.setVisibility(View.VISIBLE);
        mProtocolView.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected int getLayoutContent() {

        // Variants are checked in this order and the first true flag wins, so a host that is both
        // PPGame and Biubiu gets the PPGame layout. The views differ per layout, which is why
        // initViews null-checks the close buttons.
        if (Env.getInstance().isPPGame()){
            return R.layout.aliuser_fragment_onekey_login_pp;
        }else if(Env.getInstance().isBiubiu()) {
            return R.layout.aliuser_fragment_onekey_login_biubiu;
        }else if(Env.getInstance().isBibi())  {
            return R.layout.aliuser_fragment_onekey_login_bibi;
        }

        return super.getLayoutContent();
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        // This listener is set after super.initViews, so it replaces any listener already on that
        // view. It opens the navigator login page directly on the SMS page, with the password
        // guide requested.
        mRecommendLoginTV.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Bundle bundle = new Bundle();
                //是否启动密码引导页
                bundle.putBoolean("launchPassGuideFragment", true);
                // 指定到短信验证码登录页
                bundle.putString("pageLoginType", "pageSmsLogin");
                ServiceFactory.getService(NavigatorService.class).
                        openLoginPage(mAttachedActivity, "", bundle);
            }
        });

        // Both close buttons trigger a back press, but each first stores a different currentAction
        // in Env, so Env records which one was used when the back press runs.
        ImageButton mImageButton = (ImageButton) view.findViewById(R.id.ieu_ibtn_login_close);
        if (mImageButton != null) {
            mImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Env.getInstance().currentAction = "ACTION_BACK_PRESSED";
                    getActivity().onBackPressed();
                }
            });
        }
        ImageButton mImageButton2 = (ImageButton) view.findViewById(R.id.ieu_btn_login_close);
        if (mImageButton2 != null) {
            if (!Env.getInstance().isCloseButtonShow){
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                mImageButton2.setVisibility(View.INVISIBLE);
            }
            mImageButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Env.getInstance().currentAction = "ACTION_CLOSED";
                    getActivity().onBackPressed();
                }
            });
        }

        initThirdPartButton(view);
    }


    private void initThirdPartButton(View view) {

        if (Env.getInstance().isBiubiu()) {
            // For Biubiu, the third-party row is hidden when all three show flags are off, or when
            // all three app ids are empty.
            View view_third = view.findViewById(R.id.aliuser_onekey_login_third);
            view_third.setVisibility(View.VISIBLE);
            if (!Env.getInstance().isWeChatShown && !Env.getInstance().isQQShown && !Env.getInstance().isAlipayShown){
                view_third.setVisibility(View.INVISIBLE);
            }

            if (TextUtils.isEmpty(Env.getInstance().qqAppId) && TextUtils.isEmpty(Env.getInstance().wechatAppId)&& TextUtils.isEmpty(Env.getInstance().alipayAppId)){
                view_third.setVisibility(View.INVISIBLE);
            }
        }

        ImageButton btn_alipay = (ImageButton) view.findViewById(R.id.btn_login_alipay);
        ImageButton btn_qq = (ImageButton) view.findViewById(R.id.btn_login_qq);
        ImageButton btn_wechat = (ImageButton) view.findViewById(R.id.btn_login_wechat);
        // Each button appears only when its show flag is true and its app id is non-empty. Clicks
        // route to this fragment's onClick.
        if (btn_alipay != null) {
            if (!Env.getInstance().isAlipayShown || TextUtils.isEmpty(Env.getInstance().alipayAppId)){
                btn_alipay.setVisibility(View.GONE);
            }else {
                btn_alipay.setVisibility(View.VISIBLE);
                btn_alipay.setOnClickListener(this);
            }


        }

        if (btn_qq != null) {
            if (!Env.getInstance().isQQShown || TextUtils.isEmpty(Env.getInstance().qqAppId)){
                btn_qq.setVisibility(View.GONE);
            }else {
                btn_qq.setVisibility(View.VISIBLE);
                btn_qq.setOnClickListener(this);
            }


        }

        if (btn_wechat != null) {
            if (!Env.getInstance().isWeChatShown || TextUtils.isEmpty(Env.getInstance().wechatAppId)){
                btn_wechat.setVisibility(View.GONE);
            }else {
                btn_wechat.setVisibility(View.VISIBLE);
                btn_wechat.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the three sign-in ids are handled here. Every other id falls through to the base
        // fragment.
        final int viewId = view.getId();
        if (viewId == R.id.btn_login_alipay) {
            checkProtocol(new Runnable() {
                @Override
                public void run() {
                    SNSAuth.signIn(SNSPlatform.PLATFORM_ALIPAY, getActivity());
                }
            });

        } else if (viewId == R.id.btn_login_wechat) {
            checkProtocol(new Runnable() {
                @Override
                public void run() {
                    // The install check runs inside the callback, so the toast can appear only
                    // after the user has agreed to the protocol.
                    if (!Utility.isInstalledWeChat(getActivity())) {
                        Toast.makeText(getActivity(), "您还没有安装微信客户端，请\n先下载和安装", Toast.LENGTH_SHORT).show();
                        return;
                    }


                    SNSAuth.signIn(SNSPlatform.PLATFORM_WEIXIN, getActivity());
                }
            });

        } else if (viewId == R.id.btn_login_qq) {
            checkProtocol(new Runnable() {
                @Override
                public void run() {
                    SNSAuth.signIn(SNSPlatform.PLATFORM_QQ, getActivity());
                }
            });

        } else {
            super.onClick(view);
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // Platforms are registered only for the Biubiu variant, and only those with a
            // non-empty app id. This matches the visibility rules in initThirdPartButton. The
            // Taobao login is registered from its own flag, with empty strings.
            if (Env.getInstance().isBiubiu()) {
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

                // Alipay is configured through an SNSConfig object rather than an id/secret pair,
                // carrying the extra Env fields it needs.
                SNSConfig snsConfig = new SNSConfig();
                snsConfig.app_id = Env.getInstance().alipayAppId;
                snsConfig.pid = Env.getInstance().pid;
                snsConfig.sign_type = Env.getInstance().sign_type;
                snsConfig.target_id = Env.getInstance().target_id;
                snsConfig.platform = SNSPlatform.PLATFORM_ALIPAY;
                snsConfig.scope = Env.getInstance().scope;

                SNSAuth.init(snsConfig);

            }
        }


        //设置状态栏透明
        try {
        // The translucent-status flag is added and then cleared. That leaves a translucent
        // navigation bar and app-drawn system bars, with a transparent status bar. Any failure is
        // printed and ignored, so the page still opens and the show event below is still sent.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getActivity().getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The show event is uploaded on each fragment creation.
        MemberLogBuilder.make("one_key_login_page_show").success().uploadNow();
        }

    @Override
    public void switchToRecommendLogin() {
        MLog.d("M-Sdk"," protocolModel.switchToRecommendLogin");
        // The checkbox state travels in the activity's intent under "check", so the SMS page can
        // receive it. The put is skipped when there is no checkbox.
        Intent intent = mUserLoginActivity.getIntent();
        if (mProtocolCB != null) {
            intent.putExtra("check", mProtocolCB.isChecked());
        }
        // The switch is logged with the current bizId after the fragment change has been
        // requested.
        mUserLoginActivity.gotoMobileLoginFragment(intent);
        MemberLogBuilder.make("one_key_login_page_to_sms_page").put("a1",Env.getInstance().bizId).success().uploadNow();
    }

    private void checkProtocol(final Runnable callback) {
        // When the box is unchecked, a dialog is shown instead of running the callback. The
        // negative button only dismisses the dialog. The positive button checks the box and then
        // runs the callback. Both buttons do nothing once the fragment is no longer active.
        boolean checked = mProtocolCB.isChecked();
        if (!checked) {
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
                        mProtocolCB.setChecked(true);
                        callback.run();
                    }
                }
            });

            // The dialog is tagged with the page name on the activity's fragment manager. It is
            // dismissed with state loss allowed, so a dismiss after the state is saved does not
            // throw.
            protocolDialogFragment.show(getActivity().getSupportFragmentManager(), getPageName());

        } else {
            callback.run();
        }

    }

    @Override
    protected TaobaoRegProtocolDialogFragment getRrotocolFragment() {

        // A new dialog is created on every call, so the listeners set in checkProtocol always
        // belong to a fresh instance.
        return new ImeRegProtocolDialogFragment();
    }
}
