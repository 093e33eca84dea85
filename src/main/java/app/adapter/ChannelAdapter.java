/*
 * Feeds a ListView with one TextView row per live ChannelBean, prefixing the sid when it is
 * positive, and colours the row whose chid equals selectedChid. selectedChid and selectedPosition
 * are static, so every instance shares them and they survive when the adapter is rebuilt.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.sopcast.android.R;
import org.sopcast.android.beans.ChannelBean;

/**
 * Rows of the live channel list; each row carries its ChannelBean as tag and the row of
 * selectedChid (the channel last played) is highlighted.
 */
public class ChannelAdapter extends BaseAdapter {
    public static int selectedPosition;
    public static int selectedChid;
    public List<ChannelBean> channels;

    public ChannelAdapter(List<ChannelBean> channels, Context context, ListView listView) {
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. The row layout's root must be a TextView for this
        // cast to succeed.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_item, parent, false));
        ChannelBean channel = channels.get(position);
        String name = ChannelFragment.nameOf(channel);
        // A sid of 0 or less shows only the name; for example, sid 12 and name "News" give "12
        // News".
        view.setText(channel.getSid() > 0 ? channel.getSid() + " " + name : name);
        // The matching row gets the highlight colour and every other row gets opaque white, so a
        // row reused from a highlighted one is reset.
        view.setTextColor(channel.getChid() == selectedChid ? 0xffffc107 : 0xffffffff);
        // The tag lets click handlers get the ChannelBean straight from the row view.
        view.setTag(channel);
        return view;
    }
}
