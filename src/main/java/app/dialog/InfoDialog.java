/*
 * Builds a title-less dialog from a layout with a title, a message, an optional icon and up to
 * three buttons. The setters only record values. create inflates the layout, fills it and binds
 * each button, hiding any button whose text was never set; setters called after create therefore
 * do not change the shown dialog. Each button calls its listener with the dialog and a
 * DialogInterface button constant. create keeps the buttons, the button panel and the progress bar
 * in fields so callers can change them later.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.sopcast.android.R;

public class InfoDialog {
    public final Context context;
    public String title, message, buttonText, downloadText, cancelText;
    public int icon;
    public DialogInterface.OnClickListener buttonListener, downloadListener, cancelListener;
    public Dialog dialog;
    public View button, buttonPanel, downloadButton;
    public Button cancelButton;
    public ProgressBar progressBar;

    public InfoDialog(Context context) {
        this.context = context;
    }

    public void setTitle(int resId) { title = context.getString(resId); }
    public void setTitle(String text) { title = text; }
    public void setMessage(int resId) { message = context.getString(resId); }
    public void setMessage(String text) { message = text; }
    public void setIcon(int resId) { icon = resId; }

    public void setButton(String text, DialogInterface.OnClickListener listener) {
        buttonText = text;
        buttonListener = listener;
    }

    public void setDownloadButton(String text, DialogInterface.OnClickListener listener) {
        downloadText = text;
        downloadListener = listener;
    }

    public void setCancelButton(String text, DialogInterface.OnClickListener listener) {
        cancelText = text;
        cancelListener = listener;
    }

    public Dialog create() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_info, null);
        dialog = new Dialog(context);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
        ImageView iconView = view.findViewById(R.id.dialog_icon);
        // An icon of 0 means none was set, so the icon view is removed from the layout.
        if (icon != 0) iconView.setImageResource(icon);
        else iconView.setVisibility(View.GONE);
        buttonPanel = view.findViewById(R.id.dialog_buttons);
        progressBar = view.findViewById(R.id.dialog_progress);
        // The neutral, positive and negative constants let one shared listener tell the three
        // buttons apart.
        button = bind(view, R.id.dialog_button, buttonText, buttonListener, DialogInterface.BUTTON_NEUTRAL);
        downloadButton = bind(view, R.id.dialog_download, downloadText, downloadListener, DialogInterface.BUTTON_POSITIVE);
        cancelButton = bind(view, R.id.dialog_cancel, cancelText, cancelListener, DialogInterface.BUTTON_NEGATIVE);
        return dialog;
    }

    private Button bind(View root, int id, String text, final DialogInterface.OnClickListener listener, final int which) {
        Button b = root.findViewById(id);
        // A null text hides the button. When text is set, the listener must be non-null, because
        // the click handler calls it without a check.
        if (text == null) {
            b.setVisibility(View.GONE);
        } else {
            b.setText(text);
            // dialog is read at click time, after create has assigned it.
            b.setOnClickListener(v -> listener.onClick(dialog, which));
        }
        return b;
    }
}
