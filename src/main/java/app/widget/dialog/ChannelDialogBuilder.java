/*
 * Wraps AlertDialog.Builder: callers set the confirm listener and then call create() to get a
 * two-button dialog whose title, message and button texts all come from string resources.
 */
package app.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.sopcast.android.R;

/** Asks before playing a channel for adults (level 18 and over). */
public class ChannelDialogBuilder {
    public final Context context;
    public DialogInterface.OnClickListener confirmListener;

    public ChannelDialogBuilder(Context context) {
        this.context = context;
    }

    public ChannelDialogBuilder setConfirmListener(DialogInterface.OnClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /**
     * Reads confirmListener at this moment, so it must be set first; the cancel button has no
     * listener and only dismisses the dialog.
     */
    public AlertDialog create() {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.adult_channel_title)
                .setMessage(R.string.adult_channel_message)
                .setPositiveButton(R.string.adult_channel_confirm, confirmListener)
                .setNegativeButton(R.string.adult_channel_cancel, null)
                .create();
    }
}
