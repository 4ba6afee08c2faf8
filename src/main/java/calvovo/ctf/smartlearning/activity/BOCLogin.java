/*
 * Runs a multi-step login screen that swaps among five panels of one layout: credentials,
 * authentication choice, server-address admin, authenticator enrollment and one-time-code entry.
 * Each server action installs tmpToken as the application token, shows the loading overlay and
 * enqueues a WorkManager request. The matching EventBus subscriber runs on a background thread,
 * parses the response and posts its UI changes through uiHandler. A credential login stores
 * tmpToken and opens the choice panel, from which biometrics or a verified one-time code leads to
 * enterMain. enterMain opens BOCMainActivity once a user is stored, and otherwise fetches the user
 * first.
 */
package calvovo.ctf.smartlearning.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bj.qrcodelibrary.encode.QRCodeEncoder2;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.LoginBase;
import calvovo.ctf.smartlearning.application.iTrainApplication;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.TwoFAActivate;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.Complete2FAEvent;
import calvovo.ctf.smartlearning.events.CurrentUserEvent;
import calvovo.ctf.smartlearning.events.CurrentUserPreLoginEvent;
import calvovo.ctf.smartlearning.events.LoginEvent;
import calvovo.ctf.smartlearning.events.RefreshTokenEvent;
import calvovo.ctf.smartlearning.events.TwoFAActivateEvent;
import calvovo.ctf.smartlearning.events.TwoFADeactivateEvent;
import calvovo.ctf.smartlearning.events.TwoFAEnableEvent;
import calvovo.ctf.smartlearning.events.Verify2FAEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.FileUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.Complete2FAWork;
import calvovo.ctf.smartlearning.works.CurrentUserPreLoginWork;
import calvovo.ctf.smartlearning.works.CurrentUserWork;
import calvovo.ctf.smartlearning.works.TwoFAActivateWork;
import calvovo.ctf.smartlearning.works.TwoFADeactivateWork;
import calvovo.ctf.smartlearning.works.Verify2FAWork;

