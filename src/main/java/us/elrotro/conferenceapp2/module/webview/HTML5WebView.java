/*
 * Builds a WebView that places itself in a FrameLayout alongside a hidden second container.
 * Callers add getLayout() to the screen, not the WebView itself. When a page asks for a custom
 * view, the chrome client moves that view into the container and hides the WebView, then swaps
 * them back when the page ends it. customView and customViewCallback are shared by the two
 * callbacks and are non-null exactly while a custom view is shown.
 */
package us.elrotro.conferenceapp2.module.webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A WebView for HTML5 pages (JavaScript, DOM storage) held in its own layout, over which
 * a page's full-screen video is shown.
 */
public class HTML5WebView extends WebView {

    private FrameLayout layout;
    private FrameLayout customViewContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public HTML5WebView(Context context) {
        super(context);

        layout = new FrameLayout(context);
        customViewContainer = new FrameLayout(context);
        customViewContainer.setVisibility(View.GONE);
        // The WebView is added first and the container second, so the container is drawn on top.
        layout.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(customViewContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages are laid out at their declared viewport width and zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second request while one view is shown is refused at once: its callback is
                // told the view is hidden, so only one custom view is ever held.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customViewCallback = callback;
                customViewContainer.addView(view);
                customViewContainer.setVisibility(View.VISIBLE);
                HTML5WebView.this.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                // With no custom view shown there is nothing to undo, so a repeated call does
                // nothing.
                if (customView == null) {
                    return;
                }
                customViewContainer.removeView(customView);
                customViewContainer.setVisibility(View.GONE);
                HTML5WebView.this.setVisibility(View.VISIBLE);
                customView = null;
                // The page is told its custom view is gone only after the layout and state have
                // been restored.
                customViewCallback.onCustomViewHidden();
            }
        });
    }

    /**
     * Get the layout which holds the WebView
     * @return The layout to add to the screen
     */
    public View getLayout() {
        return layout;
    }
}
