/*
 * Feeds an expandable list with categories as groups and their abstracts as children, both read by
 * position from one held list of AbstractsOfCategory. Group rows show the category name beside a
 * marker coloured from the category's colour string. Child rows show the abstract's name and, when
 * it has authors, its first author. Both row kinds inflate a layout only when no recycled view is
 * given and keep the looked-up views in a holder stored as the view's tag.
 */
package us.elrotro.conferenceapp2.module.abstracts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;
import java.util.Locale;

import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.module.abstracts.model.Abstract;
import us.elrotro.conferenceapp2.module.abstracts.model.AbstractsOfCategory;
import us.elrotro.conferenceapp2.module.abstracts.model.Author;
import us.elrotro.conferenceapp2.module.abstracts.model.Category;
import us.elrotro.conferenceappdemo.R;

public class AbstractsExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference from the constructor; setAbstracts empties and refills this same list
     * object instead of replacing it.
     */
    private List<AbstractsOfCategory> mAbstracts;
    private LayoutInflater mInflater;
    private Context mContext;

    public AbstractsExpandableListAdapter(Context context, List<AbstractsOfCategory> abstracts) {
        mInflater = LayoutInflater.from(context);
        mAbstracts = abstracts;
        mContext = context;
    }

    /**
     * The list view queries counts and rows again only after notifyDataSetChanged, so without that
     * call it would keep drawing the old rows.
     */
    public void setAbstracts(List<AbstractsOfCategory> abstracts) {
        mAbstracts.clear();
        mAbstracts.addAll(abstracts);

        notifyDataSetChanged();
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getGroupCount() {
        return mAbstracts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mAbstracts.get(groupPosition).getAbstracts().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mAbstracts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mAbstracts.get(groupPosition).getAbstracts().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Category category = mAbstracts.get(groupPosition).getCategory();
        GroupViewHolder holder;
        // A null convertView means no recycled row exists, so the layout is inflated and its views
        // cached once; otherwise the cached holder is reused and only text and colour are reset.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.abstracts_list_group_row, parent, false);
            holder = new GroupViewHolder();
            holder.name = (CustomTextView) convertView.findViewById(R.id.name);
            holder.groupColor = convertView.findViewById(R.id.colorMarker);
            holder.name.setFont(10);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.name.setText(category.getName());
        // Color.parseColor throws IllegalArgumentException on strings it cannot parse, so each
        // category colour must be a form such as "#RRGGBB".
        holder.groupColor.setBackgroundColor(Color.parseColor(category.getColor()));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Abstract abstractItem = mAbstracts.get(groupPosition).getAbstracts().get(childPosition);
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.abstracts_list_child_row, parent, false);
            holder = new ChildViewHolder();
            holder.title = (CustomTextView) convertView.findViewById(com.bumptech.glide.R.id.title);
            holder.author = (CustomTextView) convertView.findViewById(R.id.author);
            holder.title.setFont(12);
            holder.author.setFont(2);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.title.setText(abstractItem.getName());

        // Only the first author is shown; with authors [A, B] the row reads the label string, a
        // colon and A's full name. VISIBLE is set again here because a recycled row may have been
        // set GONE.
        if (abstractItem.getAuthors().size() > 0) {
            Author mainAuthor = abstractItem.getAuthors().get(0);
            holder.author.setVisibility(View.VISIBLE);
            holder.author.setText(String.format(Locale.getDefault(), "%s: %s", mContext.getString(R.string.abstracts_presenting_author), mainAuthor.getFullName()));
        } else {
            holder.author.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches one group row's views so findViewById runs only when that row is first inflated.
     */
    public static class GroupViewHolder {
        CustomTextView name;
        View groupColor;
    }

    public static class ChildViewHolder {
        CustomTextView title;
        CustomTextView author;
    }
}
