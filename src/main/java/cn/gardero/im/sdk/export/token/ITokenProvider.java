package cn.gardero.im.sdk.export.token;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import e1.b_2;

/**
 * 对token进行定义和相应封装
 *
 */
public interface ITokenProvider {

    /**
     * @param bizKey          发起token请求的标记
     * @param lastToken       上次请求到的token
     * @param consumer        获取到token后的回调
     */
    void requestToken(@NonNull String bizKey, @Nullable IMSdkToken lastToken, @NonNull b_2<IMSdkToken> consumer);
}
