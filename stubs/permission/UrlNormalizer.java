// Stand-in for the AndPermission library (yanzhenjie; not served), which the app's permission
// service imports under this name: checks runtime permissions, asks the system for the missing ones
// through the activity's result registry (with an optional rationale first), tells whether a denial
// is permanent, and opens the app's settings page.
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class UrlNormalizer {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private UrlNormalizer() {
    }

    public static Option withActivity(Activity activity) {
        return new Option(activity);
    }

    public static Option withContext(Context context) {
        return new Option(context);
    }

    /** True when every given permission is granted (an empty or null entry counts as granted). */
    public static boolean hasPermissions(Context context, String... permissions) {
        return denied(context, permissions).isEmpty();
    }

    /** True when a given permission is denied and the system will no longer ask for it. */
    public static boolean hasAlwaysDeniedPermission(Context context, String... permissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String permission : denied(context, permissions)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> denied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions == null) {
            return denied;
        }
        for (String permission : permissions) {
            if (permission != null && !permission.isEmpty() && (context == null
                    || ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static final class Option {
        private final Context context;

        Option(Context context) {
            this.context = context;
        }

        public Runtime runtime() {
            return new Runtime(context);
        }
    }

    public static final class Runtime {
        private final Context context;

        Runtime(Context context) {
            this.context = context;
        }

        public PermissionRequest permission(String[] permissions) {
            return new PermissionRequest(context, permissions);
        }

        public Setting setting() {
            return new Setting(context);
        }
    }

    public interface Action {
        void onAction(List<String> permissions);
    }

    public interface Rationale {
        void showRationale(Context context, List<String> permissions, RequestExecutor executor);
    }

    public interface RequestExecutor {
        void execute();

        void cancel();
    }

    public static final class PermissionRequest implements RequestExecutor {
        private final Context context;
        private final List<String> permissions;
        private Rationale rationale;
        private Action granted;
        private Action denied;

        PermissionRequest(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions == null ? new ArrayList<>() : Arrays.asList(permissions);
        }

        public PermissionRequest rationale(Rationale rationale) {
            this.rationale = rationale;
            return this;
        }

        public PermissionRequest onGranted(Action granted) {
            this.granted = granted;
            return this;
        }

        public PermissionRequest onDenied(Action denied) {
            this.denied = denied;
            return this;
        }

        /** Granted at once when nothing is missing; else the rationale (if the system asks for one), then the request. */
        public void start() {
            List<String> missing = denied(context, permissions.toArray(new String[0]));
            if (missing.isEmpty()) {
                report(true, permissions);
                return;
            }
            if (rationale != null && context instanceof Activity) {
                for (String permission : missing) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                        rationale.showRationale(context, missing, this);
                        return;
                    }
                }
            }
            execute();
        }

        /** Asks the system for the missing permissions; without an activity to ask from they count as denied. */
        @Override
        public void execute() {
            List<String> missing = denied(context, permissions.toArray(new String[0]));
            if (!(context instanceof ComponentActivity)) {
                report(missing.isEmpty(), missing.isEmpty() ? permissions : missing);
                return;
            }
            ComponentActivity activity = (ComponentActivity) context;
            final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = activity.getActivityResultRegistry().register("permission#" + NEXT_KEY.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                        launcher[0].unregister();
                        List<String> still = denied(context, permissions.toArray(new String[0]));
                        report(still.isEmpty(), still.isEmpty() ? permissions : still);
                    });
            launcher[0].launch(missing.toArray(new String[0]));
        }

        @Override
        public void cancel() {
            report(false, denied(context, permissions.toArray(new String[0])));
        }

        private void report(boolean ok, List<String> which) {
            Action action = ok ? granted : denied;
            if (action != null) {
                action.onAction(which);
            }
        }
    }

    public static final class Setting {
        private final Context context;

        Setting(Context context) {
            this.context = context;
        }

        /** Opens this app's settings page; requestCode comes back to an activity caller. */
        public void start(int requestCode) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
