/*
 * Shows a web page in a fragment hosted by MemberWebActivity and shapes its look from launch
 * arguments. onCreate reads the full-screen and input-container flags, and onViewCreated then
 * applies them: either status-bar padding or a translucent light status bar, plus soft-keyboard
 * tracking that onDestroy tears down. The background turns transparent when the page URL carries a
 * truthy transparent query parameter. When opened with key_from set to from_verify_id, a back
 * press reports result code 3, and any action_verify_callback notification becomes the result and
 * pops the fragment.
 */
package cn.selberix.ieu.member.ui;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.selberix.ieu.member.util.QMUIStatusBarHelper;
import cn.selberix.ieu.member.util.SoftKeyboardUtil;

import com.r2.diablo.arch.component.navigation.BundleBuilder;
import com.r2.diablo.arch.componnent.gundamx.core.RegisterNotifications;
import com.r2.diablo.arch.componnent.gundamx.core.Notification2;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.framework.windvane.DiabloUCWebViewFragment;

@RegisterNotifications("action_verify_callback")
public class MemberWebFragment extends DiabloUCWebViewFragment {
    public static final String TAG = "MemberWebFragment";

    public static final String IS_INPUT_CONTAINER = "isInputContainer";
    public static final String IS_FULLSCREEN = "isFullScreen";
    /**
     * Both flags stay false until onCreate reads them from the arguments, so onViewCreated relies
     * on onCreate having run first.
     */
    private boolean isInputContainer = false;
    private boolean isFullScreen = false;

    /**
     * Set only in onViewCreated when isInputContainer is true and both an activity and a view
     * exist, so it may stay null.
     */
    private SoftKeyboardUtil softKeyboardUtil;
    private static final String TRANSPARENT = "transparent";

    private boolean isTransparentBg() {
        return isTransparentBg(getBundleWrapper().getString(URL));
    }

    /**
     * Colors the web view and the fragment root alike, so the root cannot show white behind a
     * transparent page; the root is skipped while getView() is still null.
     */
    private void setPageBg(boolean isTransparent) {
        int color = isTransparent ? Color.TRANSPARENT : Color.WHITE;
        mWebView.setBackgroundColor(color);
        View view = getView();
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Same values as KEY_FROM and FROM_VERIFY_ID; result 3 is stored under
        // KEY_VERIFY_ID_RESULT before the default back handling runs.
        if ("from_verify_id".equals(getBundleWrapper().getString("key_from"))) {
            setResultBundle(new BundleBuilder().putInt(MemberWebFragment.KEY_VERIFY_ID_RESULT, 3).create());
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInputContainer = getBundleWrapper().getBoolean(IS_INPUT_CONTAINER, false);
        isFullScreen = getBundleWrapper().getBoolean(IS_FULLSCREEN, false);
    }

    public final static String KEY_VERIFY_ID_TYPE = "key_verify_id_type"; // 身份验证类型
    public final static String KEY_VERIFY_ID_RESULT = "key_verify_id_result"; // 身份验证结果
    public static final String KEY_VERIFY_ID_ERROR_CODE = "key_verify_id_error_code"; // 身份验证失败错误码

    /**
     * 来源
     **/
    public static final String FROM_VERIFY_ID = "from_verify_id";
    public static final String KEY_FROM = "key_from";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keyboard helper exists only for input containers, and even then may be null if
        // onViewCreated had no activity.
        if (isInputContainer) {
            if (softKeyboardUtil != null) {
                softKeyboardUtil.onDestroy();
            }
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        // The class annotation registers this key; the notification's data bundle is passed back
        // to the caller as the result before the fragment leaves the stack.
        if ("action_verify_callback".equals(notification.key)) {
            setResultBundle(notification.data);
            popFragment();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is non-null at this point, so both the web view and the root receive the
        // color.
        setPageBg(isTransparentBg());
        // Without full screen, the web view gets a top padding of the status bar height. Full screen instead
        // makes the status bar translucent and switches it to light mode.
        if (!isFullScreen) {
            mWebView.setPadding(0, DeviceUtils.getStatusBarHeight(), 0, 0);
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                QMUIStatusBarHelper.translucent(activity);
                QMUIStatusBarHelper.setStatusBarLightMode(activity);
            }
        }
        if (isInputContainer) { // 只有 isInputContainer = true 才支持软键盘的弹出和收回监听
            if (getActivity() != null && view != null) {
                softKeyboardUtil = new SoftKeyboardUtil(getActivity(), view);
                softKeyboardUtil.onCreate();
            }
        }
    }

    private boolean isTransparentBg(String url) {
        // A null URL makes Uri.parse throw; the exception is swallowed, uri stays null and the
        // page stays white.
        Uri uri = null;
        try { // 异常 url
            uri = Uri.parse(url);
        } catch (Exception e) {
        }
        if (uri != null) {
            // False when the key is absent or its value is "false" or "0", true otherwise; e.g.
            // ?transparent=1 gives a transparent page, ?transparent=0 a white one.
            return uri.getBooleanQueryParameter(TRANSPARENT, false);
        }
        return false;
    }

    @Override
    public Class getHostActivity() {
        return MemberWebActivity.class;
    }
}
