/*
 * Login page with two modes, device login and username/password login. onCreateView inflates the
 * layout and calls bindViews, which looks up the views, runs the hv check on package name and app
 * label, registers this fragment as click and key listener, and fills the username field from
 * preferences. switchLayout acts only after onStart has set started, so its call from bindViews
 * does nothing on first creation and onResume applies the layout. Submitting validates the input,
 * stores the login type, username and password in preferences and sends message 9 to the main
 * handler. showLoginError later reads a stored error code, shows a matching message and re-enables
 * submit.
 */
package app.tvcar.codec;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.player.callbacks.AppConfig;
import app.player.callbacks.PrefKeys;
import app.ui.BaseFragment;
import app.util.AppUtils;

import org.sopcast.android.R;
import org.sopcast.android.SopApplication;
import org.sopcast.android.SopCast;

/**
 * 用户登陆界面
 *
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

    public Button usernameLoginButton;// 账户登陆类型按钮
    public Button deviceLoginButton;// 设备登陆类型按钮
    public ImageView userIcon;// 用户图标
    public Button submitButton;
    /**
     * Set by login() from the inputs: both are trimmed, the username is also lowercased and may
     * gain the domain and prefix.
     */
    public String username;
    public String password;
    public EditText usernameInput;
    public EditText passwordInput;
    public RelativeLayout usernameLoginLayout;// 用户帐号登陆界面
    public RelativeLayout usernameLoginForm;
    public TextView errorView;
    public static final String TAG = "Login";

