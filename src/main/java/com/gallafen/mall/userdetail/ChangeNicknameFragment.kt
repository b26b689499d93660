package com.gallafen.mall.userdetail

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.backpress.BackPressHelper
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.dialog.LoadingDialog
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.callback.SimpleCallback
import com.gallafen.mall.ui.dialog.dismissIfShowing
import com.gallafen.mall.usercenter.UserCenterDrawables
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterLayouts
import com.gallafen.mall.usercenter.UserCenterResIds
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Edits the user's nickname. It prefills the field from the "data" argument and caps its length by
 * the login service's downgrade flag. On confirm it validates the text and submits it through
 * ILoginService, closing the page for some result codes.
 */
class ChangeNicknameFragment : BaseBizRootViewFragment() {
    companion object {
        /**
         * Both limits are applied as InputFilter.LengthFilter in initView. The smaller one is
         * chosen only when the login service reports isPassportDowngrade; otherwise, including
         * when no service is found, 16 applies.
         */
        private const val MAX_NICKNAME_LENGTH = 16
        private const val MAX_NICKNAME_LENGTH_DOWNGRADE = 12
    }

    /**
     * Holds the last dialog created by showLoading, and hideLoading dismisses it. The reference is
     * never cleared, so dismissing relies on dismissIfShowing.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun getContentLayout(): Int {
        return UserCenterLayouts.fragmentChangeNickname
    }

    override fun onInitView(view: View) {
        initView()
    }

    override fun getPageBgColor(): Int {
        return Color.WHITE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initView()
    }

    /**
     * Items are added left to right: back icon, space, title, space, confirm text.
     */
    private fun initToolbar() {
        val toolbar = requireView().findViewById<Toolbar>(UserCenterIds.toolbar)
        toolbar
            .addItem(
                ItemIcon(
                    context,
                    UserCenterDrawables.icBack
                ) {
                    BackPressHelper.tryGoBack()
                }
            )
            .addItem(
                ItemSpace(context)
            )
            .addItem(
                ItemText(
                    context,
                    "修改昵称"
                )
            )
            .addItem(ItemSpace(context))
            .addItem(
                ItemText(
                    context,
                    "确定",
                    UserCenterResIds.confirmText,
                    16
                ) {
                    // The text is read at tap time, so validation sees what the user typed, not
                    // the prefilled argument.
                    updateNickname(requireView().findViewById<EditText>(UserCenterIds.etNickname).text)
                }
            )
        toolbar.setBackgroundResource(UserCenterResIds.toolbarBackground)
    }

