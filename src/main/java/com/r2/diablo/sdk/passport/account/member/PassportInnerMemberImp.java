/*
 * Implements the exported passport member interface by delegating to the main login service, the
 * mobile auth service and the account switch utilities. Getters read the current login ticket and
 * fall back to "0" or "" when the ticket or its nested part is absent. Reloading the config shows
 * a loading dialog over the current activity, if there is one, and dismisses it before passing the
 * result to the callback. A mobile auth token is requested only when the number held by the auth
 * service equals the number passed in, and "" is returned in every other case.
 */
package com.r2.diablo.sdk.passport.account.member;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager;
import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo;
import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO;
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService;
import com.r2.diablo.sdk.passport.account.member.service.MobileAuthService;
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils;
import com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback;
import com.r2.diablo.sdk.unified_account.export.entity.MobileAuthPoneInfo;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;
import com.r2.diablo.sdk.unified_account.export.service.PassportInnerMemberInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import passport.support.ThemeUtils;

public class PassportInnerMemberImp implements PassportInnerMemberInterface {
  /**
   * Cached service used by most methods; several getters fetch the instance again through
   * getInstanceLazy.
   */
  private final MainLoginService mainLoginService = MainLoginService.Companion.getInstanceLazy();

  @Override
  public String getLocalId() {
    MainLoginService loginService = MainLoginService.Companion.getInstanceLazy();
    LoginRespDTO responseDTO = loginService.getLoginTicket();

    if (responseDTO == null) {
      // "0" is returned when there is no login ticket or it carries no basic user info.
      return "0";
    }
    UserBasicInfo userBasicInfo = responseDTO.getUserBasicInfo();
    if (userBasicInfo == null) {
      return "0";
    }
    return userBasicInfo.getLocalId();
  }

  @Override public String getSessionId() {
    MainLoginService loginService = MainLoginService.Companion.getInstanceLazy();
    LoginRespDTO responseDTO = loginService.getLoginTicket();
    if (responseDTO == null) {
      // An empty string means no ticket or no session info.
      return "";
    }
    SessionInfo sessionInfo = responseDTO.getSessionInfo();
    if (sessionInfo == null) {
      return "";
    }
    return sessionInfo.getSessionId();
  }

  @Override
  public void reloadLoginConfig(@Nullable final Function1<Boolean, Unit> callback) {
    Activity activity = null;
    try {
      activity = ActivityStatusManager.getInstance().getCurrentActivity();
    } catch (Exception e) {
      // no current activity: continue without a loading dialog
    }
    // Without an activity the reload still runs, only with no dialog.
    final Dialog loadingDialog = (activity != null) ? mainLoginService.createDialog(activity) : null;
    if (loadingDialog != null) {
      loadingDialog.show();
    }
    try {
      mainLoginService.loadAppInitConfig(new Function1<Boolean, Unit>() {
        @Override
        public Unit invoke(Boolean success) {
          if (loadingDialog != null) {
            loadingDialog.dismiss();
          }
          // The callback receives the same boolean that the config load reported.
          if (success) {
            if (callback != null) {
              callback.invoke(true);
            }
          } else {
            if (callback != null) {
              callback.invoke(false);
            }
          }
          return Unit.INSTANCE;
        }
      });
    } catch (Exception e) {
      // If the load call throws, the callback gets false and the dialog is closed.
      if (callback != null) {
        callback.invoke(false);
      }
      if (loadingDialog != null) {
        loadingDialog.dismiss();
      }
    }
  }

  @Override
  public void addPassportActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
    mainLoginService.addActivityLifecycleListener(callback);
  }

  /**
   * Perform a login operation.
   * @param userInfo Contains the information of the user to log in as.
   * @param callback Callback for login.
   */
  @Override
  public void changeLogin(@NonNull QueryUserInfo userInfo, ILoginCallback callback) {
    mainLoginService.changeLoginForQueryUserInfo(userInfo, callback);
  }

  @Override
  public QueryUserInfo getLastLoginUserFromHistory() {
    return SwitchAccountSessionUtils.INSTANCE.getClosestUserInfo();
  }

  @Override
  public Context getThemeContext(Context context) {
    return ThemeUtils.createThemeContext(context);
  }

  @Override
  public Activity getTopActivity() {
    return mainLoginService.getTopActivity();
  }

  @Override
  public boolean isLogin() {
    return MainLoginService.Companion.getInstanceLazy().isLogin();
  }

  @Override
  public void logout() {
    MainLoginService loginService = MainLoginService.Companion.getInstanceLazy();
    loginService.logout(false, "", null);
  }

  @Override
  public MobileAuthPoneInfo getMobileAuthPhoneInfo() {
    MobileAuthService mobileAuthService = MobileAuthService.Companion.getInstance();
    LoginPhoneInfo loginPhoneInfo = mobileAuthService.getLoginPhoneInfo();
    // A null phone info from the auth service maps to null rather than an empty object.
    return loginPhoneInfo == null ? null : new MobileAuthPoneInfo(loginPhoneInfo.getPhoneNumber(), loginPhoneInfo.getVendor(), loginPhoneInfo.getProtocolName(), loginPhoneInfo.getProtocolUrl());
  }

  @Override
  public void getMobileAuthToken(String tel, final Function1<String, Unit> callback) {
    // With no callback, nothing is queried.
    if (callback == null) {
      return;
    }
    MobileAuthService mobileAuthService = MobileAuthService.Companion.getInstance();

    LoginPhoneInfo loginPhoneInfo = mobileAuthService.getLoginPhoneInfo();
    String localTel = loginPhoneInfo == null ? "" : loginPhoneInfo.getPhoneNumber();
    // The auth service's number must be present and equal to tel; a null tel fails this check.
    boolean isSameAcc = (loginPhoneInfo != null) && localTel.equals(tel);
    if (isSameAcc) {
      MobileAuthService.Companion.getInstance().getLoginToken2(new Function1<TokenRet, Unit>() {
        @Override public Unit invoke(TokenRet tokenRet) {
          // A null token result is reported as an empty string.
          if (tokenRet == null) {
            callback.invoke("");
          } else {
            String token = tokenRet.getToken();
            callback.invoke(token);
          }
          return Unit.INSTANCE;
        }
      });
      return;
    }
    // A missing or mismatched number gives an empty token without calling the auth service.
    callback.invoke("");
  }
}
