/*
 * Forwards every ILoginListener event to a wrapped listener on the thread of a given Handler's
 * Looper. Both the handler and the listener are fixed in the constructor. Each event method
 * follows the same steps. If there is no listener, the event is dropped. If there is a handler and
 * the caller is not on its looper thread, the call is wrapped in an anonymous Runnable and posted.
 * Otherwise the listener is called at once on the current thread. Events posted to the same
 * handler run in the order they were posted. An event raised on the looper thread itself runs
 * immediately, ahead of any posted events still waiting.
 */
package cn.selberix.ieu.member.base.tools.callback;

import android.os.Handler;

import cn.selberix.ieu.member.base.export.listener.ILoginListener;

public class HandlerLoginListener implements ILoginListener {


    /**
     * Both fields are final, so every posted Runnable reaches the same listener and handler that
     * the constructor received.
     */
    private final ILoginListener loginListener;
    private final Handler handler;

    /**
     * Either argument may be null. A null listener turns every method into a no-op, and a null
     * handler makes every event run synchronously on the caller's thread.
     */
    public HandlerLoginListener(Handler handler, ILoginListener loginListener) {
        this.loginListener = loginListener;
        this.handler = handler;
    }

    @Override
    public void onDestroyAccount() {
        if (this.loginListener == null) {
            return;
        }
        // The looper's thread is compared with the current one, so a post happens only when the
        // event arrives from another thread.
        if (this.handler != null && !Thread.currentThread().equals(this.handler.getLooper().getThread())) {
            // The Runnable calls the listener later from the handler's queue, so onDestroyAccount
            // returns before the listener has run.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    loginListener.onDestroyAccount();
                }
            });
        }else {
            loginListener.onDestroyAccount();
        }
    }

    @Override
    public void onInitCompleted() {
        if (this.loginListener == null) {
            return;
        }
        if (this.handler != null && !Thread.currentThread().equals(this.handler.getLooper().getThread())) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    loginListener.onInitCompleted();
                }
            });
        }else {
            loginListener.onInitCompleted();
        }
    }

    /**
     * msg is final so that the anonymous Runnable can capture it for the deferred call.
     */
    @Override
    public void onKickOff(final String msg) {
        if (this.loginListener == null) {
            return;
        }
        if (this.handler != null && !Thread.currentThread().equals(this.handler.getLooper().getThread())) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    loginListener.onKickOff(msg);
                }
            });
        }else {
            loginListener.onKickOff(msg);
        }
    }

    /**
     * action is captured as given, including null, and passed to the listener unchanged.
     */
    @Override
    public void onLoginCancel(final String action) {
        if (this.loginListener == null) {
            return;
        }
        if (this.handler != null && !Thread.currentThread().equals(this.handler.getLooper().getThread())) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    loginListener.onLoginCancel(action);
                }
            });
        }else {
            loginListener.onLoginCancel(action);
        }
    }

    @Override
    public void onLoginFail(final String code) {
        if (this.loginListener == null) {
            return;
        }
        if (this.handler != null && !Thread.currentThread().equals(this.handler.getLooper().getThread())) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    loginListener.onLoginFail(code);
                }
            });
        }else {
            loginListener.onLoginFail(code);
        }
    }

    @Override
    public void onLoginSuccess(final boolean isRegister, final String uid, final String hasUpgradeToPassport) {
        if (this.loginListener == null) {
            return;
        }
        if (this.handler != null && !Thread.currentThread().equals(this.handler.getLooper().getThread())) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    loginListener.onLoginSuccess(isRegister, uid, hasUpgradeToPassport);
                }
            });
        }else {
            loginListener.onLoginSuccess(isRegister, uid, hasUpgradeToPassport);
        }
    }

    @Override
    public void onLogout() {
        if (this.loginListener == null) {
            return;
        }
        if (this.handler != null && !Thread.currentThread().equals(this.handler.getLooper().getThread())) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    loginListener.onLogout();
                }
            });
        }else {
            loginListener.onLogout();
        }
    }

    @Override
    public void onUnbind(final String uid, final String type) {
        if (this.loginListener == null) {
            return;
        }
        if (this.handler != null && !Thread.currentThread().equals(this.handler.getLooper().getThread())) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    loginListener.onUnbind(uid, type);
                }
            });
        }else {
            loginListener.onUnbind(uid, type);
        }
    }
}
