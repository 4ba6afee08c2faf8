/*
 * Lets the signed-in user change a password. Three text fields are checked by inputChecking and
 * Utilities.passwordStrength. They are then packed as JSON with the stored user id, encrypted by
 * KeyTools and sent with Retrofit's ChangePassword call. The loading box is shown before the
 * request and hidden when a response or failure arrives. On success a CurrentUserWork job is
 * queued and the fragment pops itself; 401 and 406 end in MainBase.logoutAction after a message,
 * and other error codes show a wrong-old-password dialog.
 */
package calvovo.ctf.smartlearning.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.CurrentUserWork;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordFrag extends Fragment {

    View v;
    Unbinder unbinder;

    /**
     * Set in onCreate, before any view exists, so resetPassword can encrypt the payload and read
     * the device public key.
     */
    KeyTools keyTools;

    @BindView(R.id.reset_oldpw)
    EditText old_pw;
    @BindView(R.id.reset_newpw)
    EditText new_pw;
    @BindView(R.id.reset_confirm_newpw)
    EditText confirm_new_pw;

    @BindView(R.id.reset_loadingbox)
    RelativeLayout loadingbox;
    @BindView(R.id.reset_back_btn)
    View backBtn;

    /**
     * Attaches an empty arguments bundle; this fragment reads no arguments of its own.
     */
    public static ResetPasswordFrag newInstance() {

        Bundle args = new Bundle();

        ResetPasswordFrag fragment = new ResetPasswordFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyTools = KeyTools.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.reset_password_frag_layout, container, false);
        unbinder = ButterKnife.bind(this, v);

        // A stored passwordReset of 0 hides the back button, leaving the close call after a
        // successful reset as the in-screen way out; any other value, for example 1, shows it.
        if (SharedPreference.getUser(getActivity()).passwordReset == 0) backBtn.setVisibility(View.GONE);
        else backBtn.setVisibility(View.VISIBLE);

        return v;
    }

    /**
     * Pops the top back-stack entry; reached from the back button and after a successful change.
     */
    @OnClick(R.id.reset_back_btn)
    public void close() {getFragmentManager().popBackStack();}

    /**
     * All three fields must be non-empty after trimming, and the new and confirm values must be
     * equal as typed. A field holding only spaces counts as empty.
     */
    protected boolean inputChecking() {
        // Only the emptiness tests trim, so old "abc", new "Pass1234" and confirm "Pass1234 "
        // fail: the trailing space makes the untrimmed texts differ.
        if (old_pw.getText().toString().trim().length() > 0
            && new_pw.getText().toString().trim().length() > 0
                && confirm_new_pw.getText().toString().trim().length() > 0
                    && new_pw.getText().toString().equals(confirm_new_pw.getText().toString()))
            return true;
        else
            return false;
    }

    /**
     * Input failing inputChecking, including an empty field, shows the mismatch message and sends
     * nothing; a weak new password shows the strength message; only input passing both checks
     * reaches the network.
     */
    @OnClick(R.id.reset_confirm_btn)
    public void resetPassword() {
        if (inputChecking()) {
            if (Utilities.passwordStrength(new_pw.getText().toString())) {
                DialogUtil.loading(loadingbox, true);
                // Retry callback for the connection-failure dialog; it reruns resetPassword, which
                // rereads the fields and rebuilds the request, so edits made meanwhile are sent.
                final MaterialDialog.SingleButtonCallback callback = new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        resetPassword();
                    }
                };

                User user = SharedPreference.getUser(getContext());
                JSONObject jsonObject = new JSONObject();
                // The plaintext holds id, password and new_password; both passwords are sent as
                // typed, without trimming.
                try {
                    jsonObject.put("id", user.getId());
                    jsonObject.put("password", old_pw.getText().toString());
                    jsonObject.put("new_password", new_pw.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // encrypt returns a map of form fields, and device_key is added to that same map
                // so the public key travels beside the ciphertext in one body.
                Map<String, String> dataMap = keyTools.encrypt(jsonObject.toString());
                dataMap.put("device_key", keyTools.getPublicKey());

                // Headers come from HeaderBuilder.SecureHeader and the body from
                // Convert.mapToBody; enqueue runs the call asynchronously and Retrofit delivers
                // one of the two callbacks later.
                Call<BaseResponse> call = APIService.get().ChangePassword(
                        HeaderBuilder.SecureHeader(getContext()),
                        Convert.mapToBody(dataMap)
                );

                call.enqueue(new Callback<BaseResponse>() {

                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // The hide is posted to the activity's UI thread; if the fragment is
                        // detached, getActivity is null, the resulting exception is caught and
                        // printed, and the response is still handled below.
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.loading(loadingbox, false);
                                }
                            });
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                        if (response.isSuccessful()) {
                            // The job is queued before the activity check, so it is enqueued even
                            // when the fragment has been detached by the time the response
                            // arrives.
                            WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(CurrentUserWork.class).build());
                            // The toast, the fragment manager and the MainBase cast below need a
                            // live activity, so the callback stops here once detached.
                            if (getActivity() == null) return;
                            Toast.makeText(getContext(), R.string.ThePasswordisResetSuccessfully, Toast.LENGTH_SHORT).show();
                            close();
                        } else {
                            if (getActivity() == null) return;
                            // Status mapping: 401 shows a session-expired toast then logs out; 406
                            // shows the strength dialog and also logs out; any other non-2xx code,
                            // for example 400 or 500, shows the wrong-old-password dialog and
                            // keeps the session.
                            if (response.code() == 401) {
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ((MainBase) getActivity()).logoutAction();
                            } else if (response.code() == 406) {
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtil.errorDialog(getContext(), getString(R.string.the_password_should_have_8_12_digits_at_least_1_upper_case_and_1_lower_case_letter));
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ((MainBase) getActivity()).logoutAction();
                            } else {
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtil.errorDialog(getActivity(), getString(R.string.TheOriginalPasswordIsNotCorrectPleaseTryAgain));
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        DialogUtil.loading(loadingbox, false);
                        DialogUtil.connectionFail(getContext(), callback);
                    }
                });
            } else
                DialogUtil.errorDialog(getContext(), getString(R.string.the_password_should_have_8_12_digits_at_least_1_upper_case_and_1_lower_case_letter));
        }
        else
            DialogUtil.errorDialog(getContext(), getString(R.string.TheNewPasswordDoesNotMatchWithTheConfirmNewPasswordPleaseTryAgain));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife bindings made in onCreateView; a second unbind on the same
        // binding throws IllegalStateException.
        unbinder.unbind();
    }

}
