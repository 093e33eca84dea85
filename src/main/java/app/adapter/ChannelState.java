/*
 * Builds a one-channel programme guide as expandable-list data. Each EpgBean is placed under the
 * day of its start time, days are ordered by their "yyyy-MM-dd" text, and programmes keep their
 * input order within a day. days and programmes are parallel lists, so group index i pairs day i
 * with its programmes. The constructor picks today's group, or the first group, as selectedGroup.
 * When the guide is enabled and has entries, it expands that group after the list view's pending
 * work runs. Rows whose EpgBean id equals the static selectedId get the highlight colour.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.sopcast.android.R;
import org.sopcast.android.beans.EpgBeans;

/**
 * The programme guide of one channel, one group per day (from the "yyyy-MM-dd HH:mm" start).
 * selectedGroup is today's group when present; with the guide enabled it is opened at once.
 */
public class ChannelState extends BaseExpandableListAdapter {
    public static String selectedId = "";
    public int selectedGroup;
    public boolean groupExpanded;
    public final List<String> days = new ArrayList<>();
    public final List<List<EpgBeans.EpgBean>> programmes = new ArrayList<>();

    /**
     * Throws ParseException when a start value does not begin with the "yyyy-MM-dd HH:mm" pattern,
     * so one bad entry stops the whole guide from being built.
     */
    public ChannelState(List<EpgBeans.EpgBean> epgs, ExpandableListView listView, boolean epgEnabled, int groupType) throws ParseException {
        // Locale.US keeps digit parsing and formatting independent of the device language.
        SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // A TreeMap sorts its keys as text, and zero-padded "yyyy-MM-dd" text sorts in date order,
        // so days come out chronologically.
        TreeMap<String, List<EpgBeans.EpgBean>> byDay = new TreeMap<>();
        for (EpgBeans.EpgBean epg : epgs) {
            byDay.computeIfAbsent(day.format(start.parse(String.valueOf(epg.getStart()))), k -> new ArrayList<>()).add(epg);
        }
        days.addAll(byDay.keySet());
        programmes.addAll(byDay.values());
        // The comparison uses today's date in the device's default time zone. If today has no
        // programmes, indexOf gives -1 and max picks the first day.
        selectedGroup = Math.max(0, days.indexOf(day.format(new Date())));
        if (epgEnabled && !days.isEmpty()) {
            groupExpanded = true;
            // post defers the expansion until after the current UI work, by which time the caller
            // can have set this adapter on the list.
            listView.post(() -> listView.expandGroup(selectedGroup));
        }
    }

    @Override
    public int getGroupCount() {
        return days.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return programmes.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return days.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return programmes.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_group_item, parent, false));
        view.setText(days.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_child_item, parent, false));
        EpgBeans.EpgBean epg = programmes.get(groupPosition).get(childPosition);
        String start = epg.getStart();
        // Characters from index 11 onward are the "HH:mm" part of a "yyyy-MM-dd HH:mm" start, so a
        // 16-character start shows 5 characters. min stops a shorter start from throwing; it shows
        // "" instead.
        view.setText(start.substring(Math.min(11, start.length())) + "  " + epg.getName());
        // A programme without an id is never highlighted.
        view.setTextColor(epg.getId() != null && epg.getId().equals(selectedId) ? 0xffffc107 : 0xffffffff);
        view.setTag(epg);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
