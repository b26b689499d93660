/*
 * Base for controllers that sit between a module entry, an environment and a message broker.
 * Fragments are created through the module entry and given this controller's environment.
 * Notification names from the subclass's @RegisterNotifications annotation are registered with the
 * environment in onInit and removed by unregisterNotification. Messages go through the broker
 * given to setMsgBroker or, failing that, the one in MsgBrokerFacade.INSTANCE. setModuleEntry and
 * setEnvironment should come first, since the context, path and annotation-driven methods use them
 * without null checks. Each method first defers to the static $surgeonFlag hook when it supports
 * that method's key.
 */
package com.r2.diablo.arch.component.msgbroker;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.componnent.gundamx.core.BaseDialogFragment;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.Environment;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.arch.componnent.gundamx.core.RegisterNotifications;
import com.r2.diablo.arch.componnent.gundamx.core.Notification2;

public abstract class BaseController implements IController, INotify {

    private static transient ISurgeon $surgeonFlag;
    /**
     * Null until setMsgBroker, or until the first send caches the facade's broker.
     */
    private MsgBroker mMsgBroker;
    /**
     * Set by setEnvironment; given to every fragment loaded here and used for notifications and
     * startFragment.
     */
    Environment mEnv;
    /**
     * Can be set once only; see setModuleEntry.
     */
    private IModuleEntry mModuleEntry;
    public BaseController() {

    }

