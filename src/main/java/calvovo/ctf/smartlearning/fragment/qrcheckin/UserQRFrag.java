package calvovo.ctf.smartlearning.fragment.qrcheckin;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bj.qrcodelibrary.encode.QRCodeEncoder2;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.networking.GlideApp;
import calvovo.ctf.smartlearning.util.LocaleHelper;

public class UserQRFrag extends Fragment {

    @BindView(R.id.profilestaffname)
    TextView name;

    @BindView(R.id.profilestaffid)
    TextView id;

    @BindView(R.id.profilepic)
    ImageView profilePic;

    @BindView(R.id.qrcode_img)
    ImageView qrCodeImg;

    /**
     * Read from the "info" argument in onCreate.
     */
    protected User user;

    protected QRCodeEncoder2 mQRCodeEncoder2;
    protected Handler uiHandler;
    protected Handler handler;
    /**
     * Set only when the host is a MainBase; otherwise it stays null.
     */
    View loading;
    /**
     * Kept from ButterKnife.bind so that onDestroyView can release the views.
     */
    protected Unbinder unbinder;

    protected Thread networkThread;

    public static UserQRFrag newInstance(User user) {
        Bundle args = new Bundle();
        args.putSerializable("info", user);

        UserQRFrag f = new UserQRFrag();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (User)getArguments().getSerializable("info");
        uiHandler = new Handler();
        if (getActivity() instanceof MainBase) {
            loading = ((MainBase)getActivity()).getLoading();
        }


        networkThread = new Thread() {
            @Override
            public void run() {
                try {
                    // this will be run in a separate thread
                    Looper.prepare();//prepare looper in new thread
                    // With no argument, Handler binds to the looper just prepared on this thread.
                    handler = new Handler();
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleHelper.onCreate(getContext());
        View rootView = inflater.inflate(R.layout.user_qr_dialog_layout, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupUI();
        return rootView;
    }

    public void setupUI(){
        try {
            name.setText(user.name);
            id.setText(user.id);

            // The 200 ms delay gives layout a chance to measure qrCodeImg, whose width sizes the
            // encoder; without it the width could still be zero.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mQRCodeEncoder2 = new QRCodeEncoder2(qrCodeImg.getMeasuredWidth());
                    try {
                        Bitmap bitmap = mQRCodeEncoder2.encodeAsBitmap("bocl://user/" + user.id, BarcodeFormat.QR_CODE);
                        // If encoding gives no bitmap, the image view is left empty.
                        if (null != bitmap) {
                            qrCodeImg.setImageBitmap(bitmap);
                        }
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }
            }, 200);

            Uri targeturi;

            // Without an icon URL, a res-scheme URI for the default profile drawable is loaded.
            // The same drawable also serves as placeholder, fallback and error image.
            if (user.getIconUrl() != null) {
                targeturi = Uri.parse(user.getIconUrl());
            } else {
                targeturi =
                        new Uri.Builder()
                                .scheme("res")
                                .path(String.valueOf(R.drawable.btn_profile_def))
                                .build();
            }

            GlideApp.with(this)
                    .load(targeturi)
                    .circleCrop()
                    .placeholder(R.drawable.btn_profile_def)
                    .fallback(R.drawable.btn_profile_def)
                    .error(R.drawable.btn_profile_def)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(profilePic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.setting_back_btn)
    public void dismiss() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the delayed QR post so it cannot touch qrCodeImg after unbind clears it.
        uiHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.getLooper().quit();
        }
    }
}
