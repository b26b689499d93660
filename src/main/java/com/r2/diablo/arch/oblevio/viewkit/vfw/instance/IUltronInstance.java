/*
 * Exposes a page instance's context, data model, event handler, message manager, tracking listener
 * and parameters, and extra map. It also offers the loading indicator and calls that refresh one
 * component, a list of them or the whole container.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.instance;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.datamodel.IDMContext;
import com.r2.diablo.arch.oblevio.viewkit.event.base.UltronEvent;
import com.r2.diablo.arch.oblevio.viewkit.event.base.UltronEventHandler;
import com.r2.diablo.arch.oblevio.viewkit.listener.OnUTCommitListener;
import com.r2.diablo.base.webview.IContainerBridgeSource;

import java.util.List;
import java.util.Map;

import app.messaging.MessageManager;

/** What events, triggers and view holders use of a page instance. */
public interface IUltronInstance {
    String getBizName();

    Context getContext();

    IContainerBridgeSource getContainerContext();

    IDMContext getDataContext();

    UltronEventHandler getEventHandler();

    Map<String, Object> getExtraMap();

    MessageManager getMessageManager();

    OnUTCommitListener getUTCommitListener();

    void setUTCommitListener(OnUTCommitListener listener);

    Map<String, String> getUtParams();

    void setUtParams(Map<String, String> params);

    void showLoading(String title);

    void hideLoading();

    /**
     * DefaultDataProcessStrategy calls this on each component, when it was given an instance,
     * before sorting the component into a page area.
     */
    void processDefaultComponent(IDMComponent component);

    /**
     * Takes a component key with new data, whereas refreshComponents takes the component objects
     * themselves.
     */
    void refreshComponent(String componentKey, JSONObject componentData);

    void refreshComponents(List<IDMComponent> components);

    void refreshCurrentContainer();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void respondToLinkage(IDMComponent component);

    /**
     * The second form also passes the event that caused the linkage.
     */
    void respondToLinkage(IDMComponent component, UltronEvent linkageEvent);
}
