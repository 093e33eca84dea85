/*
 * Fragment pager whose page list can be swapped, tracking pages by fragment identity so that a new
 * list reuses, moves or drops existing pages. It also records the fragment the pager last made
 * primary.
 */
package app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class SettableFragmentPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;
    public Fragment currentFragment;
    public SettableFragmentPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Only the list is replaced, so the pager keeps showing the old pages until
     * notifyDataSetChanged is called; each page is then found by its fragment, not its place.
     */
    public void setFragments(List<Fragment> fragments){
        this.fragments = fragments;
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public long getItemId(int index) {
        // FragmentPagerAdapter tags stored fragments by this id, so an identity hash keeps each
        // fragment matched to itself wherever it moves, rather than to its old index.
        return System.identityHashCode(fragments.get(index));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        // On notifyDataSetChanged, a fragment no longer in the list gets POSITION_NONE and is
        // removed, while one still present moves to its new index.
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentFragment = (Fragment)object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment(){
        return currentFragment;
    }
}
