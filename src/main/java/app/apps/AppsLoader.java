/*
 * Queries the package manager for main-action activities in the launcher category, then in the TV
 * launcher category, and returns one AppItem per package in query order. The seen set drops a
 * package's later activities. An app with both kinds of entry therefore appears once, labelled and
 * iconed from its first match.
 */
package app.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Lists the apps with a launcher or TV launcher activity, one item per package; never null.
 */
public class AppsLoader extends AsyncTaskLoader<ArrayList<AppItem>> {

    public AppsLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Loads on every start with no cached result, so returning to the screen rereads the
        // installed apps.
        forceLoad();
    }

    @Override
    public ArrayList<AppItem> loadInBackground() {
        PackageManager pm = getContext().getPackageManager();
        ArrayList<AppItem> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (String category : new String[]{Intent.CATEGORY_LAUNCHER, Intent.CATEGORY_LEANBACK_LAUNCHER}) {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category);
            for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
                String name = info.activityInfo.packageName;
                // Set.add returns false for a package already seen, so only its first activity is
                // kept.
                if (seen.add(name)) apps.add(new AppItem(info.loadLabel(pm).toString(), name, info.loadIcon(pm)));
            }
        }
        return apps;
    }
}