//    当前对象初始化
    public LoginFragment() {
        activity = (SopCast) getActivity();
    }

    public SopCast activity;
    /**
     * Set true in onStart and not reset here; until then switchLayout returns at once.
     */
    public boolean started = false;


    @Override
    public void onClick(View v) {
        // Ids are compared against the bound buttons, so this needs bindViews to have run.
        int viewId = v.getId();
        if (viewId == deviceLoginButton.getId()) {
            // Device login sends the same message 9 that login() sends, but without storing a
            // login type or credentials.
            SopCast.mainHandler.sendEmptyMessage(9);

        } else if (viewId == submitButton.getId()) {
            // Submit shows the tx() text and is disabled; login() re-enables it through hx only
            // when a check fails, otherwise it stays disabled until reset or showLoginError calls
            // hx.
            submitButton.setText(LoginFragment.tx());
            submitButton.setEnabled(false);
            login();

		} else if (viewId == usernameLoginButton.getId()) {
			usernameLoginLayout.setVisibility(View.VISIBLE);
			switchLayout();

		}

	}

    /**
     * 登陆
     */
    private void login() {
        // Checks run in order (empty username, username under 4 chars, empty password, password
        // under 4 chars) and only the first failure shows a toast; for example "abc" gets the
        // too-short message with 4 formatted in.
        errorView.setVisibility(View.INVISIBLE);
        final int MIN_LENGTH = 4;
        username = usernameInput.getText().toString().trim().toLowerCase();
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            AppUtils.showToast(R.string.username_cannot_blank);
        } else if (username.length() < MIN_LENGTH) {
            String usernameTooShort = getString(R.string.username_too_short);
            AppUtils.showToast(String.format(usernameTooShort, MIN_LENGTH));
        } else if (TextUtils.isEmpty(password)) {
            AppUtils.showToast(R.string.password_cannot_blank);
        } else if (password.length() < MIN_LENGTH) {
            String passwordTooShort = getString(R.string.password_too_short);
            AppUtils.showToast(String.format(passwordTooShort, MIN_LENGTH));
        } else {
            // For example "john" becomes "john" plus EMAIL_DOMAIN; input that already contains "@"
            // is kept as typed.
            if (username.indexOf("@") == -1) {
                username += AppConfig.EMAIL_DOMAIN;
            }
            // Runs after the domain step; the username has at least 4 chars here, so substring(0,
            // 1) cannot fail. With a non-empty prefix and a different first character, the prefix
            // is put in front.
            if (!AppConfig.USERNAME_PREFIX.equals("") && !username.substring(0, 1).equals(AppConfig.USERNAME_PREFIX)) {
                username = AppConfig.USERNAME_PREFIX + username;
            }
            // Type 1 marks username login; the success page removes this key on logout.
            AppUtils.putInt(PrefKeys.LOGIN_TYPE, 1);

            AppUtils.putString(PrefKeys.LOGIN_USERNAME, username);
            AppUtils.putString(PrefKeys.LOGIN_PASSWORD, password);
            // Returning here skips hx, so submit stays disabled after a request is sent.
            SopCast.mainHandler.sendEmptyMessage(9);
            return;
        }
        // Reached only when a check failed, so submit gets its normal text back and is enabled.
        hx(this);
    }

    // 包名或应用名称不符时禁用提交按钮，包名不符时退出
    public static void hv(final LoginFragment fragment) {
        // The expected package name and app label are both produced by u from joined literals; the
        // running values are stored into AppConfig.np and AppConfig.ap first.
        final String expectedPackage = LoginSuccessFragment.u("WTI5dExuTjBkV1JwYnk1cGRI".concat("UjJjWFZoZEhKdmRXMXpaWFJs"));

        AppConfig.np = SopApplication.instance.getApplicationContext().getPackageName();
        AppConfig.ap = SopApplication.instance.getApplicationContext().getApplicationInfo().loadLabel(SopApplication.instance.getApplicationContext().getPackageManager()).toString();

        // A package mismatch disables submit with the th() text and then ends the process with
        // System.exit(0); a label mismatch below only disables submit.
        if (!expectedPackage.equals(AppConfig.np)) {
            final Button submitButton = fragment.submitButton;
            submitButton.setText(th());
            submitButton.setEnabled(false);
            System.exit(0);
        }
        final String expectedLabel = LoginSuccessFragment.u("U1hSMGRp".concat("QTBNVGM9"));
        if (!expectedLabel.equals(AppConfig.ap)) {
            final Button submitButton = fragment.submitButton;
            submitButton.setText(th());
            submitButton.setEnabled(false);
        }
    }

	/**
	 * Restores submit to its tr() text and enables it; used after failed validation, by reset and
	 * by showLoginError.
	 */
	public static void hx(final LoginFragment fragment) {
		final Button submitButton = fragment.submitButton;
        submitButton.setText(tr());
		submitButton.setEnabled(true);
	}

	/**
	 * Puts the form back: error hidden, submit enabled. Before the page is made (message 10 makes
	 * the user page, whose pager makes this page at its first layout) there is no form yet.
	 */
	public void reset() {
		if (errorView == null) return;
		errorView.setVisibility(View.INVISIBLE);
		hx(this);
	}

	/**
	 * Shows a stored error only once bindViews has set errorView.
	 */
	public void load() {
		if (errorView != null) showLoginError();
	}

	/**
	 * 登陆出错信息提示
	 */
	public void showLoginError() {
		// Only codes -2, -1, -10, -11 and -12 map to a message; the default -65535 or any other
		// code leaves the message empty, so the error stays hidden and submit is not re-enabled
		// here.
		int errCode = AppUtils.getInt(PrefKeys.LOGIN_ERROR_CODE, -65535);
		String message = "";
		if (errCode == -2) {
			message = getString(R.string.no_input_data_err);
		} else if (errCode == -1) {
			message = getString(R.string.server_err);
		} else if (errCode == -10) {
			message = getString(R.string.password_err);
		} else if (errCode == -11) {
			message = getString(R.string.no_such_accout_err);
		} else if (errCode == -12) {
			message = getString(R.string.disabled_or_expired_err);
		}

		if (!message.equals("")) {
			errorView.setText(message);
			errorView.setVisibility(View.VISIBLE);
			hx(this);
		}
	}

	/**
	 * 登陆样式切换 默认设备登陆模式;点击`账户登陆`切换为账户登陆模式
	 */
	public void switchLayout() {
		if (!started) {
			return;
		}
		// 使deviceid login 隐藏或可见
		if (!AppConfig.DEVICE_LOGIN) { // 未启用
			// With device login off, the mode picker is hidden and the form is forced visible with
			// focus on the username.
			userIcon.setVisibility(View.GONE);
			deviceLoginButton.setVisibility(View.GONE);
			usernameLoginButton.setVisibility(View.GONE);

			usernameLoginLayout.setVisibility(View.VISIBLE);
			// requestFocusFromTouch leaves touch mode if needed so the field can take focus.
			usernameInput.requestFocusFromTouch();
			usernameInput.requestFocus();
			return;
		}

		// With device login on, the form's visibility picks the mode: a visible form hides the
		// picker and focuses the username, a hidden form shows the picker and focuses the device
		// button. The form is made visible only by the account-login button's click or touch.
		if (usernameLoginLayout.getVisibility() == View.VISIBLE) { // 启用且账户登陆界面可见
			userIcon.setVisibility(View.GONE);
			deviceLoginButton.setVisibility(View.GONE);
			usernameLoginButton.setVisibility(View.GONE);
			usernameInput.requestFocusFromTouch();
			usernameInput.requestFocus();
		} else { // 启用且账户登陆界面不可见
			userIcon.setVisibility(View.VISIBLE);
			deviceLoginButton.setVisibility(View.VISIBLE);
			usernameLoginButton.setVisibility(View.VISIBLE);

			userIcon.setVisibility(View.VISIBLE);
			deviceLoginButton.requestFocusFromTouch();
			deviceLoginButton.requestFocus();
		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View loginView = inflater.inflate(R.layout.userviewpager_login, null);
        bindViews(loginView);
        return loginView;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int vId = v.getId();

      // Only the first key-down is handled here; repeats and key-ups go to super.onKey.
      if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back on any of the listened views exits the app.
				AppUtils.exitApp(getContext());
				return true;
			} else if (vId == deviceLoginButton.getId()) {
				// Up on the device button is consumed and focus stays there.
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					deviceLoginButton.requestFocus();
					deviceLoginButton.setSelected(true);
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (vId == usernameInput.getId() && usernameInput.getText().length() > 0 && usernameInput.getSelectionStart() > 0) {
					return false;
				} else if (vId == passwordInput.getId() && passwordInput.getText().length() > 0 && passwordInput.getSelectionStart() > 0) {
					return false;
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (vId == usernameInput.getId() && usernameInput.getText().length() > 0 && usernameInput.getSelectionStart() < usernameInput.getText().length()) {
					return false;
				} else if (vId == passwordInput.getId() && passwordInput.getText().length() > 0 && passwordInput.getSelectionStart() < passwordInput.getText().length()) {
					return false;
				}
				return true;
			}

		}
		return super.onKey(v, keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// By now onStart has set started, so the layout is applied here.
		switchLayout();
	}

	@Override
	public void onStart() {
		super.onStart();
		started = true;
	}

	/**
	 * 绑定视图
	 */
	private void bindViews(View rootView) {
        userIcon = rootView.findViewById(R.id.userlogin_icon);
        deviceLoginButton = rootView.findViewById(R.id.deviceId_login_btn);
        usernameLoginButton = rootView.findViewById(R.id.username_login_btn);
        usernameLoginLayout = rootView.findViewById(R.id.username_login_layout);
        usernameLoginForm = rootView.findViewById(R.id.username_login_form);

        usernameInput = rootView.findViewById(R.id.et_username);
        usernameInput.setFocusableInTouchMode(true);

        passwordInput = rootView.findViewById(R.id.et_password);
        submitButton = rootView.findViewById(R.id.username_login_submit_btn);
		// Runs once submitButton is found, because a failed check changes its text and state.
		hv(this);
        errorView = rootView.findViewById(R.id.login_error);
        errorView.setVisibility(View.INVISIBLE);

		deviceLoginButton.setOnClickListener(this);

		usernameLoginButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		deviceLoginButton.setOnKeyListener(this);
		usernameLoginButton.setOnKeyListener(this);
		submitButton.setOnKeyListener(this);

		usernameInput.setOnKeyListener(this);
		passwordInput.setOnKeyListener(this);

		// The touch path shows the form on any touch event, including the first down, before a
		// click completes.
		usernameLoginButton.setOnTouchListener(new LoginButtonTouchListener(this));

		// The stored username is shown with EMAIL_DOMAIN removed (any prefix stays) and the cursor
		// is put at its end.
		usernameInput.setText(AppUtils.getString(PrefKeys.LOGIN_USERNAME, "").replace(AppConfig.EMAIL_DOMAIN, ""));
		usernameInput.setSelection(usernameInput.getText().length());

		// Does nothing on first creation, since started is still false before onStart.
		switchLayout();
	}

	/**
	 * Each of these three text getters joins two literal pieces and passes them to u; th marks a
	 * failed hv check, tr is the ready submit text and tx is shown while submitting.
	 */
	public static String th() {
		String encoded = "S0RFeEtTQTVPVG=".concat("MzTmkwMk1EUTQ");
		return LoginSuccessFragment.u(encoded);
	}

	public static String tr() {
		String encoded = "UTA5T1J".concat("VTlVRVkk9");
		return LoginSuccessFragment.u(encoded);
	}

	public static String tx() {
		String encoded = "UVdkMVlYSmtaU3dnWTI5d".concat("VpXTjBZVzVrYnk0dUxnPT0=");
		return LoginSuccessFragment.u(encoded);
	}

    /**
     * Static accessor used by the touch listener.
     */
    public static RelativeLayout getUsernameLoginLayout(LoginFragment fragment) {
        return fragment.usernameLoginLayout;
    }
}
