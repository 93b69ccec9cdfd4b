// Stand-in for EasyPermissions' called members: the served 3.0.0 lacks the 6-argument
// requestPermissions(host, rationale, positiveButtonRes, negativeButtonRes, requestCode, perms...) the app calls.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class EasyPermissions {

    /** Results of a permission request, delivered by {@link #onRequestPermissionsResult}. */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    private EasyPermissions() {
    }

    public static void requestPermissions(@NonNull Activity host, @NonNull String rationale,
            int positiveButton, int negativeButton, int requestCode, @NonNull String... perms) {
        // When every permission is already granted, only the annotated methods run here.
        // EasyPermissions would also deliver onPermissionsGranted to a host that implements
        // PermissionCallbacks.
        if (hasPermissions(host, perms)) {
            runAnnotatedMethods(host, requestCode);
            return;
        }
        // This rationale dialog always comes before the request. EasyPermissions shows it only
        // when Android asks for a rationale for some permission, and otherwise requests at once.
        showRationale(host, host, rationale, positiveButton, negativeButton, requestCode, perms,
                () -> ActivityCompat.requestPermissions(host, perms, requestCode));
    }

    @SuppressWarnings("deprecation")
    public static void requestPermissions(@NonNull Fragment host, @NonNull String rationale,
            int positiveButton, int negativeButton, int requestCode, @NonNull String... perms) {
        Context context = host.requireContext();
        // As in the Activity overload, there is no onPermissionsGranted call when all are granted,
        // and the rationale is always shown.
        if (hasPermissions(context, perms)) {
            runAnnotatedMethods(host, requestCode);
            return;
        }
        showRationale(context, host, rationale, positiveButton, negativeButton, requestCode, perms,
                () -> host.requestPermissions(perms, requestCode));
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults, @NonNull Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean ok = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (ok ? granted : denied).add(permissions[i]);
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (!granted.isEmpty()) callbacks.onPermissionsGranted(requestCode, granted);
                if (!denied.isEmpty()) callbacks.onPermissionsDenied(requestCode, denied);
            }
            if (!granted.isEmpty() && denied.isEmpty()) runAnnotatedMethods(receiver, requestCode);
        }
    }

    /** True if any of {@code perms} is denied and Android will no longer show a rationale for it. */
    public static boolean somePermissionPermanentlyDenied(@NonNull Fragment host, @NonNull List<String> perms) {
        Context context = host.getContext();
        for (String perm : perms) {
            boolean denied = context == null
                    || ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED;
            // A permission that is granted never counts as permanently denied here.
            // EasyPermissions looks only at the rationale flag.
            if (denied && !host.shouldShowRequestPermissionRationale(perm)) return true;
        }
        return false;
    }

    private static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    private static void showRationale(Context context, Object host, String rationale, int positiveButton,
            int negativeButton, int requestCode, String[] perms, Runnable request) {
        new AlertDialog.Builder(context)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, (dialog, which) -> request.run())
                .setNegativeButton(negativeButton, (dialog, which) -> {
                    if (host instanceof PermissionCallbacks) {
                        // On the negative button, only the permissions still not granted are
                        // reported. EasyPermissions reports every requested permission.
                        List<String> denied = new ArrayList<>();
                        for (String perm : perms) {
                            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                                denied.add(perm);
                            }
                        }
                        if (!denied.isEmpty()) ((PermissionCallbacks) host).onPermissionsDenied(requestCode, denied);
                    }
                })
                .show();
    }

    /** Invokes every no-arg method of {@code host} (or its superclasses) annotated with {@code requestCode}. */
    private static void runAnnotatedMethods(Object host, int requestCode) {
        for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
                if (ann == null || ann.value() != requestCode) continue;
                if (method.getParameterTypes().length > 0) {
                    throw new RuntimeException("@AfterPermissionGranted method must take no arguments: " + method);
                }
                try {
                    method.setAccessible(true);
                    method.invoke(host);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    if (cause instanceof Error) throw (Error) cause;
                    throw new RuntimeException(cause);
                }
            }
        }
    }
}
