/*
 * Hosts a two-page pager holding a login page and an account page, which are built as new child
 * fragments in each onCreateView and served by PrimaryFragmentPagerAdapter through the child
 * fragment manager. The pager opens on the login page. onDetach clears the Fragment's private
 * child manager by reflection, and onTouch consumes every touch event it receives.
 */
package app.ui;

import android.support.annotation.Nullable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.player.callbacks.PrefKeys;
import app.adapter.PrimaryFragmentPagerAdapter;
import app.tvcar.codec.LoginFragment;
import app.tvcar.codec.LoginSuccessFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.sopcast.android.R;
import org.sopcast.android.beans.AuthInfo;
import org.sopcast.android.view.MyViewPager;

public class UserFragment extends BaseFragment implements View.OnTouchListener {

    public static final String TAG = "BSUserFra";
    public MyViewPager pager;
    public PrimaryFragmentPagerAdapter pagerAdapter;
    public List<Fragment> fragments;
    public AuthInfo authInfo;

    public LoginFragment loginFragment;
    public LoginSuccessFragment loginSuccessFragment;
    /**
     * Points to the same LoginFragment instance as loginFragment, not a separate object.
     */
    public LoginFragment presenter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_user, null);
        pager = view.findViewById(R.id.page_login);
        loginFragment = new LoginFragment();
        loginSuccessFragment = new LoginSuccessFragment();

        fragments = new ArrayList<>();
        // The login page goes at PAGE_INDEXES[0], which must be 0 for an empty list, and the
        // account page at PAGE_INDEXES[1].
        fragments.add(PrefKeys.PAGE_INDEXES[0], loginFragment);
        fragments.add(PrefKeys.PAGE_INDEXES[1], loginSuccessFragment);
        presenter = loginFragment;

        pagerAdapter = new PrimaryFragmentPagerAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // With only two pages, a limit of one keeps both pages alive while either one is shown.
        pager.setOffscreenPageLimit(1);

        pager.setCurrentItem(PrefKeys.PAGE_INDEXES[0]);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // drop the child fragment manager so a re-attach starts with a fresh one
        try {
            // The lookup relies on the support library naming the field mChildFragmentManager; if
            // the field is missing or inaccessible, detach throws a RuntimeException that wraps
            // the cause.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes each touch, so the touched view's own touch handling never
        // receives it.
        return true;
    }
}
