/*
 * Holds the label, package name and icon of one app found by AppsLoader. AppsAdapter.launch
 * resolves the package name to a start intent.
 */
package app.apps;

import android.graphics.drawable.Drawable;

/** One launchable app. */
public class AppItem {
    public String label;
    public String packageName;
    public Drawable icon;

    public AppItem(String label, String packageName, Drawable icon) {
        this.label = label;
        this.packageName = packageName;
        this.icon = icon;
    }
}
