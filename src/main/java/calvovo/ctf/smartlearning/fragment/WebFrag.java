/*
 * Shows a URL in a WebView with JavaScript, DOM storage, database and zoom enabled; the URL and an
 * optional Attachment arrive through the newInstance arguments. Download requests and the open-in
 * button pass the URL to an ACTION_VIEW intent when some activity can handle it. With an
 * attachment, the open-in button is hidden and the application's random dialog is set up. In that
 * case onStop also queues PutAttachmentDurationWork with the attachment id and seconds, unless the
 * course is completed.
 */
package calvovo.ctf.smartlearning.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.application.iTrainApplication;
import calvovo.ctf.smartlearning.data.Attachment;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.PutAttachmentDurationWork;

public class WebFrag extends Fragment {
    protected Unbinder unbinder;
    protected String url;
    protected Attachment attachment;
    View v;
    @BindView(R.id.web_view)
    WebView web;
    @BindView(R.id.web_openin)
    View openIn;

    public static WebFrag newInstance(String url){
        Bundle args = new Bundle();
        args.putString("URL", url);
        WebFrag fragment = new WebFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The attachment is stored with putSerializable, so it must be Serializable; passing one
     * switches on the timed attachment mode.
     */
    public static WebFrag newInstance(String url, Attachment attachment){
        Bundle args = new Bundle();
        args.putString("URL", url);
        args.putSerializable("attachment", attachment);
        WebFrag fragment = new WebFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.onCreate(getContext());
        // Needs arguments from one of the newInstance factories; attachment is null when the
        // one-argument factory was used.
        url = getArguments().getString("URL");
        attachment = (Attachment) getArguments().getSerializable("attachment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v =  inflater.inflate(R.layout.web_frag_layout, container, false);

        unbinder = ButterKnife.bind(this, v);
        web.loadUrl(url);
        WebSettings webViewSettings = web.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setDatabaseEnabled(true);
        webViewSettings.setSupportZoom(true);
        webViewSettings.setBuiltInZoomControls(true);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        web.setWebViewClient(new WebViewClient());

        web.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                //Download file
                Uri webpage = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                // resolveActivity returns null when no app can open the URL, and the download
                // request is then dropped without a message.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        if (attachment != null) {
            // INVISIBLE rather than GONE keeps the button's layout space.
            openIn.setVisibility(View.INVISIBLE);
            iTrainApplication.getInstance().setupRandDialog();
            iTrainApplication.getInstance().displayCheckDialogFirstTime();
        }

        return v;
    }

    @OnClick(R.id.web_openin)
    public void openIn() {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // Same resolve-then-start rule as downloads: with no handler app the tap does nothing.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @OnClick(R.id.web_back_btn)
    public void close() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is nulled after one unbind, so a repeated onDestroyView does not reach the
        // binding's second-call exception.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The random dialog is stopped on every stop, with or without an attachment.
        iTrainApplication.getInstance().stopRandDialog();
        if (attachment != null && !iTrainApplication.getInstance().courseCompleted) {
            // The work input holds the attachment id and the value of getItemSec at stop time; for
            // example, attachment 12 with getItemSec 90 gives id=12, sec=90.
            Data data = new Data.Builder()
                    .putInt("id", attachment.id)
                    .putInt("sec", iTrainApplication.getInstance().getItemSec())
                    .build();
            WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(PutAttachmentDurationWork.class)
                    .setInputData(data).build());
        }
    }
}
