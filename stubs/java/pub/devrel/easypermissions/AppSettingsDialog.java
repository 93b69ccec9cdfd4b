// Stand-in for EasyPermissions' AppSettingsDialog (only the members the app calls): an AlertDialog
// whose positive button opens this app's system settings page.
package pub.devrel.easypermissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class AppSettingsDialog {

    private final Fragment host;
    private final String rationale;
    private final String positiveButton;
    private final String negativeButton;

    private AppSettingsDialog(Builder b) {
        host = b.host;
        rationale = b.rationale;
        positiveButton = b.positiveButton;
        negativeButton = b.negativeButton;
    }

    public void show() {
        Context context = host.getContext();
        if (context == null) return;
        // The dialog is shown and the settings page opened straight from the fragment, so no
        // result comes back. In EasyPermissions a holder activity shows it and reports the return
        // to onActivityResult. An unset rationale leaves no message here, rather than the default
        // text.
        new AlertDialog.Builder(context)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton != null ? positiveButton : context.getString(android.R.string.ok),
                        (dialog, which) -> host.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null))))
                .setNegativeButton(negativeButton != null ? negativeButton : context.getString(android.R.string.cancel), null)
                .show();
    }

    public static class Builder {
        private final Fragment host;
        private String rationale;
        private String positiveButton;
        private String negativeButton;

        public Builder(@NonNull Fragment host) {
            this.host = host;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            negativeButton = text;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
