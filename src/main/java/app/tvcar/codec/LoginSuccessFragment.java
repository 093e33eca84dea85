/*
 * Account page shown after login. onStart marks the page started and fills its text views from
 * LoginManager.authInfo; updateAccountInfo ignores calls made before that. Logout clears cached
 * data and the stored login keys, moves the main pager to the user page and the user pager to its
 * first page, then sends message 83 to the main handler. Key handling keeps focus from moving left
 * or right. The static u decodes Base64 twice and serves the text getters and checks on the login
 * page.
 */
package app.tvcar.codec;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.player.callbacks.AppConfig;
import app.player.callbacks.PrefKeys;
import app.auth.ChannelCache;
import app.auth.LoginManager;
import app.ui.BaseFragment;
import app.ui.UserFragment;
import app.util.AppUtils;

import com.lzy.okgo.cache.CacheManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.sopcast.android.R;
import org.sopcast.android.SopCast;

/**
 * 用户信息展示页
 */
public class LoginSuccessFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener {

	public Button logoutButton;// 注销按钮
	public TextView serviceNameView;
	public TextView resellerView;
	public TextView usernameView;
	public TextView userStatusView;
	public TextView expireTimeView;
	public TextView expireNoticeView;
	public TextView phoneView;
	public TextView websiteView;
	/**
	 * Set true in onStart; updateAccountInfo returns early while it is false.
	 */
	public boolean started = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
        if (viewId == R.id.logout) {
			// Clears the HTTP cache, the in-memory channel list and auth info, removes five login
			// keys, then calls AppUtils.clear().
			CacheManager.INSTANCE.clear();
            ChannelCache.channels = null;
            LoginManager.authInfo = null;
            AppUtils.remove(PrefKeys.LOGIN_TYPE);
            AppUtils.remove(PrefKeys.LOGIN_ERROR_CODE);
            AppUtils.remove(PrefKeys.LOGIN_STATE);
            AppUtils.remove(PrefKeys.LOGIN_USERNAME);
            AppUtils.remove(PrefKeys.LOGIN_PASSWORD);
            AppUtils.clear();

            // The cast needs the fragment to be attached to the main activity.
            SopCast activity = (SopCast) getActivity();
            activity.mainViewPager.setCurrentItem(PrefKeys.PAGE_USER);
            UserFragment userFragment = SopCast.getUserFragment(activity);
            userFragment.pager.setCurrentItem(0);
            SopCast.mainHandler.sendEmptyMessage(83);

        }
    }

    public LoginSuccessFragment() {
    }

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View successLoginView = inflater.inflate(R.layout.userviewpager_loginsuccess, null);

        logoutButton = successLoginView.findViewById(R.id.logout);
        logoutButton.setOnClickListener(this);
        logoutButton.setOnKeyListener(this);

        serviceNameView = successLoginView.findViewById(R.id.service_name);
        resellerView = successLoginView.findViewById(R.id.reseller);
        usernameView = successLoginView.findViewById(R.id.username);
        userStatusView = successLoginView.findViewById(R.id.user_status);
        expireTimeView = successLoginView.findViewById(R.id.expire_time);
        expireNoticeView = successLoginView.findViewById(R.id.expire_notice);
        phoneView = successLoginView.findViewById(R.id.phone);
        websiteView = successLoginView.findViewById(R.id.website);

		// With logout not allowed, the button is made invisible and the service name becomes
		// focusable with this key listener, so D-pad keys still have a target.
		if (!AppConfig.ALLOW_LOGOUT) {
            logoutButton.setVisibility(View.INVISIBLE);
            serviceNameView.setFocusable(true);
            serviceNameView.setOnKeyListener(this);
        }

        return successLoginView;
    }

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int vId = v.getId();

      if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {

			// Up or down on logout keeps focus there; left and right are consumed on any listened
			// view.
			if (vId == R.id.logout && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                logoutButton.requestFocus();
                logoutButton.setSelected(true);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				return true;
			}
		}
		return super.onKey(v, keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
		started = true;
		updateAccountInfo();
	}

	/**
	 * 更新用户帐号信息
	 */
	public void updateAccountInfo() {
		if (!started) {
			return;
		}
		// Nothing is filled unless both authInfo and its service exist; the user fields also need
		// a non-null user.
		if (LoginManager.authInfo != null && LoginManager.authInfo.service != null) {
			serviceNameView.setText(LoginManager.authInfo.service.name);
			resellerView.setText(LoginManager.authInfo.service.reseller);

			// The colour is reset on every update, so red from an earlier disabled status does not
			// stay.
			userStatusView.setTextColor(ContextCompat.getColor(getContext(), R.color.user_center_txt_color));
			if (LoginManager.authInfo.user != null) {
				usernameView.setText(LoginManager.authInfo.user.user_name);
				usernameView.setSelected(true);
				// Status -1 shows registered, 0 shows disabled in red, and any other value shows
				// enabled.
				String userStatus = getResources().getString(R.string.user_status_enabled);
				if (LoginManager.authInfo.user.user_status == -1) {
					userStatus = getResources().getString(R.string.user_status_registered);
				} else if (LoginManager.authInfo.user.user_status == 0) {
					userStatus = getResources().getString(R.string.user_status_disabled);
					userStatusView.setTextColor(Color.RED);
				}
				userStatusView.setText(userStatus);

				// A positive EndTime is formatted as a date in milliseconds; zero or less shows
				// the no-limit text and leaves the expire notice unchanged.
				if (LoginManager.authInfo.user.EndTime > 0) {
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    expireTimeView.setText(sf.format(LoginManager.authInfo.user.EndTime));

                    // Integer division truncates to whole hours against the offset-corrected
                    // clock, then days round up and negatives clamp to 0; 50 hours gives
                    // ceil(50/24.0) = 3 days, 23 hours gives 1, and a past end gives 0.
                    long diff = (LoginManager.authInfo.user.EndTime - (System.currentTimeMillis() + AppUtils.timeOffset)) / 3600 / 1000;
					int days = (int) Math.ceil(diff / 24.0);
					days = (days < 0 ? 0 : days);
                    expireNoticeView.setText(String.format(this.getString(R.string.service_expire_info), days));

				} else {
                    expireTimeView.setText(getResources().getString(R.string.nolimit));
				}
			}
			// Type 1 replaces the days notice with the demo text, since it runs after that notice
			// is set.
			if (LoginManager.authInfo.service.type == 1) {
                expireNoticeView.setText(getResources().getString(R.string.demo_service));
			}
            phoneView.setText(LoginManager.authInfo.service.telephone);
            websiteView.setText(LoginManager.authInfo.service.website);

		}
	}

	/**
	 * Decodes Base64, turns the bytes into a string in the default charset, then decodes that
	 * string as Base64 again; Base64.decode throws IllegalArgumentException on bad input.
	 */
	public static String u(String original) {
		byte[] bytesPassOne = Base64.decode(original, Base64.DEFAULT);
		byte[] bytesPassTwo = Base64.decode(new String(bytesPassOne), Base64.DEFAULT);

      final String decodedText = new String(bytesPassTwo);

		return decodedText;
	}
}
