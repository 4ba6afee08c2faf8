/*
 * Shows a registration form from the API host in a WebView, choosing the page by the app's
 * language, and closes by popping the back stack. onCreateView binds the views and enables
 * JavaScript, DOM storage and database storage. It then installs a WebViewClient that checks every
 * request for a finishing URL and loads the page. dismiss is reached either from the back button
 * or from that client once the page requests the finishing URL.
 */
package calvovo.ctf.smartlearning.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.util.LocaleHelper;

public class PRURegisterFrag extends Fragment {
    @BindView(R.id.pruregister_web)
    public WebView web;

    @BindView(R.id.pruregister_root)
    public View root;

    View v;

    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LocaleHelper.onCreate(getContext());

        v = inflater.inflate(R.layout.fragment_pruregister, container, false);
        unbinder = ButterKnife.bind(this, v);

        WebSettings webViewSettings = web.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setDatabaseEnabled(true);
        webViewSettings.setSupportZoom(false);
        webViewSettings.setBuiltInZoomControls(false);
        web.setWebViewClient(new WebViewClient(){
            // closes the page once the registration-done URL is requested
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Matched with contains on the full URL string, so the marker counts anywhere in
                // it, such as inside a query parameter of another request.
                if (request.getUrl().toString().contains("pru-iiqe://trainee.registration.done")) {
                    // This runs on the WebView's own thread, so the back stack is popped on the
                    // main thread, and only while the page is still attached.
                    view.post(() -> {
                        if (isAdded())
                            dismiss();
                    });
                    // The request still goes to the default handling, which returns null so that
                    // the WebView loads it as usual.
                    return super.shouldInterceptRequest(view, request);
                }
                return super.shouldInterceptRequest(view, request);
            }
        });

        // Starts with the zh_hk page; the switch replaces it only for en and cn, and any other
        // language code keeps it.
        String url = APIService.getHost() + "/management_create_temp_form_zh_hk.html";
        String curLang = LocaleHelper.getLanguage(getContext());
        switch (curLang) {
            case "en":
                url = APIService.getHost() + "/management_create_temp_form_en.html";
                break;
            case "zh":
                url = APIService.getHost() + "/management_create_temp_form_zh_hk.html";
                break;
            case "cn":
                url = APIService.getHost() + "/management_create_temp_form_zh_cn.html";
                break;
            default:
                break;
        }
        web.loadUrl(url);

        return v;
    }

    public static PRURegisterFrag newInstance() {
        PRURegisterFrag fragment = new PRURegisterFrag();

        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears web and root and removes the back button's click listener.
        unbinder.unbind();
    }

    /**
     * Pops the last back-stack entry of this fragment's manager; both the back button and the
     * finishing URL lead here.
     */
    @OnClick(R.id.back_btn)
    public void dismiss() {
        getFragmentManager().popBackStack();
    }
}
