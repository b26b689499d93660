/*
 * Callback contract for one incoming message, passed as raw bytes with its service, user and data
 * ids.
 */
package com.r2.diablo.arch.oblevio.core.accs;

import com.taobao.accs.base.TaoBaseService;

public interface IAccsListener {

    /**
     * 消息处理器
     */
    void onData(String serviceId, String userId, String dataId, byte[] bytes, TaoBaseService.ExtraInfo extraInfo);

}
