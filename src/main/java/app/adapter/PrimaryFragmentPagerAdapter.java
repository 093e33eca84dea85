/*
 * Pages a fixed list of fragments and remembers which one the pager last made primary.
 */
package app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class PrimaryFragmentPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;
    public Fragment currentFragment;

    public PrimaryFragmentPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
    public Fragment getCurrentFragment(){
        return currentFragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int index) {
        // The listed instance itself is returned; FragmentPagerAdapter asks for it only when no
        // fragment for that position is already held.
        return fragments.get(index);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this with the page now shown, so getCurrentFragment stays null until the
        // first such call.
        currentFragment = (Fragment)object;
        super.setPrimaryItem(container, position, object);
    }
}
