/*
 * Fragment showing a grid of app items. An AppsLoader runs through the LoaderManager and its
 * results go into an AppsAdapter. Key events on both the menu and the grid go to the inherited
 * BaseFragment.onKey. The fragment forces landscape whenever its view is created, and
 * focusAppsList lets callers move focus into the grid once it is visible.
 */
package app.ui;

import android.support.annotation.Nullable;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.player.callbacks.AppConfig;
import app.adapter.AppsAdapter;
import app.apps.AppItem;
import app.apps.AppsLoader;
import app.widget.SpacingDecoration;

import org.sopcast.android.R;

/**
 * Grid of apps, filled by a loader when AppConfig.LOAD_APPS is set; otherwise the progress bar stays
 * visible.
 */
public class AppsFragment extends BaseFragment implements View.OnKeyListener, View.OnFocusChangeListener, LoaderManager.LoaderCallbacks<ArrayList<AppItem>> {

    public static final String APPS_TAG = "BSApps";
    public View rootView;
    public RelativeLayout appsMenu;
    public RecyclerView appsListView;
    public AppsAdapter appsAdapter;
    public ProgressBar loadingProgress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view, so the layout's root is not attached to or measured
        // against the container here.
        rootView = inflater.inflate(R.layout.fragment_apps, null);
        initViews();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        return rootView;
    }

    private void initViews() {
        appsMenu = rootView.findViewById(R.id.apps_menu);
        appsMenu.setOnKeyListener(this);
        loadingProgress = rootView.findViewById(R.id.loading_progress);
        // Zero spacing on all four sides of each item.
        SpacingDecoration itemDecoration = new SpacingDecoration(0, 0, 0, 0);
        appsListView = rootView.findViewById(R.id.apps_rview);
        // The column count comes from AppConfig.APPS_COLUMNS.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), AppConfig.APPS_COLUMNS, GridLayoutManager.VERTICAL, false);
        appsListView.addItemDecoration(itemDecoration);
        appsListView.setLayoutManager(layoutManager);
        appsListView.setOnFocusChangeListener(this);
        appsListView.setOnKeyListener(this);

        // A failing adapter constructor only prints the stack trace; setup carries on and
        // appsAdapter stays null.
        try {
            appsAdapter = new AppsAdapter(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        appsListView.setAdapter(appsAdapter);
        if (appsListView.getVisibility() == View.GONE) {
            appsListView.setVisibility(View.VISIBLE);
        }

        // Loader id 0 with no arguments. initLoader reuses an existing loader with the same id and
        // delivers its last result again.
        if (AppConfig.LOAD_APPS)
            getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<ArrayList<AppItem>> onCreateLoader(int id, Bundle args) {
        return new AppsLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<AppItem>> loader, ArrayList<AppItem> data) {
        // The progress bar is hidden only here, so it stays visible until the first load
        // completes.
        appsAdapter.setData(data);
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<AppItem>> loader) {
        // Drops the loader's list from the adapter once the loader is reset.
        appsAdapter.setData(null);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    /**
     * The null check covers calls made before onCreateView has run.
     */
    public void focusAppsList() {
        if (appsListView != null && appsListView.getVisibility() == View.VISIBLE) {
            appsListView.requestFocus();
        }
    }
}
