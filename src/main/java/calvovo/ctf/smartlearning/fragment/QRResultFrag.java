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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Setter;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.LocaleHelper;

public class QRResultFrag extends Fragment {
    @BindView(R.id.qr_result_web)
    WebView web;
    @BindView(R.id.qr_result_title)
    TextView titleText;
    @BindView(R.id.qr_result_openin_btn)
    ImageButton openin;

    /**
     * Scanned text taken from the "Result" argument in onCreate. onCreateView reads it to choose
     * between loading a URL and rendering HTML.
     */
    protected String result;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    View rootView;

    /**
     * Shows the layout whose position in the list equals value and hides the rest. For example,
     * value 1 makes index 1 VISIBLE and indices 0 and 2 GONE. A null value throws
     * NullPointerException when unboxed for the comparison.
     */
    final Setter<LinearLayout, Integer> TOOGLE_VISIBLE = new Setter<LinearLayout, Integer>() {
        public void set(LinearLayout view, Integer value, int index) {
            if (value == index) view.setVisibility(View.VISIBLE);
            else view.setVisibility(View.GONE);
        }
    };

    /**
     * The fragment must be created this way, because onCreate reads "Result" from getArguments(),
     * which is null when no arguments were set.
     */
    public static QRResultFrag newInstance(String result) {
        QRResultFrag fragment = new QRResultFrag();
        Bundle args = new Bundle();
        args.putString("Result", result);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.onCreate(getContext());
        this.result = getArguments().getString("Result");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.qr_result_layout, container, false);
        // Binding has to happen before the code below, which uses web, titleText and openin.
        unbinder = ButterKnife.bind(this, rootView);
        emptyCheck();
        titleText.setText("");

        if (result.startsWith("http://") || result.startsWith("https://")) {
            web.loadUrl(result);
            openin.setVisibility(View.VISIBLE);
            openin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri webpage = Uri.parse(result);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    // resolveActivity returns null when no installed app handles the intent. In
                    // that case the tap does nothing instead of throwing
                    // ActivityNotFoundException.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            });
        } else {
            openin.setVisibility(View.GONE);
            // Text that is not a link is passed as the page's content rather than as a URL.
            web.loadData(result, "text/html", "UTF-8");
        }

        WebSettings webViewSettings = web.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setDatabaseEnabled(true);
        webViewSettings.setSupportZoom(true);
        webViewSettings.setBuiltInZoomControls(true);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        web.setWebViewClient(new WebViewClient());
        web.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                //hand downloads over to an external app
                Uri webpage = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                // The same null check as for the open-in button, so a download type with no
                // handler app is ignored.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        return rootView;
    }

    @OnClick(R.id.btn_qr_back)
    public void webBack() {
        web.goBack();
    }

    @OnClick(R.id.btn_qr_next)
    public void webNext() {
        web.goForward();
    }

    @OnClick(R.id.btn_qr_stop)
    public void webStop() {
        web.stopLoading();
    }

    @OnClick(R.id.btn_qr_refresh)
    public void webReload() {
        web.reload();
    }

    /**
     * Runs for null or empty text. The dialog's only callback calls close, which pops this
     * fragment off the back stack.
     */
    protected void emptyCheck(){
        if (result == null || result.equals("")) {
            DialogUtil.errorDialog(getContext(), getString(R.string.EmptyResult), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    close();
                }
            });
        }
    }

    /**
     * Reached from the bound back button and from the empty-result dialog. web is null-checked
     * because unbind clears it. Loading about:blank replaces the shown page before popBackStack
     * removes this fragment.
     */
    @OnClick(R.id.qr_result_back_btn)
    public void close(){
        //clear cache
        if (web != null) {
            web.clearHistory();
            web.clearCache(true);
            web.loadUrl("about:blank");
        }
        this.getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls web, titleText and openin and detaches the five click listeners.
        unbinder.unbind();

        //clear cache
        if (web != null) {
            web.clearHistory();
            web.clearCache(true);
            web.loadUrl("about:blank");
        }
    }
}
