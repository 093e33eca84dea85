/*
 * Confirm action for the dialog from MenuFragment.showSwitchDialog. Pressing the confirm button
 * plays the channel captured at construction through MenuFragment.playChannel.
 */
package app.ui;

import android.content.DialogInterface;

import org.sopcast.android.beans.ChannelBean;

public class ChannelSwitchConfirmListener implements DialogInterface.OnClickListener {

        public final ChannelBean channel;
        public final MenuFragment menu;

        public ChannelSwitchConfirmListener(MenuFragment menu,ChannelBean channel) {
            this.menu = menu;
            this.channel = channel;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            menu.playChannel(channel);
        }


    }
