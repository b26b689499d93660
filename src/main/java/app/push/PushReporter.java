/*
 * Sends technical log events for push binding results and service errors. Every reporting method
 * first asks the process manager whether reporting is disabled and returns without logging if it
 * is. Otherwise it creates the named event, adds any code, message or map properties it is given
 * and commits it.
 */
package app.push;

import com.gallafen.common.stat.BizLogBuilder;

import java.util.Map;

import process.ProcessManager;

public class PushReporter {

    public static void bindUser() {
        if (isPushDisabled()) {
            return;
        }
        BizLogBuilder.createTech("agoo_bind_user").commit2();
    }

    public static void bindUserSuccess(String message) {
        if(isPushDisabled()){
            return;
        }
        BizLogBuilder.createTech("agoo_bind_user_success").commit2();
    }

    public static void bindUserFailure(String action, String code, String message) {
        if(isPushDisabled()){
            return;
        }
        BizLogBuilder.createTech("agoo_bind_user_failure")
                .addArg("code", code)
                .addArg("message", message)
                .commit2();
    }

    public static void bindAppSuccess() {
        if(isPushDisabled()){
            return;
        }
        BizLogBuilder.createTech("agoo_bind_app_success").commit2();
    }

    public static void bindAppFailure(String code, String message) {
        if(isPushDisabled()){
            return;
        }
        BizLogBuilder.createTech("agoo_bind_app_failure")
                .addArg("code", code)
                .addArg("message", message)
                .commit2();
    }

    public static void serviceError(String code) {
        if(isPushDisabled()){
            return;
        }
        BizLogBuilder.createTech("agoo_service_error")
                .addArg("code", code)
                .commit2();
    }

    /**
     * The caller's properties and the message text are both attached, so one event carries the
     * message context alongside the exception description.
     */
    public static void serviceMessageException(Map<String, String> arg, String message) {
        if(isPushDisabled()){
            return;
        }
        BizLogBuilder.createTech("agoo_service_message_exception")
                .addMapArgs(arg)
                .addArg("message", message)
                .commit2();
    }

    /**
     * This is the guard shared by every method here; the process manager's setting is read again
     * on each call.
     */
    public static boolean isPushDisabled(){
        return ProcessManager.getInstance().isReportDisabled();
    }
}
