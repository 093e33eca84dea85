/*
 * Shows a list of AppItem entries as a grid of icon-and-label cells and starts the chosen app when
 * a cell is clicked. setData replaces the list and redraws the grid. During binding, only the cell
 * at selectedPosition gets the focus background, and only while pendingPosition is non-negative
 * and the RecyclerView has focus. Each cell's focus listener keeps selectedPosition in step with
 * the cell that gains focus. Key, click and focus handling for the grid as a whole come from the
 * base class.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.apps.AppItem;
import app.player.callbacks.AppConfig;
import app.player.callbacks.PrefKeys.FocusSource;
import org.sopcast.android.R;

/**
 * Grid of installed apps (icon and label); a click starts the app.
 */
public class AppsAdapter extends ChannelGridAdapter<RecyclerView.ViewHolder> {
    public ArrayList<AppItem> apps = new ArrayList<>();

    public AppsAdapter(Context context) {
        super(context, AppConfig.APPS_COLUMNS, FocusSource.APPS);
    }

    public void setData(ArrayList<AppItem> data) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never dereference
        // null. A non-null list is kept by reference, not copied.
        apps = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.app_item, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppItem app = apps.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.app_icon)).setImageDrawable(app.icon);
        ((TextView) holder.itemView.findViewById(R.id.app_label)).setText(app.label);
        // recyclerView is assigned in the base class's onAttachedToRecyclerView, so binding relies
        // on the adapter already being attached.
        boolean focused = position == selectedPosition && pendingPosition >= 0 && recyclerView.hasFocus();
        holder.itemView.setBackgroundResource(focused ? R.drawable.channel_focus_bg : 0);
        holder.itemView.setOnClickListener(v -> launch(app.packageName));
        holder.itemView.setOnFocusChangeListener((v, has) -> {
            // The position is read at focus time instead of capturing the bound position, so the
            // index stays correct after items move. It can be NO_POSITION (-1) while the holder is
            // being removed.
            if (has) selectedPosition = holder.getAdapterPosition();
            v.setBackgroundResource(has ? R.drawable.channel_focus_bg : 0);
        });
    }

    public void launch(String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        // This falls back to the TV launcher entry for apps that declare only a leanback launcher
        // activity, which AppsLoader also lists.
        if (intent == null) intent = pm.getLeanbackLaunchIntentForPackage(packageName);
        // NEW_TASK is added because context need not be an Activity. When neither lookup finds an
        // intent, the click does nothing.
        if (intent != null) context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
