/*
 * Receives ACCS service callbacks and hands incoming data messages to the AccsManager singleton,
 * which does the actual handling.
 */
package com.r2.diablo.arch.oblevio.core.datamodel.imp;

import com.r2.diablo.arch.oblevio.core.accs.AccsManager;
import com.r2.diablo.arch.oblevio.core.common.utils.UnifyLog;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.aranger.exception.IPCException;

import monitor.DMTracker;

public class AccsService extends TaoBaseService {

    private static final String TAG = "AccsService";

    @Override
    public void onData(String serviceId, String dataId, String host, byte[] data, ExtraInfo extraInfo) throws IPCException {
        // Catching Throwable keeps any error thrown by the manager from escaping this callback;
        // the message is written to the unified log and the exception is passed to the tracker
        // instead.
        try {
            AccsManager.getInstance().onData(serviceId, dataId, host, data, extraInfo);
        } catch (Throwable e) {
            UnifyLog.f(TAG, "uncaught exception when bind accs.", e.getMessage());
            DMTracker.d(TAG, "AccsManager#bind", e);
        }
    }

    /**
     * This and the following callbacks have empty bodies, so bind, unbind, send and response
     * results are not acted on here.
     */
    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) throws IPCException {

    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) throws IPCException {

    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) throws IPCException {

    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) throws IPCException {

    }


}
