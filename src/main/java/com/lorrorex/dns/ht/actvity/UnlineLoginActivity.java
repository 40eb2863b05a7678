/*
 * Signs a user in against the local database. Entering a user code starts the "query" task:
 * doQuery loads the user and stores its code, User object and name in fields, and postQuery shows
 * the name. The password field's editor action or the login button starts the "login" task:
 * doLogin loads the user again by the stored code and checks the password. On success, postLogin
 * hands the user to the app and finishes with ResultCode.LOGIN_OK. doInBackground and
 * onPostExecute route each task name to its do/post pair, where a null result means success and a
 * String is a message to toast.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.ResultCode;
import com.lorrorex.dns.ht.entity.User;
import com.lorrorex.dns.ht.service.OffLineService;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class UnlineLoginActivity extends HtActivity implements View.OnClickListener,
		TextView.OnEditorActionListener {
	// constant code
	static final String ASYNC_QUERY = "query";
	static final String ASYNC_LOGIN = "login";

	/**
	 * Set by doQuery, and doLogin looks the user up by this value, so the query step must have run
	 * first for a login to find anyone.
	 */
	private String mUserCode;
	private String mUserName;
	private String mUserPwd;
	/**
	 * The user from the last query; postLogin stores this object in the app, not the one doLogin
	 * loads for the password check.
	 */
	private User mUser;

	private EditText mViewStorecode;
	private EditText mViewUsercode;
	private EditText mViewUsername;
	private EditText mViewPassword;

	private Button mButtonLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_unlinelogin);

		findViews();
		setupListeners();

		setupViews();
	}

	private void findViews() {
		mViewStorecode = (EditText) findViewById(R.id.idc_storecode);
		mViewUsercode = (EditText) findViewById(R.id.idc_usercode);
		mViewUsername = (EditText) findViewById(R.id.idc_username);
		mViewPassword = (EditText) findViewById(R.id.idc_password);

		mButtonLogin = (Button) findViewById(R.id.btn_login_login);
	}

	private void setupListeners() {
		mViewUsercode.setOnEditorActionListener(this);
		mViewPassword.setOnEditorActionListener(this);

		mButtonLogin.setOnClickListener(this);
	}

	private void setupViews() {
		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewUsercode);
			hideSystemSoftKeyboard(getWindow(), mViewPassword);
		}

		// set the default storecode
		mViewStorecode.setText(mApp.getConfig().getStoreCode());

		// focus
		mViewUsercode.requestFocus();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// When the soft keyboard is hidden, only the key-up event goes on, so a hardware enter
		// runs the action once.
		if (isHideSoftKey() && event.getAction() != KeyEvent.ACTION_UP) {
			return true;
		}

		if (v == mViewUsercode) {
			attemptQuery();
			// Focus moves at once; the query finishes later, and postQuery requests focus on the
			// password field again.
			mViewPassword.requestFocus();
		}

		if (v == mViewPassword) {
			attemptLogin();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_login:
			attemptLogin();
			break;
		default:
			String text = String.format(Locale.CHINESE,
					"click on unexpected view %d", v.getId());
			toast(text);
			break;
		}
	}

	/**
	 * query user info from database
	 */
	public void attemptQuery() {
		startAsyncTask(ASYNC_QUERY);
	}

	/**
	 * query user info from database
	 */
	public Object doQuery() {
		ObjectFactory factory = createObjectFactory();

		try {

			String text = mViewUsercode.getText().toString();
			if (StringUtils.isEmpty(text)) {
				return "请输入用户编码!";
			}

			// Saved before the lookup, so mUserCode holds the typed code even when no user
			// matches.
			mUserCode = text;

			// load user info from database
			OffLineService service = factory.createOffLineService();
			// mUser is overwritten here, so a failed lookup clears any user from an earlier query.
			mUser = service.UserLoadUnLine(mUserCode);
			if (mUser == null) {
				return "用户编码错误";
			}

			mUserName = mUser.userName;

		} catch (Exception error) {
			return "异常:" + errorMessage(error);
		} finally {
			factory.closeDatabase();
		}

		return null;
	}

	/**
	 * post query result
	 * 
	 * @param result
	 */
	public void postQuery(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);
		} else {
			// update view
			mViewUsername.setText(mUserName);
			mViewPassword.requestFocus();
		}
	}

	/**
	 * verify login and password against database
	 */
	public void attemptLogin() {
		startAsyncTask(ASYNC_LOGIN);
	}

	/**
	 * verify login and password against database
	 */
	public Object doLogin() {
		ObjectFactory factory = createObjectFactory();

		try {
			// Only the password is read here; the user code comes from the earlier query, not from
			// the field at this moment.
			String text = mViewPassword.getText().toString();
			if (StringUtils.isEmpty(text)) {
				return "请输入密码!";
			}

			mUserPwd = text;

			// load user info from database

			OffLineService service = factory.createOffLineService();
			User model = service.UserLoadUnLine(mUserCode);
			if (model == null) {
				return "用户编码错误";
			}

			// The User's checkPwd decides the match; on a mismatch a message is returned and no
			// user is stored.
			if (!model.checkPwd(mUserPwd)) {
				return "用户密码错误";
			}

		} catch (Exception error) {
			return "异常:" + error.getLocalizedMessage();
		} finally {
			// Closed on every exit, including the early message returns.
			factory.closeDatabase();
		}

		return null;
	}

	/**
	 * post login result
	 * 
	 * @param result
	 */
	public void postLogin(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);
		} else {
			// Registers the signed-in user with the application before the activity closes with
			// LOGIN_OK and an empty intent for the caller.
			mApp.setUser(mUser);

			// finish activity
			Intent intent = new Intent();
			setResult(ResultCode.LOGIN_OK, intent);
			finish();
		}
	}

	@Override
	protected Object doInBackground(String taskName) {
		if (taskName.equals(ASYNC_QUERY)) {
			return doQuery();
		} else if (taskName.equals(ASYNC_LOGIN)) {
			return doLogin();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String taskName, Object result) {
		if (taskName.equals(ASYNC_QUERY)) {
			postQuery(result);
		} else if (taskName.equals(ASYNC_LOGIN)) {
			postLogin(result);
		}
	}

}
