/*
 * Shows one web page, given as a url argument, in a WebView with JavaScript and DOM storage turned
 * on. A swipe down reloads the page, and the spinner stops once a page finishes loading.
 * newInstance stores the url in the arguments and onCreate reads it back. onCreateView then binds
 * the views, wires the page client and the refresh listener, and loads the url if there is one.
 */
package calvovo.ctf.smartlearning.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.util.LocaleHelper;

/**
 * A web page for the management area, with pull to reload. The url travels under "URL", as for
 * WebFrag. Nothing in the app opens it.
 */
public class ManagementWebFrag extends Fragment {

    protected View v;
    protected Unbinder unbinder;
    protected String url;

    @BindView(R.id.web_view)
    WebView web;
    @BindView(R.id.web_swiperefresh)
    SwipeRefreshLayout refresh;

    public static ManagementWebFrag newInstance(String url) {
        ManagementWebFrag f = new ManagementWebFrag();
        Bundle args = new Bundle();
        args.putString("URL", url);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.onCreate(getContext());
        // Without arguments, for example when the fragment is created without newInstance, url
        // stays null and the WebView is left blank.
        url = getArguments() != null ? getArguments().getString("URL") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.management_web_frag_layout, container, false);
        unbinder = ButterKnife.bind(this, v);

        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                super.onPageFinished(view, loadedUrl);
                // refresh is null-checked because the views can be unbound while a page is still
                // loading, and the spinner is stopped only when a swipe started it.
                if (refresh != null && refresh.isRefreshing())
                    refresh.setRefreshing(false);
            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe reloads whatever page the WebView is on now, which may differ from the
                // url it started with.
                web.reload();
            }
        });
        if (url != null)
            web.loadUrl(url);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Clears web and refresh; the page client's null check on refresh keeps a load that
        // finishes after this from touching the cleared field.
        unbinder.unbind();
        super.onDestroyView();
    }
}
