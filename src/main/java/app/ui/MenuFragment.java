/*
 * Builds the live menu of three lists: groups, the channels of the chosen group, and the EPG of a
 * channel, with D-pad focus moving between them. onStart marks the fragment started and calls
 * loadGroupData, which fills the group list from ChannelCache and posts MSG_SELECT_GROUP for the
 * lowest group id to the shared static handler. loadChannelData fills the channel list for a group
 * and posts MSG_LOAD_EPG, while loadEpgData fills or hides the EPG list. The listener classes read
 * and change its public fields, chiefly focusArea and the last-view fields that onKey and
 * focusLastFocusedView use to restore highlight and focus.
 */
package app.ui;

import android.support.annotation.Nullable;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import app.player.callbacks.AppConfig;
import app.adapter.ChannelAdapter;
import app.adapter.ChannelState;
import app.adapter.GroupAdapter;
import app.auth.ChannelCache;
import app.auth.ChannelManager;
import app.player.callbacks.PrefKeys.FocusSource;
import app.player.callbacks.PrefKeys.PlayType;
import app.widget.dialog.ChannelDialogBuilder;

import org.sopcast.android.R;
import org.sopcast.android.SopCast;
import org.sopcast.android.beans.ChannelBean;
import org.sopcast.android.beans.Group;

/**
 * 菜单 Fragment
 * 
 */
