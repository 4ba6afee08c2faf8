/*
 * Shows one banner image as a page of a cover slider. newInstance puts the Banner into the
 * arguments under "info", and onCreate reads it back. onCreateView inflates the layout, binds the
 * image view, and calls setupImage. setupImage loads the picture with Glide and, when the banner
 * has a link, opens that link in the host MainBase's web view on tap. onDestroyView releases the
 * binding.
 */
package calvovo.ctf.smartlearning.fragment.coverSlider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.Banner;
import calvovo.ctf.smartlearning.util.FileUtil;

import java.io.File;

public class SliderImageFrag extends Fragment {
    protected View v;
    protected Unbinder unbinder;
    /**
     * Read from the arguments in onCreate, so the fragment must be created through newInstance;
     * without arguments, getArguments returns null and onCreate throws.
     */
    protected Banner banner;

    @BindView(R.id.coverslider_image)
    ImageView image;

    public static SliderImageFrag newInstance(Banner banner){
        SliderImageFrag f = new SliderImageFrag();
        Bundle args = new Bundle();
        // Storing the banner with putSerializable requires Banner to be Serializable.
        args.putSerializable("info", banner);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        banner = (Banner)getArguments().getSerializable("info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        v = inflater.inflate(R.layout.slider_image_layout, container, false);
        // The Unbinder is kept so that onDestroyView can clear the image field.
        unbinder = ButterKnife.bind(this, v);
        setupImage();
        return v;
    }


    @Override
    public void onDestroyView(){
        // After this call image is null, so setupImage must not run again until the view is
        // recreated.
        unbinder.unbind();
        super.onDestroyView();
    }

    public void setupImage(){
        // Needs an attached activity for its files directory; mkdirs does nothing if the folder
        // already exists.
        File coverFolder = new File(getActivity().getFilesDir(), "Banner");
        coverFolder.mkdirs();

        // Prefer the locally cached cover, fall back to the remote image
        File coverFile = new File(coverFolder,"Cover"+banner.getId());
        // For a banner with id 7, the path checked is files/Banner/Cover7.
        if(coverFile.exists()){
            byte[] coverImg = FileUtil.readFileToBytes(coverFile,getContext());
            Glide.with(getContext()).load(coverImg).centerCrop().into(image);
        }else{
            Glide.with(getContext()).load(banner.getImageUrl()).centerCrop().into(image);
        }

        // A null or empty link installs no listener, so tapping the image does nothing.
        if (banner.getUrl() != null && !banner.getUrl().equals("")) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored unless the host activity is a MainBase.
                    if (getActivity() instanceof MainBase) {
                        ((MainBase) getActivity()).openWebView(banner.getUrl());
                    }
                }
            });
        }
    }
}
