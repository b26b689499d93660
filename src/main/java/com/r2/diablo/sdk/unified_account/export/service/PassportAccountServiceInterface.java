/*
 * Abstract account-service entry point: subclasses supply initialization, state flags, the local
 * gray switch and listener registration, while this base class picks which component object to
 * hand out. Each of the four component getters asks isDowngrade() on every call. When it is true,
 * the getter delegates to the IDowngradeAdapter stored through setDowngradeAdapter; otherwise it
 * returns the normal provider singleton. Because a missing adapter makes the getters return null
 * in downgrade mode, the adapter has to be set before downgrade can turn on.
 */
package com.r2.diablo.sdk.unified_account.export.service;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.util.Supplier;

import com.r2.diablo.sdk.unified_account.export.callback.IPassportInitCallBack;
import com.r2.diablo.sdk.unified_account.export.downgrade.IDowngradeAdapter;
import com.r2.diablo.sdk.unified_account.export.entity.AccountEventListener;

import component.ConnectComponentProvider;
import component.OauthServiceHolder;
import component.RegisterComponentProvider;
import component.SecurityComponentProvider;

import org.json.JSONObject;

/**
 * 通行证账户相关的服务对外接口
 *
 */
@Keep
public abstract class PassportAccountServiceInterface {

    /**
     * Written only by setDowngradeAdapter and read only on the downgrade branch of the component
     * getters; stays null until set.
     */
    private IDowngradeAdapter downgradeAdapter;


    public abstract void initialize(Context context, boolean enableDebug, JSONObject initLogInfo, IPassportInitCallBack callback);

    public abstract boolean isInitialized();

    /**
     * 是否降级
     *
     * @return true表示降级
     */
    public abstract boolean isDowngrade();

    public void setDowngradeAdapter(IDowngradeAdapter downgradeAdapter) {
        this.downgradeAdapter = downgradeAdapter;
    }

    public IDowngradeAdapter getDowngradeAdapter() {
        return this.downgradeAdapter;
    }

    public abstract void setLocalPassportGray();

    /**
     * The branch is chosen per call, so two calls can return different objects if isDowngrade()
     * changes in between. In downgrade mode the result is the adapter's component, or null when no
     * adapter is set, so callers must null-check it. The member, oauth and connect getters below
     * follow the same pattern with their own providers.
     */
    public PassportSecurityInterface getSecurityComponent() {
        if (isDowngrade()) {
            return getDowngradeComponent(() -> downgradeAdapter.getSecurityComponent());
        } else {
            return SecurityComponentProvider.getInstance();
        }
    }

    public PassportMemberInterface getMemberComponent() {
        if (isDowngrade()) {
            return getDowngradeComponent(() -> downgradeAdapter.getMemberComponent());
        } else {
            return RegisterComponentProvider.getInstance();
        }
    }

    public PassportOauthInterface getOauthComponent() {
        if (isDowngrade()) {
            return getDowngradeComponent(() -> downgradeAdapter.getOauthComponent());
        } else {
            return OauthServiceHolder.getInstance();
        }
    }

    public PassportConnectInterface getConnectComponent() {
        if (isDowngrade()) {
            return getDowngradeComponent(() -> downgradeAdapter.getConnectComponent());
        } else {
            return ConnectComponentProvider.getInstance();
        }
    }

    // 未设置降级适配器时返回 null
    private <T> T getDowngradeComponent(Supplier<T> supplier) {
        // The null check runs before supplier.get(), so the getters' lambdas, which dereference
        // downgradeAdapter, never run against a null adapter.
        return downgradeAdapter != null ? supplier.get() : null;
    }


    public abstract void registerListener(@NonNull String[] types, @NonNull AccountEventListener listener);


    public abstract boolean getWindowSecureFlag();
}
