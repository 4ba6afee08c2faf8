/*
 * Guides the user through turning on two-factor authentication. It draws the setup URL as a QR
 * code, lets the user open that URL in another app, and sends the typed one-time code to the
 * server in background work. confirmBtn enqueues Complete2FAWork with the username, the encrypted
 * password and the code. The result arrives as a Complete2FAEvent on an EventBus background
 * thread; on2FAComplete hides the progress view and shows a toast through uiHandler, and on
 * success posts TwoFAEnableEvent and closes. The event is received only between onStart and
 * onStop, while the dialog is registered.
 */
package calvovo.ctf.smartlearning.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bj.qrcodelibrary.encode.QRCodeEncoder2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.TwoFAActivate;
import calvovo.ctf.smartlearning.events.Complete2FAEvent;
import calvovo.ctf.smartlearning.events.TwoFAEnableEvent;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.Complete2FAWork;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class TwoFAActivateDialog extends SupportBlurDialogFragment {
    protected Unbinder unbinder;
    protected TwoFAActivate twoFAActivate;
    /**
     * Created in onCreate on the main thread, so work posted to it runs there; the ASYNC event
     * handler relies on this to change views and show toasts.
     */
    protected Handler uiHandler;
    protected QRCodeEncoder2 mQRCodeEncoder2;

    @BindView(R.id.twofa_qr_image)
    ImageView qrImage;
    @BindView(R.id.twofa_onetime_text)
    TextView onePW;
    @BindView(R.id.twofa_progressBar)
    View loading;

    /**
     * Both are read from the arguments; the password is encrypted with KeyTools only when it is
     * placed into the work input.
     */
    String username;
    String password;

    /**
     * The info object goes under "info" and the credentials under "username" and "password", the
     * keys onCreate reads back.
     */
    public static TwoFAActivateDialog newInstance(TwoFAActivate info, String username, String pw) {

        Bundle args = new Bundle();
        args.putSerializable("info", info);
        args.putString("username", username);
        args.putString("password", pw);
        TwoFAActivateDialog fragment = new TwoFAActivateDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        twoFAActivate = (TwoFAActivate) args.getSerializable("info");
        username = args.getString("username");
        password = args.getString("password");
        uiHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.twofaactivate_dialog_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        // The encoder is sized from the image view's layout width, so the layout must give it a
        // fixed pixel width; MATCH_PARENT or WRAP_CONTENT would pass a negative number.
        mQRCodeEncoder2 = new QRCodeEncoder2(qrImage.getLayoutParams().width);
        try {
            Bitmap bitmap = mQRCodeEncoder2.encodeAsBitmap(twoFAActivate.url, BarcodeFormat.QR_CODE);
            // A null bitmap leaves the image view as it was.
            if (bitmap != null) {
                qrImage.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Hands the setup URL to any app that handles it; if no app does, a toast asks the user to
     * install an authenticator.
     */
    @OnClick(R.id.twofa_qr_image)
    public void open2FAApp() {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(twoFAActivate.url));
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.PleaseinstallGoogleAuthenticatorfirst, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.twofa_cancel_btn)
    public void cancelBtn() {
        dismiss();
    }

    @OnClick(R.id.twofa_confirm_btn)
    public void confirmBtn() {
        // Shows the progress view; it is hidden again only when a Complete2FAEvent arrives.
        DialogUtil.loading(loading, true);
        // one_time_password is the trimmed code; onePW must hold editable text, because
        // getEditableText returns null otherwise.
        Data data = new Data.Builder()
                .putString("external_id", username)
                .putString("password", KeyTools.getInstance(getContext()).encryptStr(password))
                .putString("one_time_password", onePW.getEditableText().toString().trim())
                .build();
        OneTimeWorkRequest complete2faWR = new OneTimeWorkRequest.Builder(Complete2FAWork.class)
                .setInputData(data)
                .build();
        WorkUtil.get().enqueue(complete2faWR);
    }

    /**
     * ASYNC mode runs this on an EventBus worker thread, so each view or toast change below is
     * posted to uiHandler.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on2FAComplete(Complete2FAEvent event) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.loading(loading, false);
            }
        });
        // There are four outcomes: no connection, a successful response, a 401 that logs the user
        // out, and any other HTTP status. Each one shows its own toast.
        if (event.getConnectionSuccess()) {
            Response<BaseResponse> response = event.getResponse();
            if (response.isSuccessful()) {
                BaseResponse baseResponse = response.body();
                // Checker receives the response body before the enable event is posted and the
                // dialog is closed.
                ResponseHandler.Checker(getActivity(), baseResponse);
                EventBus.getDefault().post(new TwoFAEnableEvent(true));
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.FAisactivated, Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                });
            } else if (response.code() == 401) {
                try {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((MainBase) getActivity()).logoutAction();
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.Yourinputteddataisincorrect, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.PleaseCheckYourInternetConnectionStatus, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits event delivery to the time the
        // dialog is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
