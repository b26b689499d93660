/*
 * Adds a loading, empty, error or content state display and a loading dialog on top of the
 * root-view fragment. dispatchInit finds the StateView, lets the subclass set up the view, then
 * calls initData. The StateView's retry button calls initData again. Every show method does
 * nothing when the layout has no view with the state-view id.
 */
package com.gallafen.base.uikit.fragment

import android.view.View
import com.gallafen.base.uikit.dialog.LoadingDialog
import com.gallafen.base.uikit.widget.StateView
import keyboard.GatewayTimers
import keyboard.ResourceIds

abstract class BaseDataFragment : BaseBizRootViewFragment() {

	var mStateView: StateView? = null
	private var loadingDialog: LoadingDialog? = null

	/**
	 * Runs before onInitView, so subclasses can already use mStateView there.
	 */
	private fun initStateView(rootView: View) {
		mStateView = rootView.findViewById(ResourceIds.stateView)
		mStateView?.setOnErrorToRetryClickListener {
			initData()
		}
	}

	/**
	 * Order matters: the state view must exist before onInitView and initData, which may call the
	 * show methods.
	 */
	override fun dispatchInit(view: View) {
		initStateView(view)
		super.dispatchInit(view)
		initData()
	}

	/**
	 * load page data; called after init and on error retry
	 */
	open fun initData() {
	}

	fun showEmpty() {
		mStateView?.setViewState(StateView.ContentState.EMPTY, getString(GatewayTimers.emptyMessage))
	}

	fun showEmpty(title: String, message: String, drawableId: Int) {
		mStateView?.setViewState(StateView.ContentState.EMPTY, title, message, drawableId)
	}

	fun showContent() {
		mStateView?.setState(StateView.ContentState.CONTENT)
	}

	fun showError() {
		mStateView?.setViewState(StateView.ContentState.ERROR, getString(GatewayTimers.errorMessage))
		mStateView?.setErrorButton(getString(GatewayTimers.retryText))
	}

	fun showError(title: String, message: String, drawableId: Int) {
		mStateView?.setViewState(StateView.ContentState.ERROR, title, message, drawableId)
		mStateView?.setErrorButton(getString(GatewayTimers.retryText))
	}

	fun showLoading() {
		mStateView?.setState(StateView.ContentState.LOADING)
	}

	/**
	 * show loading dialog
	 * @param msg the hint msg
	 */
	fun showLoadingDialog(msg: String = "加载中...", cancelable: Boolean = true) {
		// A dialog already on screen is updated in place instead of stacking a second one.
		if (loadingDialog?.isShowing == true) {
			loadingDialog?.setMessage(msg)
			loadingDialog?.setCancelable(cancelable)
		} else {
			// With no attached activity, nothing is shown and no dialog is created.
			val activity = activity ?: return
			loadingDialog = LoadingDialog(activity)
			loadingDialog?.setMessage(msg)
			loadingDialog?.setCancelable(cancelable)
			loadingDialog?.show()
		}
	}

	fun hideLoading() {
		if (loadingDialog?.isShowing == true) {
			loadingDialog?.dismiss()
		}
	}

	/**
	 * Dismisses any visible dialog before dropping the reference, so the next showLoadingDialog
	 * builds a fresh one.
	 */
	override fun onDestroyView() {
		hideLoading()
		loadingDialog = null
		super.onDestroyView()
	}
}