public class MenuFragment extends BaseFragment implements View.OnKeyListener
	{
		public static final String TAG = "BSMenu";

		/**
		 * Names the list that last held focus; onKey and the click listeners set it, and
		 * focusLastFocusedView uses it to put focus back.
		 */
		public FocusSource focusArea;
		public GroupAdapter groupAdapter;
		public ChannelAdapter channelAdapter;
		public ChannelState epgAdapter;
		/**
		 * Group id to Group map backing the group list, taken by reference from ChannelCache;
		 * onKey uses its size to find the last group row.
		 */
		public HashMap<Integer, Group> groupChannelMap;

		// 最近一次选择的分组View和EpgView
		public View lastGroupView = null;
		public View savedFocusView = null;
		public View lastEpgView = null;

		public boolean ignoreGroupSelection = true;
		/**
		 * While true, EpgItemSelectedListener draws no focus background for the next EPG selection
		 * and then clears the flag, so the first selection after start goes unhighlighted.
		 */
		public boolean ignoreEpgSelection = true;

		/**
		 * Null means nothing has been focused since the last group load; focusLastFocusedView then
		 * restores nothing from focusArea.
		 */
		public View lastFocusMenuItem;
		public View lastChannelView;

		// 标记 Fragment 是否已启动
		public boolean started = false;
		// 首次进入节目菜单的时候, 焦点默认落在分组列表的第一个分组
		public boolean firstEnterThisMenu = true;

		public View rootView;

		public RelativeLayout liveLayout;
		public ListView groupListView;
		public ListView channelListView;
		public ExpandableListView epgListView;
		public ImageView groupSplitLine;
		public ImageView channelSplitLine;
		public ImageView epgSplitLine;

		/**
		 * EPG support starts from AppConfig.EPG_ENABLED and is passed to every ChannelState built
		 * here.
		 */
		public boolean epgEnabled = AppConfig.EPG_ENABLED;

		public int currentGroupPosition = 0;

		/**
		 * Each new instance replaces the static handler, so the static senders post to the most
		 * recently built fragment; the main looper runs the messages on the UI thread.
		 */
		public MenuFragment()
			{
				handler = new ListHandler(this, Looper.getMainLooper());
			}

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
			{
				// initViews looks views up in rootView, so inflation must come first.
				rootView = inflater.inflate(R.layout.fragment_menu, null);
				initViews();
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				return rootView;
			}

		@Override
		public void onDestroy()
			{
				super.onDestroy();
			}

		/** 处理分组、频道和EPG列表之间的方向键切换 **/
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				int id = v.getId();

				// Only the first ACTION_DOWN of a press is handled here; repeats, key-ups and
				// every key while SopCast is locked go straight to super.onKey.
				boolean down = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;

				if (!SopCast.isLocked() && down)
					{
						// groupListView 按键的处理
						if (id == R.id.group_listview)
							{
								// Right hands focus to the channel list; lastGroupView gets the
								// channel focus background, then the selected group row gets the
								// hint color.
								switch (keyCode)
									{
									case KeyEvent.KEYCODE_DPAD_RIGHT:
										if (channelListView != null)
											{
												channelListView.requestFocus();
												focusArea = FocusSource.CHANNEL;
											}
										if (lastGroupView != null)
											lastGroupView.setBackgroundResource(R.drawable.channel_focus_bg);
										if (groupListView != null)
											groupListView.clearFocus();
										if (groupListView.getSelectedView() != null)
											groupListView.getSelectedView().setBackgroundResource(R.color.menu_item_bg_hint);
										return true;
									// Left is consumed, as nothing lies left of the group list.
									case KeyEvent.KEYCODE_DPAD_LEFT:
										return true;
									// Down on the last group is consumed so focus stays in the
									// list. Example: with 4 groups, row 3 is last. On other rows
									// it falls through to default and reaches super.onKey.
									case KeyEvent.KEYCODE_DPAD_DOWN:
										if (groupListView.getSelectedItemPosition() == groupChannelMap.size() - 1)
											 {
												return true;
											}																			
									default:
										break;
									}

							}

						else if (id == R.id.channel_listview)
							{
								switch (keyCode)
									{
									// Right is always consumed, but focus moves only when the EPG
									// list is shown; loadEpgData sets it GONE when there is no
									// EPG.
									case KeyEvent.KEYCODE_DPAD_RIGHT:
										if (epgListView != null && epgListView.getVisibility() != View.GONE)
											{
												if (channelListView != null)
													channelListView.clearFocus();
												if (channelListView.getSelectedView() != null)
													channelListView.getSelectedView().setBackgroundResource(R.color.menu_item_bg_hint);
												epgListView.requestFocus();
												focusArea = FocusSource.EPG;
												if (lastEpgView != null)
													lastEpgView.setBackgroundResource(R.drawable.epg_focus_bg);
											}

										return true;
									// Left returns focus to the group list, clears the chosen
									// group's background and gives the selected group row the
									// group focus background.
									case KeyEvent.KEYCODE_DPAD_LEFT:
										if (channelListView != null)
											channelListView.clearFocus();

										if (lastGroupView != null)
											lastGroupView.setBackgroundResource(0);

										if (groupListView != null)
											{
												groupListView.requestFocus();
												if (groupListView.getSelectedView() != null)
													groupListView.getSelectedView().setBackgroundResource(R.drawable.group_focus_bg);
												focusArea = FocusSource.GROUP;
											}
										return true;

									// Same end-of-list rule as the group list, bounded by the
									// channel list's own count.
									case KeyEvent.KEYCODE_DPAD_DOWN:
										if (channelListView.getSelectedItemPosition() == channelListView.getCount() - 1)
											return true;
									default:
										break;
									}

							}
						else if (id == R.id.epg_listview)
							{
								switch (keyCode)
									{
									case KeyEvent.KEYCODE_DPAD_RIGHT:
										return true;
									// Left returns focus to the channel list and clears the last
									// EPG row's background.
									case KeyEvent.KEYCODE_DPAD_LEFT:
										if (epgListView != null)
											epgListView.clearFocus();

										if (lastEpgView != null)
											lastEpgView.setBackgroundResource(0);

										if (channelListView != null)
											{
												channelListView.requestFocus();
												if (channelListView.getSelectedView() != null)
													channelListView.getSelectedView().setBackgroundResource(R.drawable.epg_focus_bg);
												focusArea = FocusSource.CHANNEL;
											}

										return true;
									case KeyEvent.KEYCODE_DPAD_DOWN:
										if (epgListView.getSelectedItemPosition() == epgListView.getCount() - 1)
											return true;
									default:
										break;
									}

							}
					}
				// Up, non-final Down and every other key not consumed above go to super.onKey.
				return super.onKey(v, keyCode, event);
			}

		@Override
		public void onResume()
			{
				super.onResume();
			}

		@Override
		public void onStart()
			{
				super.onStart();
				started = true;
				loadGroupData();
			}

		private void initViews()
			{
				liveLayout = rootView.findViewById(R.id.live);
				liveLayout.setOnKeyListener(this);

				groupListView = rootView.findViewById(R.id.group_listview);

				channelListView = rootView.findViewById(R.id.channel_listview);
				epgListView = rootView.findViewById(R.id.epg_listview);
				groupSplitLine = rootView.findViewById(R.id.group_split_line);
				channelSplitLine = rootView.findViewById(R.id.channel_split_line);
				epgSplitLine = rootView.findViewById(R.id.epg_split_line);

				groupListView.setOnKeyListener(this);
				channelListView.setOnKeyListener(this);
				epgListView.setOnKeyListener(this);

			}

		/***
		 * 加载指定频道的EPG列表, 无数据时隐藏EPG列表
		 * 
		 */
		private void loadEpgData(int gid)
			{
				// Any missing piece, or no EPG entries for this id, hides the list and leaves
				// epgAdapter as it was.
				if (epgListView == null || ChannelManager.channelEpgs == null || ChannelManager.channelEpgs.get(gid) == null || ChannelManager.channelEpgs.get(gid).size() == 0)
					{
						// epgListView is null until the view is made, so it is hidden only once it exists.
						if (epgListView != null)
							epgListView.setVisibility(View.GONE);
						return;
					}
				// A ParseException from ChannelState hides the list and nulls epgAdapter, so
				// ChannelItemClickListener skips the EPG redraw.
				try
					{
						epgAdapter = new ChannelState(ChannelManager.channelEpgs.get(gid), epgListView, epgEnabled, SopCast.groupType);
					}
				catch (ParseException e)
					{
						e.printStackTrace();
						epgAdapter = null;
						epgListView.setVisibility(View.GONE);
					}
				if (epgAdapter == null)
					return;
				epgListView.setAdapter(epgAdapter);

				if (epgListView.getVisibility() == View.GONE)
					epgListView.setVisibility(View.VISIBLE);

				// A null indicator hides the expand arrow of EPG groups.
				epgListView.setGroupIndicator(null);
				// Listeners are attached anew on each load, each bound to this fragment.
				epgListView.setOnItemSelectedListener(new EpgItemSelectedListener(this));
				epgListView.setOnGroupClickListener(new GroupClickListener(this));

				epgListView.setOnChildClickListener(new ChildClickListener(this));

			}

		/**
		 * On a later entry, focus returns to the list named by focusArea, or the group list
		 * otherwise. On the first entry after loadGroupData, focus goes to the group list and the
		 * first-entry flag is cleared. When it is not the first entry but lastFocusMenuItem is
		 * null, focus is left unchanged.
		 */
		public void focusLastFocusedView()
			{
				if (!firstEnterThisMenu && lastFocusMenuItem != null)
					if (focusArea == FocusSource.GROUP)
						groupListView.requestFocus();
					else if (focusArea == FocusSource.CHANNEL)
						channelListView.requestFocus();
					else if (focusArea == FocusSource.EPG)
						epgListView.requestFocus();
					else
						groupListView.requestFocus();
				else
				// 首次开启节目菜单
				if (firstEnterThisMenu)
					{
						if (groupListView != null)
							{
								groupListView.requestFocus();
								focusArea = FocusSource.GROUP;
								firstEnterThisMenu = false;

							}

					}
			}

		public void loadGroupData()
			{
				// Calls before onStart do nothing; onStart sets started and then calls this.
				if (!started)
					return;
				// Resetting these makes the next focusLastFocusedView put focus on the group list.
				firstEnterThisMenu = true;
				lastFocusMenuItem = null;

				groupChannelMap = new HashMap<Integer, Group>();
				// groupType 100 selects ChannelCache.groupChannels, and any other value selects
				// ChannelCache.allChannels.
				if (SopCast.groupType == 100)
					{
						groupChannelMap = ChannelCache.groupChannels;
					}
				else
					{
						groupChannelMap = ChannelCache.allChannels;
					}
				// With no groups, the group list, its adapter and listeners stay as they were.
				if (groupChannelMap == null || groupChannelMap.size() == 0)
					return;
				try
					{
						groupAdapter = new GroupAdapter(groupChannelMap, groupListView);
					}
				catch (Exception e)
					{
						e.printStackTrace();
					}

				groupListView.setAdapter(groupAdapter);
				if (groupListView.getVisibility() == View.GONE)
					groupListView.setVisibility(View.VISIBLE);

				groupListView.setOnItemSelectedListener(new GroupSelectedListener(this));
				groupListView.setOnItemClickListener(new GroupItemClickListener(this));
				groupListView.setVerticalScrollBarEnabled(false);
				groupListView.setOnFocusChangeListener(new GroupFocusListener(this));

				// The first group is the lowest id, not the map's iteration order. Example: keys
				// {7, 2, 5} sort to [2, 5, 7], so gid is 2. The map is non-empty here, so ids[0]
				// exists.
				Set<Integer> keys = groupChannelMap.keySet();
				Integer[] ids = new Integer[keys.size()];
				ids = keys.toArray(ids);
				Arrays.sort(ids);
				int gid = ids[0];

				// Dropping pending MSG_SELECT_GROUP messages leaves only this newest selection
				// queued.
				handler.removeMessages(MSG_SELECT_GROUP);
				Message msg = Message.obtain(handler, MSG_SELECT_GROUP, gid, 0);
				handler.sendMessage(msg);
			}

		public static boolean setIgnoreGroupSelection(MenuFragment menu, boolean ignore)
			{
				return menu.ignoreGroupSelection = ignore;
			}

		public static boolean setIgnoreEpgSelection(MenuFragment menu, boolean ignore)
			{
				return menu.ignoreEpgSelection = ignore;
			}

		public static HashMap setGroupChannelMap(MenuFragment menu, HashMap map)
			{
				menu.groupChannelMap = map;
				return menu.groupChannelMap;
			}

		public static void loadChannelDataOf(MenuFragment menu, int gid)
			{
				menu.loadChannelData(gid);
			}

		public static void loadEpgDataOf(MenuFragment menu, int gid)
			{
				menu.loadEpgData(gid);
			}

		public static ChannelState getEpgAdapter(MenuFragment menu)
			{
				return menu.epgAdapter;
			}

		public static boolean isIgnoreEpgSelection(MenuFragment menu)
			{
				return menu.ignoreEpgSelection;
			}

		public static boolean isIgnoreGroupSelection(MenuFragment menu)
			{
				return menu.ignoreGroupSelection;
			}

		public static HashMap getGroupChannelMap(MenuFragment menu)
			{
				return menu.groupChannelMap;
			}

		public static GroupAdapter getGroupAdapter(MenuFragment menu)
			{
				return menu.groupAdapter;
			}

		/**
		 * Builds the confirm dialog whose confirm button plays the given channel through
		 * ChannelSwitchConfirmListener.
		 */
		private void showSwitchDialog(ChannelBean channel)
			{
				ChannelDialogBuilder builder = new ChannelDialogBuilder(getContext());
				builder.setConfirmListener(new ChannelSwitchConfirmListener(this, channel));
				builder.create().show();
			}

		public static void showChannelDialog(MenuFragment menu, ChannelBean channel)
			{
				menu.showSwitchDialog(channel);
			}

		private void loadChannelData(int gid)
			{
				// Nothing happens until initViews has found the channel list.
				if (channelListView == null)
					{
						return;
					}

				List<ChannelBean> channels = null;
				// A group id missing from the map is treated like an empty group.
				if (groupChannelMap != null && groupChannelMap.get(Integer.valueOf(gid)) != null)
					channels = groupChannelMap.get(Integer.valueOf(gid)).channnels;
				// An empty group nulls channelAdapter and hides the list; no EPG load is posted.
				if (channels == null || channels.size() == 0)
					{
						channelAdapter = null;
						channelListView.setVisibility(View.GONE);
					}
				else
					{
						try
							{
								channelAdapter = new ChannelAdapter(channels, getContext(), channelListView);
							}
						catch (Exception e)
							{
								e.printStackTrace();
							}
						if (channelAdapter == null)
							return;
						channelListView.setAdapter(channelAdapter);
						if (channelListView.getVisibility() == View.GONE)
							channelListView.setVisibility(View.VISIBLE);

						// Listeners are rebuilt on each load; the long-click listener is bound to
						// this group id.
						channelListView.setOnItemSelectedListener(new ChannelSelectedListener(this));
										
						channelListView.setOnItemLongClickListener(new ChannelLongClickListener(this, gid));
						channelListView.setOnItemClickListener(new ChannelItemClickListener(this));

						// The first channel's EPG is requested at once, using its epgSameAs id
						// when positive. Example: chid 12 with epgSameAs 3 posts 3, and with
						// epgSameAs 0 posts 12.
						int chid = (channels.get(0).getEpgSameAs() > 0) ? channels.get(0).getEpgSameAs() : channels.get(0).getChid();
						Message msg = new Message();
						msg.what = MSG_LOAD_EPG;
						msg.arg1 = chid;
						handler.sendMessage(msg);
					}

			}

		/**
		 * Static, and replaced by each constructor; every static sender here posts through it.
		 */
		public static Handler handler;
		public static final int MSG_SHOW_MENU = 0x01;
		public static final int MSG_SELECT_GROUP = 0x02;
		public static final int MSG_LOAD_EPG = 0x03;

		/**
		 * Posts MSG_LOAD_EPG with the id in arg1; a MenuFragment must have been built first, since
		 * its constructor sets handler.
		 */
		public static void sendLoadEpgMessage(int chid)
			{
				Message msg = new Message();
				msg.what = MSG_LOAD_EPG;
				msg.arg1 = chid;

				handler.sendMessage(msg);

			}

		/***
		 * 设置直播布局的可见性
		 * 
		 */
		public void setLiveVisibility(int visibility)
			{
				// Before onCreateView the layout is null and the call does nothing.
				if (liveLayout != null)
					{
						liveLayout.setVisibility(visibility);
					}
			}

		/***
		 * 播放频道
		 * 
		 * @param channel
		 */
		public void playChannel(ChannelBean channel)
			{
				// Sends message 80 to SopCast.handler with url, name and type in a Bundle. The
				// channel needs at least one source, which ChannelItemClickListener checks before
				// its calls.
				Message msg = new Message();
				msg.what = 80;
				Bundle bundle = new Bundle();
				bundle.putString("url", channel.getSources().get(0).getAddress());

				// A positive sid is put before the name with a dot. Example: sid 5 and init name
				// News give "5.News"; sid 0 gives "News".
				if (channel.getSid() > 0)
					{
						bundle.putString("name", channel.getSid() + "." + channel.getName().getInit());
					}
				else
					{
						bundle.putString("name", channel.getName().getInit());
					}
				bundle.putString("type", PlayType.BSLIVE.name());
				msg.setData(bundle);
				SopCast.handler.sendMessage(msg);
			}

		/**
		 * Reports visible while the layout does not exist yet.
		 */
		public int getLiveVisibility()
			{
				if (liveLayout != null)
					{
						return liveLayout.getVisibility();
					}
				// visible
				return View.VISIBLE;
			}

	}
