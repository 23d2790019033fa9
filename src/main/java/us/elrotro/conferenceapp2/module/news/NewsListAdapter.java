/*
 * Binds a list of NewsModel items to list rows, using a view holder cached in each row's tag so
 * recycled rows skip findViewById. An item's type selects its colour bar and logo from Constant's
 * category maps. A photo, when present, is loaded through Universal Image Loader. When an item has
 * a URL, its share button posts a sticky ShareNewsEvent, which NewsListFragment handles. setNews
 * swaps in a new list and redraws; isEnabled makes rows without a link non-clickable.
 */
package us.elrotro.conferenceapp2.module.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.utils.DateUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.R;

public class NewsListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<NewsModel> news;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public NewsListAdapter(Context context, List<NewsModel> news, ImageLoader imageLoader,
            DisplayImageOptions displayImageOptions) {
        mInflater = (LayoutInflater) LayoutInflater.from(context);
        this.context = context;
        this.news = news;
        this.options = displayImageOptions;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item after setNews changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        final NewsModel n = news.get(position);
        // Inflation and the font setup happen only for a fresh row, since neither depends on the
        // item; a recycled row reuses its holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.news_list_row, parent, false);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.logo);
            holder.text = (CustomTextView) convertView.findViewById(R.id.text);
            holder.date = (CustomTextView) convertView.findViewById(R.id.date);
            holder.name = (CustomTextView) convertView.findViewById(R.id.name);
            holder.bar = (ImageView) convertView.findViewById(R.id.bar);
            holder.shareBtn = (ImageView) convertView.findViewById(R.id.share_button);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.text.setFont(12);
            holder.date.setFont(2);
            holder.text.setFont(2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getDate must hold a decimal long string; Long.parseLong throws NumberFormatException for
        // anything else, including null.
        holder.date.setText(DateUtils.getTimeAgo(context, Long.parseLong(n.getDate())));
        holder.text.setText(n.getText());
        holder.name.setText(n.getTitle());

        // The item's type must be a key in both category maps; a missing key returns null, and
        // unboxing it to int throws NullPointerException.
        holder.bar.setBackgroundColor(context.getResources().getColor(Constant.NEWS_CATEGORIES_COLORS.get(
                n.getType())));
        holder.logo.setBackgroundResource(Constant.NEWS_CATEGORIES_ICONS.get(n.getType()));
        // Clears any background left by the item this recycled row showed before; the photo branch
        // then sets the category colour as a placeholder while the image loads.
        holder.image.setBackground(null);

        // Null and empty photo URLs are treated alike; GONE collapses the image so the row shrinks
        // instead of leaving a blank gap.
        if ((n.getPhotoUrl() != null) && !n.getPhotoUrl().equals("")) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setBackgroundColor(context.getResources().getColor(Constant.NEWS_CATEGORIES_COLORS.get(n.getType())));
            imageLoader.displayImage(n.getPhotoUrl(), holder.image, options, new AnimateImageDisplayListener(false));

        } else {
            holder.image.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so a recycled row's button shares the item now
        // shown (n), not the one the row was first built for.
        if (n.getUrl() != null && !n.getUrl().equals("")) {

            holder.shareBtn.setVisibility(View.VISIBLE);
            holder.shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().postSticky(new ShareNewsEvent(n));
                }
            });

        } else {
            holder.shareBtn.setVisibility(View.GONE);
        }
        holder.name.setText(n.getTitle());

        return convertView;
    }

    public List<NewsModel> getNews() { return news; }

    /**
     * Keeps the caller's list as given and triggers a redraw of the visible rows.
     */
    public void setNews(List<NewsModel> news) {
        this.news = news;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        NewsModel n = news.get(position);
        // A row is clickable only if its type is not "news" and it has a non-empty URL. For
        // example, type "rss" with a URL is enabled, while type "news" with a URL is not. This
        // matches the check in NewsListFragment's item click listener.
        if (n.getType().equals("news") || ((n.getUrl() == null) || n.getUrl().equals(""))) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    private static class ViewHolder {
        ImageView logo;
        CustomTextView date;
        CustomTextView text;
        CustomTextView name;
        ImageView bar;
        ImageView shareBtn;
        ImageView image;
    }
}
