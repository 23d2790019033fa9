/*
 * Shows one page of HTML, or a URL, in an HTML5WebView, using content, category id and a single
 * flag read from its arguments. The content is loaded in onActivityCreated, where PDFs go through
 * an embedded viewer and anything that is not a valid URL is loaded as raw HTML. Every link the
 * page opens is intercepted and sent to an email app, the dialer, another module or an external
 * viewer. As a ConfigurationManager observer, it reloads the content when the configuration
 * changes.
 */
package us.elrotro.conferenceapp2.module.webview;

import android.content.Intent;
import android.net.MailTo;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.ModuleManager;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.menu.MenuModel;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

/**
 * A module which displays information in a HTML5 WebView
 *
 */
public class WebViewFragment extends BaseNormalFragment implements Observer {

    public static final String TAG = WebViewFragment.class.getName();

    /**
     * These keys are filled in by WebViewCategoryListFragment.showWebView.
     */
    public static final String EXTRA_WEBVIEW_CONTENT = "webview_content";
    public static final String EXTRA_IS_SINGLE_WEBVIEW = "single_webview";
    public static final String EXTRA_WEBVIEW_CATEGORY_ID = "webview_category_id";

    /**
     * Created in onCreateView and set to null in onDetach.
     */
    HTML5WebView webView;

    private String content;
    private String categoryId;
    private boolean isSingle = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigurationManager.getInstance().addObserver(this);


        Bundle extras = getArguments();
        if (extras != null) {
            // Defaults to false when the key is missing.
            isSingle = extras.getBoolean(EXTRA_IS_SINGLE_WEBVIEW);
            categoryId = extras.getString(EXTRA_WEBVIEW_CATEGORY_ID);
            content = extras.getString(EXTRA_WEBVIEW_CONTENT);

        }

        if (!isSingle) {
            actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
        }

        // Check if category is present and set the activity title
        WebViewCategoryModel cat = WebViewCategoryModel.get(categoryId);
        // The title is set only when a stored category matches categoryId.
        if (cat != null) {
            actionBarHelper.setTitle(cat.getName());
        }


        setHasOptionsMenu(true);

        // Set Tracker screen name
        MenuModel menu = MenuModel.getByModuleId(mModuleId);
        // The label is empty when no menu entry exists for the module.
        GoogleAnalyticsManager.logScreen(getActivity(), "WebViews - " + (menu != null ? menu.getLabel() : ""));
        GoogleAnalyticsManager.logEvent(getActivity(), "WebViews - WebView", menu != null ? menu.getLabel() : "");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        webView = new HTML5WebView(getActivity());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Shown on every intercepted link and hidden again in onPageFinished.
                actionBarHelper.showActionBarProgress();
                if (NetworkUtils.isNetworkAvailable()) {

                	// When the current page's URL contains a specific invitation path, that page's
                	// URL is handed on instead of the clicked one.
                	if(view.getUrl().contains("sample-gathering.example/welcome/invitation")) {
                		showWebContent(view.getUrl());
                	}
                	else {
                		showWebContent(url);
                	}
                } else {
                    UIUtils.showOkDialogWithText(getString(R.string.webviews_page_not_available));
                }

                // Always returning true means the WebView never loads a link itself; each link
                // goes to showWebContent.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                actionBarHelper.hideActionBarProgress();

                super.onPageFinished(view, url);
            }

        });


        return webView.getLayout();
    }


    /**
     * Handle the URL by launching the matching action
     * @param url The URL
     */
    private void showWebContent(String url) {

        // A link that fails to parse raises ParseException, and the empty catch means nothing
        // opens.
        if (url.startsWith("mailto:")) {
            MailTo mailTo = null;
            try {
                mailTo = MailTo.parse(url);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                i.setType("message/rfc822");
                startActivity(i);
            } catch (ParseException e) {
            }

        } else if (url.startsWith("tel:")) {
            // ACTION_DIAL opens the dialer with the number filled in but places no call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            startActivity(intent);
        } else  if( url.startsWith("ma://")) {
            ModuleManager.getInstance().launchModuleAndFindSelection(url.substring(5));
        }
        else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }

    }

    @Override
    public void onDetach() {
        webView.setVisibility(View.GONE);
        // Passing true also clears the cache files on disk.
        webView.clearCache(true);
        webView = null;
        actionBarHelper.hideActionBarProgress();
        super.onDetach();
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On recreation the saved history is restored instead of reloading content.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else if(null != content) {

            if (URLUtil.isValidUrl(content)) {

                //Supporting PDF
                if(content.toLowerCase().endsWith("pdf")){
                    // A valid URL ending in "pdf", in any case, is appended to an embedded
                    // document viewer address so the WebView can show it.
                    String googleDocs = "http://drive.google.com/viewerng/viewer?embedded=true&url=";
                    webView.loadUrl(googleDocs + content);
                } else {
                    webView.loadUrl(content);
                }

            } else {
                // Content that is not a valid URL is loaded as raw UTF-8 HTML with no base URL.
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        } else {
            UIUtils.showOkDialogWithText(getString(R.string.webviews_page_not_available));
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Handle configuration update
        if (observable instanceof ConfigurationManager) {

            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog();
            } else {

                // This reload uses WebViewModule.isUrl instead of URLUtil and has no PDF branch;
                // it runs on every configuration notification.
                if (content != null && webView != null) {
                    // Load URL or HTML based on the provided content string
                    if (WebViewModule.isUrl(content)) {
                        webView.loadUrl(content);
                    } else {
                        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                    }
                } else {
                    UIUtils.showOkDialogWithText(getString(R.string.webviews_page_not_available));
                }
            }
        }

    }


    @Override
    public void onDestroy() {
        ConfigurationManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