import java.util.List;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class BOCLogin extends LoginBase {

	@BindView(R.id.simple_login_box)
	View loginBox;
	@BindView(R.id.login_select_auth_page)
	View authSelectPage;
	@BindView(R.id.login_fa_activate_page)
	View activate2FAPage;
	@BindView(R.id.login_admin_box)
	View admin_box;
	@BindView(R.id.login_admin_back_btn)
	ImageButton admin_back;
	@BindViews({R.id.login_addr_calvovo_btn, R.id.login_addr_ctf_btn, R.id.login_addr_pro})
	List<RadioButton> admin_presets;
	@BindView(R.id.login_admin_addr_text)
	EditText admin_addr_text;

	/**
	 * Overlay returned by getloading and shown or hidden through DialogUtil.loading around every
	 * request; a long press on it opens the admin panel through switchToAdmin.
	 */
	@BindView(R.id.login_loadingbox)
	public RelativeLayout loadingbox;

	@BindView(R.id.qr_text)
	TextView qrText;

	@BindView(R.id.login_auth_qrcode_image)
	ImageView qrcodeImage;
	@BindView(R.id.simple_login_input_box)
	View login_input_box;

	@BindView(R.id.login_zone_confirm)
	ImageButton zone_confirm;
	@BindViews({R.id.zone_hk_btn, R.id.zone_cn_btn})
	List<RadioButton> zone_btns;
	@BindView(R.id.login_zone_select_box)
	View zone_select_box;

	@BindView(R.id.login_enter_fa_page)
	View enterFAPage;

	@BindView(R.id.fa_code_enter_box)
	EditText codeText;
	@BindView(R.id.fa_code_verif_textbox)
	EditText verifText;
	@BindView(R.id.autoLogin)
	TextView autoLogin;
	@BindView(R.id.login_btn)
	ImageButton login_btn;

	@BindView(R.id.login_forget_btn)
	TextView login_register_btn;

	@BindView(R.id.login_password_text)
	EditText password;

	@BindView(R.id.login_username_text)
	EditText username;

	@BindView(R.id.fid_btn)
	View fidBtn;

	@BindView(R.id.gauth_btn)
	View googleAuthBtn;

	/**
	 * Enrollment data parsed by on2FAActivate on a background thread and read later on the UI
	 * thread by setupFAActivatePage and its click listeners; it stays null until the first
	 * activation response is parsed.
	 */
	protected TwoFAActivate twoFAActivate;

	//regist fa page
	protected QRCodeEncoder2 mQRCodeEncoder2;

	@Override
	public View getloading() {
		return loadingbox;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_boclogin);
		ButterKnife.bind(this);

		// Forces the credentials panel to be the only visible one before anything else runs.
		switchToLoginBox();
		iTrainApplication.getInstance().stopRandDialog();
		iTrainApplication.getInstance().checkBiometric();
		iTrainApplication.getInstance().startRefreshToken();
		// A launch carrying the Notification extra is recorded in preferences, and the extra is
		// reset to false so a later read of the same intent does not record it again.
		if (getIntent().getBooleanExtra("Notification", false)) {
			SharedPreference.setOpenNotification(true, this);
			getIntent().putExtra("Notification", false);
		}
		// setupUI attaches listeners to the views bound above, so it must run after
		// ButterKnife.bind.
		setupUI();

	}

	//region Biometric
	protected Executor executor;
	/**
	 * Built only by setupBioBtn, and only when the application reports biometric support.
	 */
	protected BiometricPrompt biometricPrompt;
	protected BiometricPrompt.PromptInfo promptInfo;

	public void setupBioBtn() {
		// Without biometric support nothing is built, and executor, biometricPrompt and promptInfo
		// stay null.
		if (!iTrainApplication.getInstance().haveBio) return;
		executor = ContextCompat.getMainExecutor(this);
		// Callbacks arrive on the main executor, so they may touch views directly; success
		// promotes tmpToken from the credential step to the application token and goes to
		// enterMain with no one-time code.
		biometricPrompt = new BiometricPrompt(BOCLogin.this, executor, new BiometricPrompt.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
				super.onAuthenticationError(errorCode, errString);
				Toast.makeText(getApplicationContext(), R.string.BiometricAuthenticationError, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
				super.onAuthenticationSucceeded(result);
				iTrainApplication.getInstance().setToken(tmpToken);
				enterMain();
			}

			@Override
			public void onAuthenticationFailed() {
				super.onAuthenticationFailed();
				Toast.makeText(getApplicationContext(), R.string.BiometricAuthenticationFailed, Toast.LENGTH_SHORT)
						.show();
			}
		});

		// setDeviceCredentialAllowed(true) lets the user fall back to the device PIN, pattern or
		// password, and setConfirmationRequired(false) skips the extra confirmation tap after a
		// passive biometric match.
		promptInfo = new BiometricPrompt.PromptInfo.Builder()
				.setTitle(getString(R.string.BiometricLogin))
				.setSubtitle(getString(R.string.Loginusingyourbiometriccredential))
				.setConfirmationRequired(false).setDeviceCredentialAllowed(true)
				.build();
	}
	//endregion

	protected void enterMainOverWrite() {
		// Reached from onLogin 200 ms after a successful credential login: it hides the overlay
		// and shows the choice panel instead of entering the main screen.
		DialogUtil.loading(getloading(), false);
		switchToAuthSelect();
	}

	@Override
	protected void setupHost() {
		// An empty stored address means none was ever chosen, so APIService's default host is
		// used; any non-empty stored address is used as is.
		if (SharedPreference.getServerAddr(this).equals(""))
			APIService.setHost(this, APIService.defaultHost());
		else
			APIService.setHost(this, SharedPreference.getServerAddr(this));
	}


	@Override
	protected void setupUI() {
		// Pressing Enter submits the field's panel: the password field logs in, the enrollment
		// code completes activation and the verification code verifies; returning true consumes
		// the key, so no other handler sees it.
		password.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
					simpleLogin();
					return true;
				}
				return false;
			}
		});

		codeText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
					submitOnetimeCode();
					return true;
				}
				return false;
			}
		});

		verifText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
					twoFAVerify();
					return true;
				}
				return false;
			}
		});

		registerForContextMenu(verifText);
		registerForContextMenu(codeText);

		// Runs on every UI setup, so the stored server address, or the default, is applied before
		// any login request is made.
		setupBioBtn();
		setupHost();

	}

	/**
	 * Opens the admin panel, shows the current host and checks the matching preset radio button; a
	 * custom host matches no case, so this call checks no preset.
	 */
	public void openAdmin() {
		switchToAdmin();
		updateAdminAddrText();
		switch (APIService.getHost()) {
			case "https://uat.learning.example":
				admin_presets.get(0).setChecked(true);
				break;
			case "https://dev.learning.example":
				admin_presets.get(1).setChecked(true);
				break;
			case "https://prod.learning.example":
				admin_presets.get(2).setChecked(true);
				break;
			default:
				break;
		}
	}

	public void updateAdminAddrText() {
		admin_addr_text.setText(APIService.getHost());
	}

	@OnClick(R.id.login_admin_back_btn)
	public void closeAdmin() {
		// Leaving the admin panel wipes the stored login and all preferences and posts cache
		// clearing to the background handler before switching hosts, so no stored session carries
		// over to the new server.
		SharedPreference.logout(this);
		SharedPreference.clearAll(this);
		handler.post(clearAllCache);
		// The typed address is trimmed of surrounding spaces and replaces any preset chosen while
		// the panel was open.
		APIService.setHost(this, admin_addr_text.getText().toString().trim());
		switchToLoginBox();
	}

	@OnLongClick(R.id.screctBtn)
	@Optional
	protected void screctBtn() {

	}

	@OnClick(R.id.login_back_btn)
	public void switchToLoginBox() {
		// Each switchTo method sets exactly one of the five panels VISIBLE and the other four
		// GONE; a new panel must be added to every one of them, or it stays visible across
		// switches.
		loginBox.setVisibility(View.VISIBLE);
		authSelectPage.setVisibility(View.GONE);
		admin_box.setVisibility(View.GONE);
		activate2FAPage.setVisibility(View.GONE);
		enterFAPage.setVisibility(View.GONE);
	}

	@OnClick(R.id.fid_btn)
	public void bioLogin() {
		// Only reachable while the biometric button is visible, which switchToAuthSelect allows
		// only when haveBio is true, so the prompt built in setupBioBtn exists by then.
		biometricPrompt.authenticate(promptInfo);
	}

	@OnLongClick(R.id.login_loadingbox)
	public void switchToAdmin() {
		loginBox.setVisibility(View.GONE);
		authSelectPage.setVisibility(View.GONE);
		admin_box.setVisibility(View.VISIBLE);
		activate2FAPage.setVisibility(View.GONE);
		enterFAPage.setVisibility(View.GONE);
	}

	public void switchToFAVerify() {
		loginBox.setVisibility(View.GONE);
		authSelectPage.setVisibility(View.GONE);
		admin_box.setVisibility(View.GONE);
		activate2FAPage.setVisibility(View.GONE);
		enterFAPage.setVisibility(View.VISIBLE);
	}

	public void switchToAuthSelect() {
		loginBox.setVisibility(View.GONE);
		authSelectPage.setVisibility(View.VISIBLE);
		admin_box.setVisibility(View.GONE);
		activate2FAPage.setVisibility(View.GONE);
		enterFAPage.setVisibility(View.GONE);
		// The biometric button is offered only when the device supports biometrics and the trimmed
		// username has biometrics enabled; otherwise the global toggle is switched off and that
		// username's entry removed, so a stale opt-in is cleared each time this panel opens.
		if (!iTrainApplication.getInstance().haveBio ||
				!SharedPreference.biometricToggleForUsername(this, username.getEditableText().toString().trim()))
		{
			fidBtn.setVisibility(View.GONE);
			SharedPreference.setBiometricToggle(this, false);
			SharedPreference.removeUsername(this, username.getEditableText().toString().trim());
		} else {
			fidBtn.setVisibility(View.VISIBLE);
		}
	}

	public void switchToAuthActivate() {
		loginBox.setVisibility(View.GONE);
		authSelectPage.setVisibility(View.GONE);
		admin_box.setVisibility(View.GONE);
		activate2FAPage.setVisibility(View.VISIBLE);
		enterFAPage.setVisibility(View.GONE);
		// Opening the enrollment panel immediately requests activation data; the QR code and
		// secret are filled in later by on2FAActivate.
		get2FAActivate();
	}


	@OnClick(R.id.login_addr_calvovo_btn)
	public void setTargetITW() {
		// Each preset saves its host through APIService.setHost and refreshes the address text,
		// because closeAdmin later applies whatever that text box holds.
		APIService.setHost(this, "https://uat.learning.example");
		updateAdminAddrText();
	}

	@OnClick(R.id.login_addr_ctf_btn)
	public void setTargetCTF() {
		APIService.setHost(this, "https://dev.learning.example");
		updateAdminAddrText();
	}

	@OnClick(R.id.login_addr_pro)
	public void setTargetPro() {
		APIService.setHost(this, "https://prod.learning.example");
		updateAdminAddrText();
	}


	@OnClick(R.id.login_btn)
	public void simpleLogin() {
		// The reserved username adminconsole opens the server-address panel instead of logging in.
		// Otherwise both fields need at least one character, counted before trimming, so a
		// password of only spaces passes this check and is sent as an empty string.
		if (username.getText().toString().trim().equals("adminconsole")) {
			openAdmin();
		} else if (username.getText().length() >= 1 && password.getText().length() >= 1) {
			// The Runnable built by the base class's simpleLogin(user, password) runs on the
			// background handler, off the UI thread.
			handler.post(simpleLogin(username.getText().toString().trim(), password.getText().toString().trim()));
		} else {
			Toast.makeText(this, R.string.Usernameorpasswordisempty, Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.autoLogin)
	public void autoLogin() {
		// Follows the same path as a manual login but with fixed demo credentials, skipping both
		// the empty-field check and the adminconsole check.
		handler.post(simpleLogin("demo_user", "PASSWORD_PLACEHOLDER"));
	}

	@OnClick(R.id.login_setting_btn)
	public void changeLang() {
		openSetting();
	}

	@OnClick(R.id.login_forget_btn)
	public void openForgotPW() {
		openForgotPassword();
	}

	@OnClick(R.id.gauth_btn)
	public void clickGoogleAuth() {
		// Refreshes the user record before a one-time-code panel is chosen: CurrentUserPreLogin
		// receives the result, stores the user and calls googleAuth.
		iTrainApplication.getInstance().setToken(tmpToken);
		DialogUtil.loading(getloading(), true);
		WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(CurrentUserPreLoginWork.class).build());
	}

	public void googleAuth() {
		// Reads the user just stored by CurrentUserPreLogin: an account with use2FA goes to code
		// verification, and any other account goes to enrollment.
		if (SharedPreference.getUser(this).use2FA) {
			switchToFAVerify();
		} else {
			switchToAuthActivate();
		}
	}

	@OnClick(R.id.verify_guide_back_btn)
	public void backToSelect() {
		switchToAuthSelect();
	}

	public void get2FAActivate() {
		iTrainApplication.getInstance().setToken(tmpToken);
		DialogUtil.loading(getloading(), true);
		// The worker receives the trimmed username and the password encrypted by
		// keyTools.encryptStr.
		Data input = new Data.Builder().putString("external_id", username.getEditableText().toString().trim())
				.putString("password", keyTools.encryptStr(password.getEditableText().toString())).build();
		WorkUtil.get().enqueue(
				new OneTimeWorkRequest.Builder(TwoFAActivateWork.class)
						.setInputData(input).build());
	}

	//region event bus CurrentUserPreLogin
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void CurrentUserPreLogin(CurrentUserPreLoginEvent event) {
		// Drops the token installed by clickGoogleAuth now that the request is done; every UI
		// change is posted to uiHandler because ThreadMode.ASYNC delivers this event on a
		// background thread.
		iTrainApplication.getInstance().setToken(null);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				DialogUtil.loading(getloading(), false);
			}
		});
		if (event.getConnectionSuccess()) {
			Response<BaseResponse> response = event.getResponse();
			if (response.isSuccessful()) {
				BaseResponse baseResponse = response.body();
				// Checker yields a body string or null; on null nothing more happens here and the
				// choice panel stays shown.
				String body = ResponseHandler.Checker(this, baseResponse);
				if (body != null) {
					Gson gson = new Gson();
					// The user is stored before googleAuth is posted, because googleAuth reads
					// use2FA back from preferences.
					User preloginUser = gson.fromJson(body, User.class);
					SharedPreference.setUser(preloginUser, this);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							googleAuth();
						}
					});
				}
			} else if (response.code() == 401) {
				try {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(BOCLogin.this, R.string.SessionExpired, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {

				}
			});
		}
	}
	//endregion

	//region event bus CurrentUser
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void CurrentUser(CurrentUserEvent event) {
		// Handles the user fetch queued by enterMain: once the user is stored, the next enterMain
		// call opens the main screen, which ends the fetch loop.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				DialogUtil.loading(getloading(), false);
			}
		});
		if (event.getConnectionSuccess()) {
			Response<BaseResponse> response = event.getResponse();
			if (response.isSuccessful()) {
				BaseResponse baseResponse = response.body();
				String body = ResponseHandler.Checker(this, baseResponse);
				if (body != null) {
					Gson gson = new Gson();
					User CurrentUserPreLogin = gson.fromJson(body, User.class);
					SharedPreference.setUser(CurrentUserPreLogin, this);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							enterMain();
						}
					});
				}
			} else if (response.code() == 401)
				try {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(BOCLogin.this, R.string.SessionExpired, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
		} else {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {

				}
			});
		}
	}
	//endregion

	public void setupFAActivatePage() {
		// The encoder is built with the image view's layout width; a WriterException or a null
		// bitmap leaves the previous image in place.
		mQRCodeEncoder2 = new QRCodeEncoder2(qrcodeImage.getLayoutParams().width);
		try {
			Bitmap bitmap = mQRCodeEncoder2.encodeAsBitmap(twoFAActivate.url, BarcodeFormat.QR_CODE);
			if (bitmap != null)
				qrcodeImage.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		View.OnClickListener goLoginPage = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the code hands the enrollment URL to any app that can view it; when no
				// app can, a toast asks the user to install an authenticator.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(twoFAActivate.url));
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(BOCLogin.this, R.string.PleaseinstallGoogleAuthenticatorfirst, Toast.LENGTH_SHORT).show();
				}
			}
		};
		qrcodeImage.setOnClickListener(goLoginPage);

		// The secret is also shown as text for manual entry, and a long press copies it to the
		// clipboard under the label 2FA.
		qrText.setText(getString(R.string.if_you_can_t_use_a_qr_code_enter_this_text_code, twoFAActivate.secret));
		qrText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				try {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("2FA", twoFAActivate.secret);
					clipboard.setPrimaryClip(clip);
					Toast.makeText(BOCLogin.this, R.string.twofacodecopiedtoclipboard, Toast.LENGTH_SHORT).show();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
	}

	@OnClick(R.id.fa_verify_back_btn)
	public void faVerityBack() {
		switchToAuthSelect();
	}

	@OnClick(R.id.fa_code_verif_btn)
	public void twoFAVerify() {
		// A code that is blank after trimming stops here with a toast. A filled code is sent with
		// the username and encrypted password to Verify2FAWork, and the field is cleared at once,
		// so a retry needs the code typed again.
		if (verifText.getEditableText().toString().trim().length() > 0) {
			iTrainApplication.getInstance().setToken(tmpToken);
			DialogUtil.loading(getloading(), true);
			Data input = new Data.Builder().putString("external_id", username.getEditableText().toString().trim())
					.putString("password", keyTools.encryptStr(password.getEditableText().toString()))
					.putString("one_time_password", verifText.getEditableText().toString().trim()).build();
			WorkUtil.get().enqueue(
					new OneTimeWorkRequest.Builder(Verify2FAWork.class)
							.setInputData(input).build());
			verifText.getEditableText().clear();
		} else {
			Toast.makeText(this, R.string.PleaseenterCodefirst, Toast.LENGTH_SHORT).show();
		}
	}


	@OnClick(R.id.fa_complete_btn)
	public void submitOnetimeCode() {
		// Same checks and clearing as twoFAVerify, but the enrollment code goes to
		// Complete2FAWork.
		if (codeText.getEditableText().toString().trim().length() > 0) {
			iTrainApplication.getInstance().setToken(tmpToken);
			DialogUtil.loading(getloading(), true);
			Data input = new Data.Builder().putString("external_id", username.getEditableText().toString().trim())
					.putString("password", keyTools.encryptStr(password.getEditableText().toString()))
					.putString("one_time_password", codeText.getEditableText().toString().trim()).build();
			WorkUtil.get().enqueue(
					new OneTimeWorkRequest.Builder(Complete2FAWork.class)
							.setInputData(input).build());
			codeText.getEditableText().clear();

		} else {
			Toast.makeText(this, R.string.PleaseenterCodefirst, Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.fa_deactivate_btn)
	public void deactivate2FA() {
		// Deactivation asks for confirmation first: only the positive button installs tmpToken and
		// queues TwoFADeactivateWork, and dismissing the dialog sends nothing.
		MaterialDialog dialog = new MaterialDialog.Builder(this)
				.title(R.string.DisableGoogleAuth)
				.titleColorRes(R.color.ctf_background_red)
				.content(R.string.YouwillautologoutafterdisableGoogleAuth)
				.positiveText(R.string.Confirm)
				.negativeText(R.string.Dismiss)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						iTrainApplication.getInstance().setToken(tmpToken);
						DialogUtil.loading(getloading(), true);
						WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(TwoFADeactivateWork.class).build());
					}
				})
				.build();
		dialog.show();
	}

	//region event bus on login
	@Override
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onLogin(LoginEvent event) {
		// Any exception thrown while handling, such as a failure to read the error body, ends in a
		// generic incorrect-details dialog with the overlay hidden.
		try {
			if (event.getConnectionSuccess()) {
				Response<BaseResponse> response = event.getResponse();
				if (response.isSuccessful()) {
					BaseResponse baseResponse = response.body();
					String body = ResponseHandler.Checker(this, baseResponse);
					// A non-empty checked body is the temporary token; it is kept only in tmpToken
					// here and is not installed as the application token.
					if (body != null && !body.equals("")) {
						tmpToken = body;
						// enterMainOverWrite is posted to the UI thread with a 200 ms delay, so
						// the choice panel appears only after that pause.
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								enterMainOverWrite();
							}
						}, 200);
					} else {
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								DialogUtil.loading(getloading(), false);
								DialogUtil.errorDialog(BOCLogin.this, getString(R.string.IncorrectTokenfromserver));
							}
						});
					}
				} else if (response.code() == 402) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.loading(getloading(), false);
						}
					});
				} else if (response.code() == 401) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.loading(getloading(), false);
							Toast.makeText(BOCLogin.this, R.string.SessionExpired, Toast.LENGTH_SHORT).show();
						}
					});
				} else if (response.code() == 403) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.loading(getloading(), false);
							Toast.makeText(BOCLogin.this, R.string.Useraccountdisable, Toast.LENGTH_SHORT).show();
						}
					});
				} else if (response.code() == 422) {
					final BaseResponse br = new Gson().fromJson(response.errorBody().string(), BaseResponse.class);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.loading(getloading(), false);
							loginError(br.getError());
						}
					});
				} else if (response.code() == 503) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.loading(getloading(), false);
							DialogUtil.errorDialog(BOCLogin.this, getString(R.string.ServerDown));
						}
					});
				} else {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.loading(getloading(), false);
							DialogUtil.errorDialog(BOCLogin.this,
									getString(R.string.IncorrectStaffIDOrPasswordPleaseTryAgain) + " :" + response.code());
						}
					});
				}
			} else {
				// When no connection was made at all, the connection-failure dialog is shown.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						DialogUtil.loading(getloading(), false);
						DialogUtil.connectionFail(BOCLogin.this);
					}
				});

			}
		} catch (Exception e) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					DialogUtil.loading(getloading(), false);
					DialogUtil.errorDialog(BOCLogin.this, getString(R.string.IncorrectAuthenticationDetails));
				}
			});

			e.printStackTrace();
		}
	}

	//endregion

	//region event bus 2FA activate
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void on2FAActivate(TwoFAActivateEvent event) {
		// On success the parsed TwoFAActivate is stored before setupFAActivatePage is posted, so
		// the page reads the new URL and secret; a 401 and a connection failure both reset the
		// login through clearLoginInfo.
		iTrainApplication.getInstance().setToken(null);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				DialogUtil.loading(getloading(), false);
			}
		});
		if (event.getConnectionSuccess()) {
			Response<BaseResponse> response = event.getResponse();
			if (response.isSuccessful()) {
				BaseResponse baseResponse = response.body();
				String body = ResponseHandler.Checker(this, baseResponse);
				if (body != null) {
					Gson gson = new Gson();
					twoFAActivate = gson.fromJson(body, TwoFAActivate.class);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							setupFAActivatePage();
						}
					});
				}
			} else if (response.code() == 401) {
				try {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(BOCLogin.this, R.string.SessionExpired, Toast.LENGTH_SHORT).show();
							clearLoginInfo();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					clearLoginInfo();
				}
			});
		}
	}
	//endregion

	//region event bus 2FA complete
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void on2FAComplete(Complete2FAEvent event) {
		// The token is cleared while the response is handled. Any successful status counts as
		// activated, since Checker's result is not used. tmpToken is then reinstalled and
		// TwoFAEnableEvent(true) is posted before entering the main screen; other failing statuses
		// only show a toast.
		iTrainApplication.getInstance().setToken(null);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				DialogUtil.loading(getloading(), false);
			}
		});
		if (event.getConnectionSuccess()) {
			Response<BaseResponse> response = event.getResponse();
			if (response.isSuccessful()) {
				BaseResponse baseResponse = response.body();
				ResponseHandler.Checker(this, baseResponse);
				EventBus.getDefault().post(new TwoFAEnableEvent(true));
				iTrainApplication.getInstance().setToken(tmpToken);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(BOCLogin.this, R.string.FAisactivated, Toast.LENGTH_SHORT).show();
						enterMain();
					}
				});
			} else if (response.code() == 401) {
				try {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(BOCLogin.this, R.string.SessionExpired, Toast.LENGTH_SHORT).show();
							clearLoginInfo();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(BOCLogin.this, R.string.Yourinputteddataisincorrect, Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					clearLoginInfo();
				}
			});
		}
	}
	//endregion

	//region 2FA verify
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void on2FAVerify(Verify2FAEvent event) {
		// Verification may return a fresh token: a non-empty body replaces tmpToken and becomes
		// the application token, while a null or empty body keeps the earlier tmpToken, so the
		// token from the credential step stays in use.
		iTrainApplication.getInstance().setToken(null);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				DialogUtil.loading(getloading(), false);
			}
		});
		if (event.getConnectionSuccess()) {
			Response<BaseResponse> response = event.getResponse();
			if (response.isSuccessful()) {
				BaseResponse baseResponse = response.body();
				String body = ResponseHandler.Checker(this, baseResponse);
				EventBus.getDefault().post(new TwoFAEnableEvent(true));
				if (body != null && (!body.equals(""))) {
					tmpToken = body;
					iTrainApplication.getInstance().setToken(body);
				} else {
					iTrainApplication.getInstance().setToken(tmpToken);
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						enterMain();
					}
				});
			} else if (response.code() == 401) {
				try {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(BOCLogin.this, R.string.SessionExpired, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// After a 401 the toast and the reset are posted to the same handler in order, so
				// the toast is queued before clearLoginInfo returns to the credentials panel.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						clearLoginInfo();
					}
				});
			} else {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(BOCLogin.this, R.string.Yourinputteddataisincorrect, Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					clearLoginInfo();
				}
			});

		}
	}
	//endregion

	@Override
	protected void enterMain() {

		// Installs tmpToken and, if a user is stored, opens BOCMainActivity and finishes this
		// activity. With no stored user it shows the overlay and queues CurrentUserWork; the
		// CurrentUser subscriber then stores the user and calls enterMain again. Overlay changes
		// are posted because onTokenRefresh calls this method from a background thread.
		iTrainApplication.getInstance().setToken(tmpToken);
		if (SharedPreference.getUser(this) != null) {
			Intent intnet = new Intent();
			intnet.setClass(this, BOCMainActivity.class);
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					DialogUtil.loading(getloading(), false);
				}
			});
			startActivity(intnet);
			finish();
		} else {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					DialogUtil.loading(getloading(), true);
				}
			});
			workManager.enqueue(new OneTimeWorkRequest.Builder(CurrentUserWork.class).build());
		}
	}

	@Override
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onTokenRefresh(RefreshTokenEvent event) {
		// Unlike the other handlers, this one decrypts the response's IV and data with keyTools
		// instead of using ResponseHandler.Checker; a non-empty result becomes both the
		// application token and tmpToken and goes straight to enterMain.
		if (event.getConnectionSuccess()) {
			Response<BaseResponse> response = event.getResponse();
			if (response.isSuccessful()) {
				BaseResponse baseResponse = response.body();
				String body = keyTools.decrypt(baseResponse.getIv(), baseResponse.getData(), this);
				if (body != null && (!body.equals(""))) {
					try {
						iTrainApplication.getInstance().setToken(body);
						tmpToken = body;
						enterMain();
					} catch (Exception e) {
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								DialogUtil.loading(getloading(), false);
								Toast.makeText(BOCLogin.this, R.string.TokenExpired, Toast.LENGTH_SHORT).show();
							}
						});

						e.printStackTrace();
					}
				} else {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.loading(getloading(), false);
							Toast.makeText(BOCLogin.this, R.string.TokenExpired, Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else if (response.code() == 401) {
				// Each failing status drops the application token; 401, 403 and any other code
				// differ only in the toast they show.
				iTrainApplication.getInstance().setToken(null);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						DialogUtil.loading(getloading(), false);
						Toast.makeText(BOCLogin.this, R.string.SessionExpired, Toast.LENGTH_SHORT).show();
					}
				});
			} else if (response.code() == 403) {
				iTrainApplication.getInstance().setToken(null);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						DialogUtil.loading(getloading(), false);
						Toast.makeText(BOCLogin.this, R.string.Useraccountdisable, Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				iTrainApplication.getInstance().setToken(null);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						DialogUtil.loading(getloading(), false);
						Toast.makeText(BOCLogin.this, R.string.TokenExpired, Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					DialogUtil.loading(getloading(), false);
				}
			});

		}
	}

	//region 2FA Deactivate
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void on2FADeactivate(TwoFADeactivateEvent event) {
		iTrainApplication.getInstance().setToken(null);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				DialogUtil.loading(getloading(), false);
			}
		});
		if (event.getConnectionSuccess()) {
			Response<BaseResponse> response = event.getResponse();
			if (response.isSuccessful()) {
				// Success reinstalls tmpToken and queues CurrentUserPreLoginWork so the stored
				// user, including use2FA, is fetched again, then returns to the credentials panel.
				iTrainApplication.getInstance().setToken(tmpToken);
				WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(CurrentUserPreLoginWork.class).build());
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(BOCLogin.this, R.string.FADeactivated, Toast.LENGTH_SHORT).show();
						switchToLoginBox();
					}
				});

			} else if (response.code() == 401) {
				try {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(BOCLogin.this, R.string.SessionExpired, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						clearLoginInfo();
					}
				});
			}
		} else {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {

				}
			});

		}
	}
	//endregion

	public void clearLoginInfo() {
		// Drops the token, deletes FileUtil.baseFolder, logs out of preferences and shows the
		// credentials panel; an exception is only printed, so the steps after a failing one are
		// skipped.
		try {
			iTrainApplication.getInstance().setToken(null);
			FileUtil.deleteFolder(FileUtil.baseFolder);
			SharedPreference.logout(this);
			switchToLoginBox();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