    //return fragment object instance, but not show it
    public BaseDialogFragment loadDialogFragment(String fragmentClassName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "884911417")) {
            return (BaseDialogFragment) surgeon.surgeon$dispatch("884911417", new Object[]{this, fragmentClassName});
        }
        // With no entry this fails fast with a RuntimeException naming the concrete controller
        // class instead of returning null. The environment is set on the fragment before it is
        // returned.
        if (mModuleEntry != null) {
            BaseDialogFragment dialogFragment = mModuleEntry.loadDialogFragment(fragmentClassName);
            dialogFragment.setEnvironment(mEnv);
            return dialogFragment;
        } else {
            throw new RuntimeException(String.format("loadDialogFragment,  mModuleEntry is null, className = %s", this.getClass().getName()));
        }
    }

    public BaseFragment loadFragment(String fragmentClassName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "818514121")) {
            return (BaseFragment) surgeon.surgeon$dispatch("818514121", new Object[]{this, fragmentClassName});
        }
        BaseFragment frag = null;
        // Same rule as loadDialogFragment: no entry means a RuntimeException, and the entry's
        // fragment gets mEnv before it is returned.
        if (mModuleEntry != null) {
            frag = mModuleEntry.loadFragment(fragmentClassName);
            frag.setEnvironment(mEnv);
        } else {
            throw new RuntimeException(String.format("loadFragment,  mModuleEntry is null, className = %s", this.getClass().getName()));
        }
        return frag;
    }

    public void registerNotification(String notifyName, INotify l) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1016253552")) {
            surgeon.surgeon$dispatch("-1016253552", new Object[]{this, notifyName, l});
            return;
        }
        // Ignored without an environment, unlike the no-argument registerNotification.
        if (mEnv != null) {
            mEnv.registerNotification(notifyName, l);
        }
    }

    private String[] getNotification() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1753277594")) {
            return (String[]) surgeon.surgeon$dispatch("1753277594", new Object[]{this});
        }
        // Starts empty, so a class without the annotation, or a failed lookup, registers nothing.
        String[] notificationArray = new String[]{};

        try {
            // getClass() is the runtime class, so the annotation is read from the concrete
            // controller rather than from BaseController.
            RegisterNotifications annotation = this.getClass().getAnnotation(RegisterNotifications.class);
            if(annotation != null) {
                notificationArray = annotation.value();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return notificationArray;

    }

    public void registerNotification() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2023356720")) {
            surgeon.surgeon$dispatch("-2023356720", new Object[]{this});
            return;
        }
        String[] notifications =getNotification();
        for (int i = 0; i < notifications.length; i++) {
            // getEnvironment() is used without a null check, so setEnvironment must come first;
            // onInit calls this method. Example: @RegisterNotifications({"a","b"}) makes two
            // calls, registering this controller for "a" and for "b".
            getEnvironment().registerNotification(notifications[i], this);
        }
    }

    public void sendMessage(String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "241296599")) {
            surgeon.surgeon$dispatch("241296599", new Object[]{this, message});
            return;
        }
        // Falls back to the facade's broker and keeps it, so later sends skip the lookup. If both
        // are null the message is dropped with no error.
        if(mMsgBroker == null ){
            mMsgBroker = MsgBrokerFacade.INSTANCE.msgBroker;
        }
        if (mMsgBroker != null) {
            mMsgBroker.sendMessage(message, null);
        }
    }

    public void sendMessage(String message, Bundle data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1208350051")) {
            surgeon.surgeon$dispatch("-1208350051", new Object[]{this, message, data});
            return;
        }
        // Same lazy broker lookup as sendMessage(String); data goes to the broker as given.
        if(mMsgBroker == null ){
            mMsgBroker = MsgBrokerFacade.INSTANCE.msgBroker;
        }
        if (mMsgBroker != null) {
            mMsgBroker.sendMessage(message, data);
        }
    }

    public void sendMessageForResult(String message, Bundle data, IResultListener resultListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-282675135")) {
            surgeon.surgeon$dispatch("-282675135", new Object[]{this, message, data, resultListener});
            return;
        }
        // Without a broker the result listener is never called.
        if(mMsgBroker == null ){
            mMsgBroker = MsgBrokerFacade.INSTANCE.msgBroker;
        }
        if (mMsgBroker != null) {
            mMsgBroker.sendMessageForResult(message, data, resultListener);
        }
    }

    public Bundle sendMessageSync(String message, Bundle data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1379130084")) {
            return (Bundle) surgeon.surgeon$dispatch("-1379130084", new Object[]{this, message, data});
        }
        // Returns null when no broker is found; otherwise whatever the broker returns.
        if(mMsgBroker == null ){
            mMsgBroker = MsgBrokerFacade.INSTANCE.msgBroker;
        }
        if (mMsgBroker != null) {
            return mMsgBroker.sendMessageSync(message, data);
        }
        return null;
    }

    public void sendNotification(String notifyName, Bundle data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "190179807")) {
            surgeon.surgeon$dispatch("190179807", new Object[]{this, notifyName, data});
            return;
        }
        if (mEnv != null) {
            // Wraps the name and data in a Notification2 before handing it to the environment;
            // ignored without an environment.
            mEnv.sendNotification(Notification2.createWithData(notifyName, data));
        }
    }

    @Override
    public void setModuleEntry(IModuleEntry moduleEntry) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-262949489")) {
            surgeon.surgeon$dispatch("-262949489", new Object[]{this, moduleEntry});
            return;
        }
        // A second call throws even with the same entry, so the entry cannot be replaced once set.
        if (mModuleEntry != null) {
            throw new IllegalArgumentException("Module entry has already set!");
        }
        mModuleEntry = moduleEntry;
    }

    public void unregisterNotification(String notifyName, INotify l) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1220722345")) {
            surgeon.surgeon$dispatch("-1220722345", new Object[]{this, notifyName, l});
            return;
        }
        if (mEnv != null) {
            mEnv.unregisterNotification(notifyName, l);
        }
    }

    public void unregisterNotification() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "858090967")) {
            surgeon.surgeon$dispatch("858090967", new Object[]{this});
            return;
        }
        String[] notifications =getNotification();
        // Mirrors registerNotification(): the same annotation names and the same need for an
        // environment.
        for (int i = 0; i < notifications.length; i++) {
            getEnvironment().unregisterNotification(notifications[i], this);
        }
    }

    @Deprecated
    public void startFragment(Class className) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "850471491")) {
            surgeon.surgeon$dispatch("850471491", new Object[]{this, className});
            return;
        }
        // Delegates with null arguments.
        startFragment(className, null);
    }

    @Deprecated
    public void startFragment(Class className, Bundle arguments) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1839655503")) {
            surgeon.surgeon$dispatch("-1839655503", new Object[]{this, className, arguments});
            return;
        }
        if (mEnv != null) {
            // Hands className.getName() and the arguments to the environment; ignored without an
            // environment.
            mEnv.startFragment(className.getName(), arguments);
        }
    }

    @Override
    public Context getContext() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1821717469")) {
            return (Context) surgeon.surgeon$dispatch("1821717469", new Object[]{this});
        }
        // Requires setModuleEntry first; the context, like the module paths below, comes from the
        // entry.
        return mModuleEntry.getContext();
    }

    @Override
    public Environment getEnvironment() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "368934922")) {
            return (Environment) surgeon.surgeon$dispatch("368934922", new Object[]{this});
        }
        return mEnv;
    }

    @Override
    public String getModuleDataPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-553346235")) {
            return (String) surgeon.surgeon$dispatch("-553346235", new Object[]{this});
        }
        return mModuleEntry.getModuleDataPath();
    }

    @Override
    public String getModuleRootPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-214367107")) {
            return (String) surgeon.surgeon$dispatch("-214367107", new Object[]{this});
        }
        return mModuleEntry.getModuleRootPath();
    }

    @Override
    public String getModuleSoPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "377801399")) {
            return (String) surgeon.surgeon$dispatch("377801399", new Object[]{this});
        }
        return mModuleEntry.getModuleSoPath();
    }

    @Override
    public Bundle handleMessageSync(String message, Bundle data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1291875268")) {
            return (Bundle) surgeon.surgeon$dispatch("-1291875268", new Object[]{this, message, data});
        }
        // By default no synchronous message gets an answer; subclasses override this to return a
        // result Bundle.
        return null;
    }

    @Override
    public boolean isPermanent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1845983980")) {
            return (Boolean) surgeon.surgeon$dispatch("1845983980", new Object[]{this});
        }
        // Controllers count as permanent unless a subclass returns false.
        return true;
    }

    @Override
    public void onInit() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2089120399")) {
            surgeon.surgeon$dispatch("2089120399", new Object[]{this});
            return;
        }
        // Registration happens here, so the environment must be set before onInit.
        registerNotification();
    }

    @Override
    public void onNotify(Notification2 notification) {
        // Default ignores notifications; subclasses override this to react to the names they
        // registered.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "127199239")) {
            surgeon.surgeon$dispatch("127199239", new Object[]{this, notification});
        }
    }

    @Override
    public void setEnvironment(Environment env) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1925117410")) {
            surgeon.surgeon$dispatch("1925117410", new Object[]{this, env});
            return;
        }
        mEnv = env;
    }

    @Override
    public void setMsgBroker(MsgBroker msgBroker) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1532615402")) {
            surgeon.surgeon$dispatch("-1532615402", new Object[]{this, msgBroker});
            return;
        }
        // A broker set here replaces the facade lookup in the send methods.
        mMsgBroker = msgBroker;
    }

}
