/*
 * Mobile-number login screen built on AliUserMobileLoginFragment, adding its own layout, a resized
 * hint and two optional alternative-login text views. Clicks on the AlipayAuth text view and the
 * login button are routed through addCheckAction instead of acting at once, while other views keep
 * the base handling. Permission handling runs through PermissionUtils twice: on every resume, and
 * when request code 999 returns on API levels 23 to 28. The static AB switch
 * isMultiAccountPageEnable decides whether deleting an account falls back to the base behaviour.
 */
package com.taobao.login4android.ui;

import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.log.ApiReferer;
import com.ali.user.mobile.log.LongLifeCycleUserTrack;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.ali.user.mobile.login.ui.LoginClickAction;
import com.ali.user.mobile.login.ui.PermissionUtils;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.ui.ext.R;
import com.ali.user.mobile.ui.widget.BottomMenuFragment;
import com.ali.user.mobile.ui.widget.MenuItem;
import com.taobao.login4android.activity.auth.AlipayAuth;
import com.taobao.login4android.activity.auth.QrScan;
import com.taobao.login4android.config.LoginSwitch;
import com.taobao.login4android.uti.PrivacyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaobaoMobileLoginFragment extends AliUserMobileLoginFragment {
    protected TextView mAlipayLoginTV;
    protected TextView mQrLoginTV;
    protected View mQrDividerView;

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);

        // Only the hint gets the span, so the hint shows at 16sp whatever text size the input
        // field uses for typed text.
        SpannableString ss = new SpannableString(getString(R.string.aliuser_mobile_hint));//定义hint
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);//设置字体大小 true表示单位是sp
        // The span runs from 0 to the full length, covering the whole hint; exclusive bounds keep
        // it from growing if text is inserted at either end.
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMobileET.setHint(new SpannedString(ss));

        mAlipayLoginTV = (TextView) rootView.findViewById(R.id.ali_user_login_alipay_login_tv);
        // The view may be absent from the layout, in which case click wiring and visibility setup
        // are skipped.
        if(mAlipayLoginTV != null){
            mAlipayLoginTV.setOnClickListener(this);
            showAlipay();
        }

        mQrLoginTV = (TextView)rootView.findViewById(R.id.aliuser_qrlogin_tv);
        mQrDividerView = rootView.findViewById(R.id.aliuser_qrlogin_divider);
        if(null != mQrLoginTV){
            setOnClickListener(mQrLoginTV);
            // QrScan gets both the text view and its divider, so it can set up the two together
            // for this activity.
            QrScan.showQrScan(mUserLoginActivity, mQrLoginTV, mQrDividerView);
        }
    }

    protected void showAlipay() {
        AlipayAuth.showAlipay(this, mAlipayLoginTV, null);
    }

    @Override
    protected void goAlipay() {
        LongLifeCycleUserTrack.setScene(getPageName());
        LoginParam param = new LoginParam();
        // The trace id is generated per click, and the same id goes into the tracking map as
        // sdkTraceId; "" + turns a null id into the text "null".
        param.traceId = ApiReferer.generateTraceId("asoLogin", getPageName());
        param.loginSourcePage = getPageName();
        param.loginSourceSpm = getPageSpm();
        param.loginSourceType = "asoLogin";
        param.source = mSource;
        Map<String, String> map = new HashMap<>();
        map.put("sdkTraceId", "" + param.traceId);
        UserTrackAdapter.control(getPageName(), getPageSpm(), "loginAction", "", "asoLogin", map);
        AlipayAuth.onAlipayLoginClick(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only when 23 <= SDK_INT < 29 is request code 999 consumed here and kept from super; any
        // other code or API level takes the base path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (requestCode == 999) {
                try {
                    // Any Throwable from the permission check is printed and swallowed, so the
                    // result callback still returns normally.
                    PermissionUtils.onActivityResult(getBaseActivity(), getPageName());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.ali_user_login_alipay_login_tv){
            addCheckAction(LoginClickAction.ACTION_ALIPAY);
        } else if(viewId == R.id.aliuser_login_login_btn) {
            addCheckAction(LoginClickAction.ACTION_LOGIN);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onDeleteAccount() {
        // While the AB switch is on, nothing happens here; the base delete-account behaviour runs
        // only when it is off.
        if(!isMultiAccountPageEnable()) {
            super.onDeleteAccount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs after super.onResume on every resume, with failures printed rather than thrown.
            PermissionUtils.onResume(getBaseActivity(), getPageName());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * AB 实验开关，是否打开多账号页面新版
     */
    public static boolean isMultiAccountPageEnable() {
        // Static and re-evaluated on each call, so callers outside an instance get the switch's
        // current value.
        return LoginSwitch.isInABTestRegion("enable_multi_account_new", 10000);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.aliuser_fragment_mobile_login_tb;
    }

    @Override
    protected void addMoreMenus(BottomMenuFragment bottomMenuFragment, List<MenuItem> items) {
        // Extra bottom-menu entries are filled in by PrivacyUtil, which receives this fragment
        // along with the menu and item list.
        PrivacyUtil.addMoreMenus(bottomMenuFragment, items, this);
    }
}
