package com.r2.diablo.sdk.passport.account.base;

import android.content.Context;

import com.r2.diablo.sdk.passport.account.api.dto.model.ClientDevice;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientScene;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientUser;
import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo;

import java.util.List;

import passport.handlers.PassportConfig;

/**
 * passport 能力提供callback，passport提供服务的透出都通过这里来调用。
 *
 */

public interface PassportAbilityCallback {

    /**
     * account-passport服务对应的集成与配置。
     *
     * @return PassportConfig account-passport接口模块
     */
    PassportConfig getPassportAdapter();

    /**
     * 获取上下文的的能力
     *
     * @return 返回账号系统的上下文
     */
    Context getContext();

    /**
     * 获取passport服务必要的设备、应用相关信息。
     *
     * @return 返回各项客户端的信息实例
     */
    ClientDevice getClientDevice();

    /**
     * 获取表示passport服务调用的相关的场景，如：场景码等。
     *
     * @return 返回各项场景的的信息实例
     */
    ClientScene getClientScene();

    /**
     * account-passport服务对应的运行环境。
     *
     * @return 环境变量字符串
     */
    String getEnvFlag();

    /**
     * PassportAbility passes this through to the AccountApiAdapter callback each time it is asked
     * and never caches it, so the result can change between calls.
     */
    ClientUser getClientUser();

    /**
     * 当前客户端持有的token相关信息，当前没有登录可为空。
     *
     * @return 返回各项token 信息实例
     */
    SessionInfo getSessionInfo();

    /**
     * mtop实例列表，需要写入账号注册到的所有mtopInstanceId。
     * @return Mtop实例ID列表
     */
    List<String> getMtopInstanceIds();

    /**
     * 标记这次是否有变更。
     * @return true表示有变更
     */
    boolean hasChanged();
}
