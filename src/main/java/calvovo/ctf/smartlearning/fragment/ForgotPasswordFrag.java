/*
 * Sends a password-reset request for an email address or external ID that the user types in.
 * forgotPassword ignores blank input, shows the loading box owned by the hosting LoginBase
 * activity and sends the request asynchronously through Retrofit. The callback hides the loading
 * box and turns the HTTP status or the failure type into a toast, an error dialog or a logout.
 * Both back buttons just pop the back stack.
 */
package calvovo.ctf.smartlearning.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.LoginBase;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.LocaleHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ForgotPasswordFrag extends Fragment {
    Unbinder unbinder;
    KeyTools keyTools;

    @BindView(R.id.forget_id)
    EditText id;

    /**
     * loadingbox belongs to the host activity, not to this fragment's layout.
     */
    View v, loadingbox;

    public ForgotPasswordFrag() {
        // Required empty public constructor
    }

    public static ForgotPasswordFrag newInstance() {
        ForgotPasswordFrag f = new ForgotPasswordFrag();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.onCreate(getContext());
        keyTools = KeyTools.getInstance(getContext());
        // The host must be a LoginBase, or this cast throws.
        loadingbox = ((LoginBase) getActivity()).getloading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.forgot_pw_frag_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @OnClick(R.id.forget_back_btn)
    public void dismiss() {
        Timber.d("dismiss");
        close();
    }

    @OnClick(R.id.setting_back_btn1)
    public void dismiss1() {
        Timber.d("dismiss1");
        close();
    }

    public void close() {
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.forget_confirm_btn)
    public void forgotPassword() {
        // Input that is empty or only whitespace sends nothing and shows nothing.
        if(id.getText().toString().trim().length()>0) {
            DialogUtil.loading(loadingbox, true);
            Map<String, String> dataMap = new HashMap<>();
            if(id.getText().toString().contains("@")){
                dataMap.put("email", id.getText().toString().trim());
            }
            else
            {
                dataMap.put("external_id", id.getText().toString().trim());
            }
            // The map becomes the request body through Convert.mapToBody, and the headers come
            // from HeaderBuilder.ForgetHeader.
            Call<BaseResponse> call = APIService.get().ForgotPassword(HeaderBuilder.ForgetHeader(getContext()), Convert.mapToBody(dataMap));
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // The user may have left the screen while the request was out.
                    if (getActivity() == null)
                        return;
                    DialogUtil.loading(loadingbox, false);
                    // On 200 the user is told to check their email and the screen closes.
                    if (response.code() == 200) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), R.string.PleaseCheckYourEmail, Toast.LENGTH_SHORT).show();
                                close();
                            }
                        });
                    }
                    else if (response.code() == 401) {
                        try {
                            // On 401 a session-expired toast is shown, and then the host, cast to
                            // MainBase, is asked to log out.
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
                    } else if (response.code() == 403) {
                        // On 403 the account is reported as nonexistent and the screen stays open.
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), R.string.Thisuserdonotexist, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other status shows an error dialog.
                        DialogUtil.errorDialog(getActivity(), getString(R.string.IncorrectAuthenticationDetails));
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    if (getActivity() == null)
                        return;
                    // The loading box is hidden before either message so it never stays up after a
                    // failure.
                    DialogUtil.loading(loadingbox, false);
                    // An IOException means no usable answer came back (no connection, a timeout);
                    // only an answer whose body is not a BaseResponse is taken as sent.
                    if(!(t instanceof IOException)){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), R.string.PleaseCheckYourEmail, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    else {
                        DialogUtil.errorDialog(getActivity(), getString(R.string.PleaseCheckYourInternetConnectionStatus));
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Bindings are released here, while the request callbacks rely on the getActivity check
        // instead.
        super.onDestroyView();
        unbinder.unbind();
    }
}
