/*
 * Feeds a ListView with WebViewCategoryModel items, rendering each as the platform's
 * simple_list_item_1 row. setWebViewCategories swaps the backing list and notifies the view so it
 * redraws.
 */
package us.elrotro.conferenceapp2.module.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter for HTML5 WebView categories: one row with the name of each category
 */
public class WebViewCategoryListAdapter extends BaseAdapter {

    private Context context;
    private List<WebViewCategoryModel> webViewCategories;

    public WebViewCategoryListAdapter(Context context, List<WebViewCategoryModel> webViewCategories) {
        this.context = context;
        this.webViewCategories = webViewCategories;
    }

    @Override
    public int getCount() {
        return webViewCategories.size();
    }

    @Override
    public WebViewCategoryModel getItem(int position) {
        return webViewCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change meaning whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. A recycled row is reused and
        // only its text is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }

    /**
     * Set the categories to show
     * @param webViewCategories The categories
     */
    public void setWebViewCategories(List<WebViewCategoryModel> webViewCategories) {
        // The list is kept by reference, so later changes made to it outside the adapter appear on
        // the next redraw.
        this.webViewCategories = webViewCategories;
        notifyDataSetChanged();
    }
}
