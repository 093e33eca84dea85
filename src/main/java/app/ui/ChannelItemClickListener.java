/*
 * Handles a tap on a channel row. It moves focus and selection to that row. Unless SopCast is
 * locked, it marks a playable channel as selected and redraws the channel and EPG lists. It then
 * plays the channel through MenuFragment, or shows the confirm dialog first for level 18 and
 * above, and records the row for focus restore.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.adapter.ChannelAdapter;
import app.adapter.ChannelState;
import app.player.callbacks.PrefKeys.FocusSource;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.ChannelBean;

public class ChannelItemClickListener implements AdapterView.OnItemClickListener
	{
		public final MenuFragment menu;

		public ChannelItemClickListener(MenuFragment menu)
			{
				this.menu = menu;
			}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				menu.channelListView.requestFocusFromTouch();
				menu.channelListView.setSelection(pos);
				ChannelBean channel = (ChannelBean) view.getTag();
				if (SopCast.isLocked())
					{
						// While locked, only message 85 is posted to the app handler, and nothing
						// is selected or played.
						SopCast.handler.sendEmptyMessage(85);
						return;
					}
				// A null tag, no sources, or a first source without an address ends the click
				// silently.
				if (channel != null && channel.getSources() != null && channel.getSources().size() != 0 && channel.getSources().get(0).getAddress() != null)
					{
						ChannelAdapter.selectedChid = channel.getChid();
						menu.channelAdapter.notifyDataSetChanged();
						if (MenuFragment.getEpgAdapter(menu) != null)
							{
								// Clearing the selected id makes the EPG list redraw with no
								// highlighted entry.
								ChannelState.selectedId = "";
								MenuFragment.getEpgAdapter(menu).notifyDataSetChanged();
							}

						String url = channel.getSources().get(0).getAddress();
						// An empty address still updates the selection above, but plays nothing
						// and leaves the focus fields unchanged.
						if (url != null && !url.equals(""))
							{
								if (channel.getLevel() >= 18)
									MenuFragment.showChannelDialog(menu, channel);
								else
									menu.playChannel(channel);

								menu.focusArea = FocusSource.CHANNEL;
								menu.lastEpgView = view;
								menu.lastFocusMenuItem = view;
							}
					}
			}

	}