    private fun initView() {
        // The fragment itself is the listener; onClick tells the clear icon apart by comparing
        // views.
        requireView().findViewById<ImageView>(UserCenterIds.ivClear).setOnClickListener(this)
        val loginService = ServiceLocator.getService(ILoginService::class.java)
        if (loginService != null && loginService.isPassportDowngrade) {
            // A length filter also truncates text set by code, including the prefilled nickname
            // below.
            requireView().findViewById<EditText>(UserCenterIds.etNickname)?.filters =
                arrayOf(InputFilter.LengthFilter(MAX_NICKNAME_LENGTH_DOWNGRADE))
            requireView().findViewById<TextView>(UserCenterIds.tvTips)?.setText("限2-12个中文、英文或数字")
        } else {
            requireView().findViewById<EditText>(UserCenterIds.etNickname)?.filters =
                arrayOf(InputFilter.LengthFilter(MAX_NICKNAME_LENGTH))
            requireView().findViewById<TextView>(UserCenterIds.tvTips)?.setText("限2-16个中文、英文或数字")
        }

        // The clear icon is GONE for empty text and VISIBLE otherwise, even when the text is only
        // spaces. The setText calls below also fire this watcher.
        requireView().findViewById<EditText>(UserCenterIds.etNickname)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    if (TextUtils.isEmpty(s)) {
                        requireView().findViewById<ImageView>(UserCenterIds.ivClear).visibility = View.GONE
                    } else {
                        requireView().findViewById<ImageView>(UserCenterIds.ivClear).visibility = View.VISIBLE
                    }
                }

            })

        // A null or empty argument leaves the field blank and skips the caret move.
        val nickname: String? = bundleWrapper.getString("data")
        if (!nickname.isNullOrEmpty()) {
            requireView().findViewById<EditText>(UserCenterIds.etNickname).setText(nickname)
            try {
                // The caret goes to the end of the prefilled name. If the filter truncated it, for
                // example a 14-character name under the 12 limit, setSelection(14) exceeds the
                // text length and throws. The catch swallows this and the caret stays where
                // setText left it.
                requireView().findViewById<EditText>(UserCenterIds.etNickname).setSelection(nickname.length)
            } catch (e: Exception) {
            }
        }
        // Focus the input and open the keyboard shortly after the view is set up
        GlobalScope.launch(Dispatchers.Main) {
            // The 100 ms delay runs after the current view setup. If the view is gone by then,
            // requireView would throw, so the check below ends the coroutine early.
            delay(100)
            if (view == null) return@launch
            requireView().findViewById<EditText>(UserCenterIds.etNickname).requestFocus()
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
                ?.showSoftInput(
                    requireView().findViewById<EditText>(UserCenterIds.etNickname),
                    InputMethodManager.SHOW_IMPLICIT
                )
        }
    }

    private fun showLoading() {
        // Dismissing first means repeated taps do not stack dialogs. With no activity, no new
        // dialog is made and the field keeps the old one.
        hideLoading()
        activity?.let {
            val loadingDialog = LoadingDialog(it)
            loadingDialog.show()
            this.loadingDialog = loadingDialog
        }
    }

    private fun updateNickname(stringEd: Editable?) {
        // Trimming makes whitespace-only input count as empty, so "   " is rejected here and not
        // by the pattern check.
        if (TextUtils.isEmpty(stringEd?.trim())) {
            ToastUtils.showToastMessage("昵称不能为空")
            return
        }
        val string = stringEd.toString()
        val size = string.length
        // Length counts UTF-16 chars: "a" is rejected, "ab" passes.
        if (size < 2) {
            ToastUtils.showToastMessage("请至少输入2个字符")
            return
        }
        // The class matches any char outside the CJK range U+4E00–U+9FFF, ASCII letters and
        // digits. One such char rejects the name: "ab_c" fails on the underscore and "ab c" on the
        // space.
        val pattern = "[^\\u4E00-\\u9FFFa-zA-Z0-9]"
        val p = Pattern.compile(pattern)
        val m = p.matcher(string)
        if (m.find()) {
            ToastUtils.showToastMessage("昵称中含有特殊字符或空格，修改下再提交吧")
            return
        }
        showLoading()
        val loginService = ServiceLocator.getService(ILoginService::class.java)
        // Both callback paths close the loading dialog, and onFailed toasts only when info is
        // non-empty.
        loginService?.updateNickName(string, object : SimpleCallback<Int?> {
            override fun onFailed(errCode: String?, info: String?) {
                if (!info.isNullOrEmpty()) ToastUtils.showToastMessage(info)
                hideLoading()
            }

            override fun onSuccess(data: Int?) {
                hideLoading()
                // The reviewing and modified codes both leave the page, but only the modified code
                // returns the new name as KEY_NICKNAME. The rejected code keeps the page open for
                // editing. Any other value only closes the loading dialog.
                if (data == ILoginService.nicknameReviewing.first) {
                    ToastUtils.showToastMessage(ILoginService.nicknameReviewing.second)
                    BackPressHelper.tryGoBack()
                } else if (data == ILoginService.nicknameModified.first) {
                    ToastUtils.showToastMessage(ILoginService.nicknameModified.second)
                    // The result is set before going back so it is in place when the page closes.
                    setResultBundle(Bundle().apply {
                        putString("KEY_NICKNAME", string)
                    })
                    BackPressHelper.tryGoBack()
                } else if (data == ILoginService.nicknameRejected.first) {
                    ToastUtils.showToastMessage(ILoginService.nicknameRejected.second)
                }
            }
        })
    }

    private fun hideLoading() {
        loadingDialog?.dismissIfShowing()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Setting empty text fires the watcher, which then hides the clear icon again.
        if (v == requireView().findViewById<ImageView>(UserCenterIds.ivClear)) {
            requireView().findViewById<EditText>(UserCenterIds.etNickname)
                .setText("")
        }
    }
}
