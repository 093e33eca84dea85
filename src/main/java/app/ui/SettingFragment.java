/*
 * Builds a settings screen of focusable rows for the decoder, auto-start, server, VOD media type
 * and connection type, plus update, about and quit rows. onCreateView inflates the layout, and
 * initViews binds each row, reads its stored choice through AppUtils and registers this fragment
 * as its click, key and focus listener. onClick moves a choice row to its next option, shows it
 * and writes it back under the same preference key, while the other rows start an update, open a
 * dialog or reset state. onFocusChange shows arrow images beside a focused row, and onKey swallows
 * left and right presses.
 */
package app.ui;

import android.support.annotation.Nullable;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.player.callbacks.AppConfig;
import app.player.callbacks.BuildInfo;
import app.player.callbacks.PrefKeys;
import app.auth.ChannelCache;
import app.auth.LoginManager;
import app.auth.UpdateTask;
import app.dialog.InfoDialog;
import app.util.AppUtils;

import com.lzy.okgo.cache.CacheManager;

import java.util.ArrayList;

import org.sopcast.android.R;
import org.sopcast.android.SopCast;

public class SettingFragment extends BaseFragment
        implements View.OnKeyListener, View.OnClickListener, View.OnFocusChangeListener {

    public static final String TAG = "BSSetting";

    public View rootView;

    public RelativeLayout serverLayout;
    public TextView serverText;
    public ArrayList<String> serverNames;
    /**
     * Position in serverNames, stored under SERVER; onClick keeps it in 0..size-1 by taking the
     * remainder.
     */
    public int serverIndex = 0;
    public ImageView serverLeft, serverRight;

    public RelativeLayout playerLayout;
    public TextView playerText;
    public ArrayList<String> playerNames;
    /**
     * This counter is not wrapped when it is incremented; onClick wraps it only when showing and
     * storing it, so only its remainder by the name count matters.
     */
    public int playerIndex = 0;
    public ImageView playerLeft, playerRight;

    public RelativeLayout mediaTypeLayout;
    public TextView mediaTypeText;
    public ArrayList<String> mediaTypeNames;
    public int mediaTypeIndex = 0;
    public ImageView mediaTypeLeft, mediaTypeRight;

    public RelativeLayout connTypeLayout;
    public TextView connTypeText;
    public ArrayList<String> connTypeNames;
    public int connTypeIndex = 0;
    public ImageView connTypeLeft, connTypeRight;

    public RelativeLayout autoStartLayout;
    public TextView autoStartText;
    /**
     * Index 0 holds the on label and index 1 the off label, matching autoStart ? 0 : 1 in onClick.
     */
    public ArrayList<String> autoStartNames;
    /**
     * Mirrors the SP_IS_AUTO_START preference; initViews loads it, and each click flips it and
     * writes it back.
     */
    public boolean autoStart = false;
    public ImageView autoStartLeft, autoStartRight;

    public RelativeLayout quitLayout;
    public RelativeLayout updateLayout;
    public TextView updateText;

    public RelativeLayout aboutLayout;

    /**
     * Holds the most recent UpdateTask started from the update row; each click replaces it with a
     * new one.
     */
    public UpdateTask updateTask;

    /**
     * Rows are bound one after another, and the AppConfig flag checks come last; the about and
     * quit rows start hidden and become visible only when their flag is set.
     */
    private void initViews() {
        autoStartNames = new ArrayList<String>();
        autoStartNames.add(getString(R.string.auto_start_on));
        autoStartNames.add(getString(R.string.auto_start_off));
        autoStartLayout = rootView.findViewById(R.id.auto_start_bg);
        autoStartText = rootView.findViewById(R.id.poweron_text);
        autoStartLeft = rootView.findViewById(R.id.poweron_left);
        autoStartRight = rootView.findViewById(R.id.poweron_right);
        autoStartLayout.setOnClickListener(this);
        autoStartLayout.setOnKeyListener(this);
        autoStartLayout.setOnFocusChangeListener(this);
        // The default is AppConfig.AUTO_START_DEFAULT, so a fresh install starts auto-start on exactly when
        // that flag is set.
        autoStart = AppUtils.getBoolean("SP_IS_AUTO_START", AppConfig.AUTO_START_DEFAULT);
        if(autoStart){
            autoStartText.setText(R.string.auto_start_on);
        }else {
            autoStartText.setText(R.string.auto_start_off);
        }

        // Index 0 is the main server; indexes 1 and 2 are backups labelled with a space and a
        // number appended.
        serverNames = new ArrayList<String>();
        serverNames.add(getString(R.string.server_main));
        serverNames.add(getString(R.string.server_bk) + " " + 1);
        serverNames.add(getString(R.string.server_bk) + " " + 2);
        serverLayout = rootView.findViewById(R.id.server_bg);
        serverText = rootView.findViewById(R.id.server_text);
        serverLeft = rootView.findViewById(R.id.server_left);
        serverRight = rootView.findViewById(R.id.server_right);
        serverLayout.setOnClickListener(this);
        serverLayout.setOnKeyListener(this);
        serverLayout.setOnFocusChangeListener(this);
        // The stored value indexes serverNames directly, so it must lie in 0..2; onClick only ever
        // writes values in that range.
        serverIndex = AppUtils.getInt("SERVER", 0);
        serverText.setText(serverNames.get(serverIndex));
        // When server choice is turned off the row is hidden, but its stored index is still read
        // and shown.
        if (!AppConfig.SHOW_SERVER_CHOICE) {
            serverLayout.setVisibility(View.GONE);
        }

        mediaTypeNames = new ArrayList<String>();
        mediaTypeNames.add("M3U8");
        mediaTypeNames.add("TS");
        mediaTypeLayout = rootView.findViewById(R.id.media_type_bg);
        mediaTypeText = rootView.findViewById(R.id.media_type_text);
        mediaTypeLeft = rootView.findViewById(R.id.media_type_left);
        mediaTypeRight = rootView.findViewById(R.id.media_type_right);
        mediaTypeLayout.setOnClickListener(this);
        mediaTypeLayout.setOnKeyListener(this);
        mediaTypeLayout.setOnFocusChangeListener(this);
        // As with the server row, the stored value must be 0 or 1 to index the two media types.
        mediaTypeIndex = AppUtils.getInt("VOD_MEDIA_TYPE", 0);
        mediaTypeText.setText(mediaTypeNames.get(mediaTypeIndex));
        // This row is hidden whatever its stored value.
        mediaTypeLayout.setVisibility(View.GONE);

        connTypeNames = new ArrayList<String>();
        connTypeNames.add(getString(R.string.vod_conn_type_auto));
        connTypeNames.add(getString(R.string.vod_conn_type_tcp));
        connTypeNames.add(getString(R.string.vod_conn_type_udp));
        connTypeLayout = rootView.findViewById(R.id.vod_conn_type_bg);
        connTypeText = rootView.findViewById(R.id.vod_conn_type_text);
        connTypeLeft = rootView.findViewById(R.id.vod_conn_type_left);
        connTypeRight = rootView.findViewById(R.id.vod_conn_type_right);
        connTypeLayout.setOnClickListener(this);
        connTypeLayout.setOnKeyListener(this);
        connTypeLayout.setOnFocusChangeListener(this);
        // The stored VOD_CONN_TYPE must be 0, 1 or 2; the row is then hidden here regardless of
        // SHOW_CONN_TYPE.
        connTypeIndex = AppUtils.getInt("VOD_CONN_TYPE", 0);
        connTypeText.setText(connTypeNames.get(connTypeIndex));
        connTypeLayout.setVisibility(View.GONE);

        playerNames = new ArrayList<String>();
        playerNames.add(getString(R.string.player_system));
        playerNames.add(getString(R.string.player_exo));
        playerLayout = rootView.findViewById(R.id.player_bg);
        playerText = rootView.findViewById(R.id.player_text);
        playerLeft = rootView.findViewById(R.id.player_left);
        playerRight = rootView.findViewById(R.id.player_right);
        playerLayout.setOnClickListener(this);
        playerLayout.setOnKeyListener(this);
        playerLayout.setOnFocusChangeListener(this);
        // The default comes from AppConfig.DEFAULT_DECODER, so that constant must be 0 or 1 to index
        // the two player names.
        playerIndex = AppUtils.getInt("DECODE", AppConfig.DEFAULT_DECODER);
        playerText.setText(playerNames.get(playerIndex));

        updateLayout = rootView.findViewById(R.id.update_bg);
        updateText = rootView.findViewById(R.id.update_text);
        // Shows label and version joined by a colon with no space; a label L and versionName V
        // give L:V.
        String currentVerKey = getContext().getResources().getString(R.string.current_version);
        updateText.setText(currentVerKey + ":" + BuildInfo.versionName);
        updateLayout.setOnKeyListener(this);
        updateLayout.setOnClickListener(this);
        updateLayout.setOnFocusChangeListener(this);

        aboutLayout = rootView.findViewById(R.id.aboutus_bg);
        aboutLayout.setOnKeyListener(this);
        aboutLayout.setOnClickListener(this);
        aboutLayout.setOnFocusChangeListener(this);
        // About and quit start hidden, and the flag checks below can make them visible again.
        aboutLayout.setVisibility(View.GONE);

        quitLayout = rootView.findViewById(R.id.quit_bg);
        quitLayout.setOnKeyListener(this);
        quitLayout.setOnClickListener(this);
        quitLayout.setOnFocusChangeListener(this);
        quitLayout.setVisibility(View.GONE);

        if (!AppConfig.SHOW_CONN_TYPE) {
            connTypeLayout.setVisibility(View.GONE);
        }
        if (AppConfig.SHOW_ABOUT) {
            aboutLayout.setVisibility(View.VISIBLE);
        }
        if (AppConfig.ALLOW_LOGOUT) {
            quitLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves focus only after the views exist and the row is visible; before onCreateView the field
     * is null and the call does nothing.
     */
    public void focusAutoStart(){
        if(autoStartLayout!=null&& autoStartLayout.getVisibility()==View.VISIBLE){
            autoStartLayout.requestFocus();
        }
    }

    /**
     * Clears the OkGo cache, nulls the static ChannelCache instance and LoginManager auth info,
     * and then removes five stored keys.
     */
    public void resetApp() {
        CacheManager.INSTANCE.clear();
        ChannelCache.instance = null;
        LoginManager.authInfo = null;
        AppUtils.remove(PrefKeys.AUTH_KEY);
        AppUtils.remove(PrefKeys.LOGIN_CODE_KEY);
        AppUtils.remove(PrefKeys.TOKEN_KEY);
        AppUtils.remove(PrefKeys.ACCOUNT_KEY);
        AppUtils.remove(PrefKeys.SESSION_KEY);
        // The commit runs before the two messages are posted, so both are queued only after the
        // removals were handed to AppUtils.commit.
        AppUtils.commit();
        // Both messages go to the same handler in this order, 83 then 10, and are handled in that
        // order.
        SopCast.handler.sendEmptyMessage(83);
        SopCast.handler.sendEmptyMessage(10);
    }

    /**
     * Builds the about dialog with a title, text, an icon and one close button wired to a
     * DialogDismissListener for this fragment.
     */
    public void showAboutDialog() {
        InfoDialog infoDialog = new InfoDialog(getContext());
        infoDialog.setTitle(R.string.about_us);
        infoDialog.setMessage(R.string.about_us_text);
        infoDialog.setIcon(R.mipmap.info_l);
        infoDialog.setButton(getContext().getResources().getString(R.string.close), new DialogDismissListener(this));
        infoDialog.create().show();
        // Requested after show(), so the button is already in the shown window and takes the first
        // key press.
        infoDialog.button.requestFocus();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's layout_ attributes are not applied;
        // initViews must follow because every lookup goes through rootView.
        rootView = inflater.inflate(R.layout.fragment_setting, null);
        initViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by comparing the clicked view's id with each row's id; a view whose
        // id matches none of them has no effect.
        int id = v.getId();
        if (id == playerLayout.getId()) {
            playerIndex++;
            // With two players and playerIndex 1, a click makes it 2, and 2 % 2 is 0, so the
            // system player is shown and 0 is stored before SopCast.onDecoderChanged runs.
            playerText.setText(playerNames.get(playerIndex % playerNames.size()));
            AppUtils.putInt("DECODE", (playerIndex % playerNames.size()));
            SopCast.onDecoderChanged();
        } else if (id == autoStartLayout.getId()) {
            autoStart = !autoStart;
            // Turning auto-start from off to on makes it true, shows label 0 and stores true.
            autoStartText.setText(autoStartNames.get(autoStart ? 0 : 1));
            AppUtils.putBoolean("SP_IS_AUTO_START", autoStart);
        } else if (id == mediaTypeLayout.getId()) {
            mediaTypeIndex++;
            // From index 1 a click gives 2 % 2 = 0, back to M3U8.
            mediaTypeIndex = mediaTypeIndex % mediaTypeNames.size();
            mediaTypeText.setText(mediaTypeNames.get(mediaTypeIndex));
            AppUtils.putInt("VOD_MEDIA_TYPE", mediaTypeIndex);
        } else if (id == serverLayout.getId()) {
            serverIndex++;
            // From backup 2 (index 2) a click gives 3 % 3 = 0, the main server.
            serverIndex = serverIndex % serverNames.size();
            serverText.setText(serverNames.get(serverIndex));
            AppUtils.putInt("SERVER", serverIndex);
        } else if (id == updateLayout.getId()) {
            // manualUpdate is set before the task starts, so it is already true when the task
            // begins.
            SopCast.manualUpdate = true;
            updateTask = new UpdateTask();
            updateTask.start();
        } else if (id == aboutLayout.getId()) {
            showAboutDialog();
        } else if (id == quitLayout.getId()) {
            resetApp();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // left/right keys are consumed so focus stays on the setting row
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        // The check ignores the event's action, so both the press and the release of left and
        // right are consumed; every other key goes to BaseFragment.onKey.
        return super.onKey(v, keyCode, event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Arrows are toggled for the player, auto-start, connection type and server rows only;
        // focus changes on other rows pass through with no effect here.
        int viewId = v.getId();
        if (viewId == playerLayout.getId()) {
            if (hasFocus) {
                playerLeft.setVisibility(View.VISIBLE);
                playerRight.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the arrows' space, so the row text does not
                // shift when focus leaves.
                playerLeft.setVisibility(View.INVISIBLE);
                playerRight.setVisibility(View.INVISIBLE);
            }
        } else if (viewId == autoStartLayout.getId()) {
            if (hasFocus) {
                autoStartLeft.setVisibility(View.VISIBLE);
                autoStartRight.setVisibility(View.VISIBLE);
            } else {
                autoStartLeft.setVisibility(View.INVISIBLE);
                autoStartRight.setVisibility(View.INVISIBLE);
            }
        } else if (viewId == connTypeLayout.getId()) {
            if (hasFocus) {
                connTypeLeft.setVisibility(View.VISIBLE);
                connTypeRight.setVisibility(View.VISIBLE);
            } else {
                connTypeLeft.setVisibility(View.INVISIBLE);
                connTypeRight.setVisibility(View.INVISIBLE);
            }
        } else if (viewId == serverLayout.getId()) {
            if (hasFocus) {
                serverLeft.setVisibility(View.VISIBLE);
                serverRight.setVisibility(View.VISIBLE);
            } else {
                serverLeft.setVisibility(View.INVISIBLE);
                serverRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        // These lifecycle overrides only defer to the base class; all views and listeners are set
        // up in onCreateView.
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
