/*
 * Receives data-channel callbacks. onData turns the payload bytes into a string, parses it as an
 * AgooMessage and hands it to the MessageDispatcher singleton, while every other callback only
 * logs through AgooLogger. Each method first reads the surgeon flag. When InstrumentAPI.support
 * accepts it for that method's key, the method forwards itself and its arguments to
 * surgeon$dispatch and returns without running its own body.
 */
package com.gallafen.push.agoo;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.push.api.model.AgooMessage;
import com.r2.diablo.arch.library.base.util.JsonUtils;
import com.taobao.accs.base.AccsDataListener;
import com.taobao.accs.base.TaoBaseService;

public class AccsDataReceiver implements AccsDataListener {
    /**
     * Read at the start of each method. A method runs its own body only when InstrumentAPI.support
     * rejects this flag for that method's key.
     */
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1708028749")) {
            surgeon.surgeon$dispatch("1708028749", new Object[]{this, serviceId, userId, dataId, data, extraInfo});
            return;
        }
        AgooLogger.logInfo("AccsDataReceiver onData serviceId=" + serviceId + ", userId=" + userId + ", dataId=" + dataId + ", ext=" + extraInfo);
        // A null payload is only logged, and nothing reaches the dispatcher.
        if (data != null) {
            String json = null;
            try {
                // Decodes with the platform default charset. If this throws, the error is logged,
                // json stays null, and parsing still goes ahead with that null.
                json = new String(data);
            } catch (Exception e) {
                applog.Logger.error(e);
            }
            AgooMessage message = JsonUtils.parseBean(json, AgooMessage.class);
            // Only a non-null parse result is dispatched, so a payload that parses to null is
            // dropped after the log line.
            if (message != null) {
                MessageDispatcher.getInstance().dispatch(message);
            }
        }
    }

    @Override
    public void onResponse(String serviceId, String dataId, int code, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1608058429")) {
            surgeon.surgeon$dispatch("-1608058429", new Object[]{this, serviceId, dataId, code, data, extraInfo});
            return;
        }
        // Responses are only logged; the data bytes are not read.
        AgooLogger.logInfo("AccsDataReceiver onResponse serviceId=" + serviceId + ", dataId=" + dataId + ", errorCode=" + code + ", " + extraInfo);
    }

    @Override
    public void onBind(String dataId, int code, TaoBaseService.ExtraInfo extraInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1972285980")) {
            surgeon.surgeon$dispatch("-1972285980", new Object[]{this, dataId, code, extraInfo});
            return;
        }
        AgooLogger.logInfo("AccsDataReceiver onBind serviceId=" + dataId + ", errorCode=" + code + ", " + extraInfo);
    }

    @Override
    public void onUnbind(String dataId, int code, TaoBaseService.ExtraInfo extraInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "591353451")) {
            surgeon.surgeon$dispatch("591353451", new Object[]{this, dataId, code, extraInfo});
            return;
        }
        AgooLogger.logInfo("AccsDataReceiver onUnbind serviceId=" + dataId + ", errorCode=" + code + ", " + extraInfo);
    }

    @Override
    public void onSendData(String dataId, String clientId, int code, TaoBaseService.ExtraInfo extraInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1516229255")) {
            surgeon.surgeon$dispatch("-1516229255", new Object[]{this, dataId, clientId, code, extraInfo});
            return;
        }
        AgooLogger.logInfo("AccsDataReceiver onSendData serviceId=" + dataId + ", dataId=" + clientId + ", errorCode=" + code + ", " + extraInfo);
    }

    @Override
    public void onAntiBrush(boolean result, TaoBaseService.ExtraInfo extraInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "776635942")) {
            surgeon.surgeon$dispatch("776635942", new Object[]{this, result, extraInfo});
            return;
        }
        // The anti-brush result is only logged and changes no state here.
        AgooLogger.logInfo("AccsDataReceiver onAntiBrush result=" + result + ", " + extraInfo);
    }

    @Override
    public void onConnected(TaoBaseService.ConnectInfo connectInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1630212801")) {
            surgeon.surgeon$dispatch("-1630212801", new Object[]{this, connectInfo});
            return;
        }
        // Connection changes, like the bind and send callbacks above, are only logged.
        AgooLogger.logInfo("AccsDataReceiver onConnected " + connectInfo);
    }

    @Override
    public void onDisconnected(TaoBaseService.ConnectInfo connectInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2062823433")) {
            surgeon.surgeon$dispatch("2062823433", new Object[]{this, connectInfo});
            return;
        }
        AgooLogger.logInfo("AccsDataReceiver onDisconnected " + connectInfo);
    }
}
