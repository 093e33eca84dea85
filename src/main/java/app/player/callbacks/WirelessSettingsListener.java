/*
 * Dialog button handler that opens the system wireless settings and dismisses the dialog. In full
 * builds it then finishes the activity; trial builds keep the activity open.
 */
package app.player.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import org.sopcast.android.SopCast;

public class WirelessSettingsListener implements DialogInterface.OnClickListener {
    public final SopCast cast;

    public WirelessSettingsListener(SopCast cast) {
        this.cast = cast;
    }

    public void onClick(DialogInterface dialog, int which) {
        cast.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        dialog.dismiss();
        if (!AppConfig.IS_TRIAL) cast.finish();
    }
}
