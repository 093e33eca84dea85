/*
 * ListView adapter over a map of groups, shown in ascending key order. The keys are copied and
 * sorted once in the constructor, so row i maps to the i-th smallest key; for example, keys 5, -1
 * and 2 give rows -1, 2 and 5. refreshItem rebinds a single visible row without redrawing the
 * whole list.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import common.widget.ui.focus.FocusEffect;
import org.sopcast.android.R;
import org.sopcast.android.beans.ChannelBean;
import org.sopcast.android.beans.Group;

public class GroupAdapter extends BaseAdapter {


    public Map<Integer, Group> groups;
    public ListView listView;
    public final Integer[] sortedKeys;
    public List<ChannelBean> channels;

    public GroupAdapter(Map<Integer, Group> groups, ListView listView) {
        this.groups = groups;
        Set<Integer> keys = groups.keySet();
        this.sortedKeys = keys.toArray(new Integer[keys.size()]);
        Arrays.sort(sortedKeys);
        this.listView = listView;
    }

    public void refreshItem(ListView listView,int position){
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        // ListView children cover only visible rows, indexed from the first visible one: with rows
        // 3 to 8 on screen, position 5 is child 2. Rows off screen are skipped and get bound when
        // scrolled in.
        if (position >= first && position <= last) {
            View itemView = listView.getChildAt(position - first);
            getView(position, itemView, listView); // refresh item
        }
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int i) {
        int id = sortedKeys[i];
        return groups.get(id);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated and given its focus effect only when no view is recycled.
        if(convertView==null){
            convertView = View.inflate(parent.getContext(),R.layout.group_item,null);
            FocusEffect.apply(convertView,3,3);
        }


        TextView v = convertView.findViewById(R.id.group_name);
        ImageView bgImage = convertView.findViewById(R.id.group_item_bg);
        int id = sortedKeys[position];
        String name = groups.get(id).name;
        v.setText(name);
        // The row's tag is its group key, not its position.
        convertView.setTag(id);
        return convertView;
    }
}
