/*
 * Supplies the rows of the side menu, reading them live from the MenuManager singleton on each
 * call instead of keeping a copy. Colours come from the ConfigModel for the app, with fixed
 * fallbacks when none is found, and refreshConfig reloads them. The selected row is painted solid,
 * while every other row gets drawables that change when pressed. Two counters, one for news and
 * one for inbox, each belong to a module id set through the counter methods; getView draws a badge
 * on the row whose module id matches, and every setter redraws the list.
 */
package us.elrotro.conferenceapp2.module.menu;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.TextView;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectViewStateListDrawable;
import us.elrotro.conferenceappdemo.R;

public class MenuAdapter extends BaseAdapter {

    /**
     * badgeView is a stub that can be inflated only once; after that, badge holds the inflated
     * layout, the stub reference is set to null, and notification is the text view inside badge.
     */
    private static class ViewHolder {
        TextView name;
        View badge;
        ViewStub badgeView;
        TextView notification;
    }

    /**
     * Shown instead of the number once a counter goes above 99.
     */
    private static final String MAX_BADGE_VALUE = "99+";

    private LayoutInflater mInflater;
    private ConfigModel conf;

    /**
     * Count for the news badge; a value of zero or less hides it.
     */
    private int counter;
    /**
     * Count for the inbox badge; a value of zero or less hides it.
     */
    private int inboxCounter;

    /**
     * Both ids stay null until a counter setter runs, and comparing a row's module id with null is
     * false, so no badge is drawn before then.
     */
    private String newsModuleId;
    private String inboxModuleId;

    // Theme
    private int textColor;
    private int selectTextColor;
    /**
     * Used as the selected row's background, the pressed background of other rows and the badge
     * fill in the selected state.
     */
    private int selectColor;
    /**
     * Used only as the badge fill in the default, unpressed state.
     */
    private int masterColor;

    /**
     * The four colours are parsed once here; with no ConfigModel for the app, fixed hex fallbacks
     * are used, and Color.parseColor throws if a configured string is not a colour.
     */
    public MenuAdapter() {
        mInflater = LayoutInflater.from(MainFragmentActivity.getContext());
        conf = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));

        textColor = Color.parseColor(conf != null ? conf.getTextColor() : "#000000");
        selectTextColor = Color.parseColor(conf != null ? conf.getSelectTextColor() : "#FFFFFF");
        selectColor = Color.parseColor(conf != null ? conf.getSelectColor() : "#119dda");
        masterColor = Color.parseColor(conf != null ? conf.getMasterColor() : "#FFFFFF");
    }

    @Override
    public int getCount() {
        // Read live on every call, so any change to the menu rows needs notifyDataSetChanged to
        // show up.
        return MenuManager.getInstance().getMenuRows().size();
    }

    @Override
    public Object getItem(int position) {
        return MenuManager.getInstance().getMenuRows().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MenuManager mManager = MenuManager.getInstance();

        MenuModel menuRow = mManager.getMenuRows().get(position);
        // Index 0 holds the default icon, index 1 the selected icon
        int[] iconRes = mManager.theme.getMenuIcons().get(menuRow.getIcon());

        ViewHolder holder;

        // A new holder starts with badge and notification null; they are filled in only when a
        // badge is first needed.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.menu_list_row, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.row_title);
            holder.badgeView = (ViewStub) convertView.findViewById(R.id.badge_layout);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // In the selected row, only the selected icon (index 1), tinted with selectTextColor, is
        // shown, and no pressed state is set.
        if (position == mManager.getSelectedMenuRowPosition()) {
            convertView.setBackgroundColor(selectColor);

            if (iconRes != null) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(
                        GraphicsUtils.maskingImageWithoutLayerDrawable(MainFragmentActivity.getContext().getResources(), iconRes[1],
                                selectTextColor), null,
                        null, null);
            }
            else {
                int[] iconDefaultRes = mManager.theme.getMenuDefaultIcon();
                holder.name.setCompoundDrawablesWithIntrinsicBounds(
                        GraphicsUtils.maskingImageWithoutLayerDrawable(MainFragmentActivity.getContext().getResources(), iconDefaultRes[1],
                                selectTextColor), null, null, null);
            }

            // In the selected row only the news badge can appear; an inbox row that is selected
            // hides its badge.
            if (menuRow.getModuleId().equals(newsModuleId)) {
                if (counter > 0) {

                    // The first time, the stub is inflated and then dropped. On later binds the
                    // badge is made visible again, because a recycled row may have hidden it.
                    if (holder.badge == null) {
                        holder.badge = holder.badgeView.inflate();
                        holder.badgeView = null;
                    }
                    else {
                        holder.badge.setVisibility(View.VISIBLE);
                    }

                    if (holder.notification == null) {
                        holder.notification = (TextView) holder.badge.findViewById(R.id.badge);
                    }

                    // The badge in the selected row is filled with selectColor and outlined in
                    // selectTextColor, so it stands out against the selected background.
                    GradientDrawable selectStateShapeGD = new GradientDrawable();
                    selectStateShapeGD.setShape(GradientDrawable.RECTANGLE);
                    selectStateShapeGD.setColor(selectColor);
                    selectStateShapeGD.setStroke((int) MainFragmentActivity.getContext().getResources().getDimension(R.dimen.badge_stroke_width), selectTextColor);
                    selectStateShapeGD.setCornerRadius(MainFragmentActivity.getContext().getResources().getDimension(R.dimen.badge_corner_radius));
                    holder.badge.setBackground(selectStateShapeGD);
                    holder.notification.setTextColor(selectTextColor);

                    // For example, a counter of 7 shows "7", while 100 or more shows "99+".
                    holder.notification.setText(counter > 99 ? MAX_BADGE_VALUE : String.valueOf(counter));
                }
                else {
                    if (holder.badge != null) {
                        holder.badge.setVisibility(View.GONE);
                    }
                }
            }
            else {
                if (holder.badge != null) {
                    holder.badge.setVisibility(View.GONE);
                }
            }

            holder.name.setTextColor(selectTextColor);
        }
        else {

            // The row has no background of its own, and selectColor shows through only through the
            // pressed-effect drawable.
            convertView.setBackground(new PressedEffectViewStateListDrawable(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(selectColor)));

            if (menuRow.getModuleId().equals(newsModuleId)) {
                if (counter > 0) {

                    if (holder.badge == null) {
                        holder.badge = holder.badgeView.inflate();
                        holder.badgeView = null;
                    }
                    else {
                        holder.badge.setVisibility(View.VISIBLE);
                    }

                    if (holder.notification == null) {
                        holder.notification = (TextView) holder.badge.findViewById(R.id.badge);
                    }

                    /** Default State */
                    GradientDrawable defaultStateGD = new GradientDrawable();
                    defaultStateGD.setShape(GradientDrawable.RECTANGLE);
                    defaultStateGD.setColor(masterColor);
                    defaultStateGD.setStroke((int) MainFragmentActivity.getContext().getResources().getDimension(R.dimen.badge_stroke_width), textColor);
                    defaultStateGD.setCornerRadius(MainFragmentActivity.getContext().getResources().getDimension(R.dimen.badge_corner_radius));

                    /** Select State */
                    GradientDrawable selectStateShapeGD = new GradientDrawable();
                    selectStateShapeGD.setShape(GradientDrawable.RECTANGLE);
                    selectStateShapeGD.setColor(selectColor);
                    selectStateShapeGD.setStroke((int) MainFragmentActivity.getContext().getResources().getDimension(R.dimen.badge_stroke_width), selectTextColor);
                    selectStateShapeGD.setCornerRadius(MainFragmentActivity.getContext().getResources().getDimension(R.dimen.badge_corner_radius));

                    /** Set badge drawable */
                    holder.badge.setBackground(new PressedEffectViewStateListDrawable(defaultStateGD, selectStateShapeGD));

                    // ColorStateList uses the first state set that matches, in order, so pressed,
                    // focused or selected text takes selectTextColor, and the empty set at the end
                    // gives textColor to every other state.
                    int[][] states = new int[][] {
                            new int[] { android.R.attr.state_pressed },
                            new int[] { android.R.attr.state_focused },
                            new int[] { android.R.attr.state_selected },
                            new int[] {} };
                    int[] colors = new int[] {
                            selectTextColor,
                            selectTextColor,
                            selectTextColor,
                            textColor };
                    holder.notification.setTextColor(new ColorStateList(states, colors));

                    holder.notification.setText(counter > 99 ? MAX_BADGE_VALUE : String.valueOf(counter));
                }
                else {
                    if (holder.badge != null) {
                        holder.badge.setVisibility(View.GONE);
                    }
                }
            }
            else if (menuRow.getModuleId().equals(inboxModuleId)) {
                if (inboxCounter > 0) {

                    if (holder.badge == null) {
                        holder.badge = holder.badgeView.inflate();
                        holder.badgeView = null;
                    }
                    else {
                        holder.badge.setVisibility(View.VISIBLE);
                    }

                    if (holder.notification == null) {
                        holder.notification = (TextView) holder.badge.findViewById(R.id.badge);
                    }

                    /** Default State */
                    GradientDrawable defaultStateGD = new GradientDrawable();
                    defaultStateGD.setShape(GradientDrawable.RECTANGLE);
                    defaultStateGD.setColor(masterColor);
                    defaultStateGD.setStroke((int) MainFragmentActivity.getContext().getResources().getDimension(R.dimen.badge_stroke_width), textColor);
                    defaultStateGD.setCornerRadius(MainFragmentActivity.getContext().getResources().getDimension(R.dimen.badge_corner_radius));

                    /** Select State */
                    GradientDrawable selectStateShapeGD = new GradientDrawable();
                    selectStateShapeGD.setShape(GradientDrawable.RECTANGLE);
                    selectStateShapeGD.setColor(selectColor);
                    selectStateShapeGD.setStroke((int) MainFragmentActivity.getContext().getResources().getDimension(R.dimen.badge_stroke_width), selectTextColor);
                    selectStateShapeGD.setCornerRadius(MainFragmentActivity.getContext().getResources().getDimension(R.dimen.badge_corner_radius));

                    /** Set badge drawable */
                    holder.badge.setBackground(new PressedEffectViewStateListDrawable(defaultStateGD, selectStateShapeGD));

                    int[][] states = new int[][] {
                            new int[] { android.R.attr.state_pressed },
                            new int[] { android.R.attr.state_focused },
                            new int[] { android.R.attr.state_selected },
                            new int[] {} };
                    int[] colors = new int[] {
                            selectTextColor,
                            selectTextColor,
                            selectTextColor,
                            textColor };
                    holder.notification.setTextColor(new ColorStateList(states, colors));

                    holder.notification.setText(inboxCounter > 99 ? MAX_BADGE_VALUE : String.valueOf(inboxCounter));
                }
                else {
                    if (holder.badge != null) {
                        holder.badge.setVisibility(View.GONE);
                    }
                }
            }
            else {
                // Rows for any other module hide a badge that a recycled view may still carry.
                if (holder.badge != null) {
                    holder.badge.setVisibility(View.GONE);
                }
            }

            // Index 0, tinted with textColor, is the normal icon, and index 1, tinted with
            // selectTextColor, is the pressed icon.
            if (iconRes != null) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(
                        new PressedEffectViewStateListDrawable(
                                GraphicsUtils.maskingImageWithoutLayerDrawable(MainFragmentActivity.getContext().getResources(),
                                        iconRes[0], textColor),
                                GraphicsUtils.maskingImageWithoutLayerDrawable(MainFragmentActivity.getContext().getResources(),
                                        iconRes[1], selectTextColor)), null, null, null);
            }
            else {
                // The theme's default pair is used in the same index order when the row has no
                // icon of its own.
                int[] iconDefaultRes = mManager.theme.getMenuDefaultIcon();
                holder.name.setCompoundDrawablesWithIntrinsicBounds(
                        new PressedEffectViewStateListDrawable(
                                GraphicsUtils.maskingImageWithoutLayerDrawable(MainFragmentActivity.getContext().getResources(),
                                        iconDefaultRes[0], textColor),
                                GraphicsUtils.maskingImageWithoutLayerDrawable(MainFragmentActivity.getContext().getResources(),
                                        iconDefaultRes[1], selectTextColor)), null, null, null);
            }

            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_pressed },
                    new int[] { android.R.attr.state_focused },
                    new int[] { android.R.attr.state_selected },
                    new int[] {} };
            int[] colors = new int[] {
                    selectTextColor,
                    selectTextColor,
                    selectTextColor,
                    textColor };
            holder.name.setTextColor(new ColorStateList(states, colors));
        }

        // The label is set last on every path, so recycled rows never keep an old title.
        holder.name.setText(menuRow.getLabel());

        return convertView;
    }

    /**
     * Call after the configuration changes: the same fallbacks apply as in the constructor, and
     * the redraw repaints the visible rows in the new colours.
     */
    public void refreshConfig() {
        conf = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));

        textColor = Color.parseColor(conf != null ? conf.getTextColor() : "#000000");
        selectTextColor = Color.parseColor(conf != null ? conf.getSelectTextColor() : "#FFFFFF");
        selectColor = Color.parseColor(conf != null ? conf.getSelectColor() : "#119dda");
        masterColor = Color.parseColor(conf != null ? conf.getMasterColor() : "#FFFFFF");

        notifyDataSetChanged();
    }

    /**
     * Also records which module's row shows the news badge, so a later call with another id moves
     * the badge to that row.
     */
    public void setCounter(int counter, String moduleId) {
        this.counter = counter;
        this.newsModuleId = moduleId;

        notifyDataSetChanged();
    }

    /**
     * Setting the counter to zero hides the news badge on the next redraw.
     */
    public void clearCounter(String moduleId) {
        counter = 0;
        this.newsModuleId = moduleId;

        notifyDataSetChanged();
    }

    public void setInboxCounter(int inboxCounter, String moduleId) {
        this.inboxCounter = inboxCounter;
        this.inboxModuleId = moduleId;

        notifyDataSetChanged();
    }

    /**
     * There is no lower bound, so from 0 the counter becomes -1; the badge stays hidden for any
     * value below 1 because getView checks for greater than zero.
     */
    public void decrementInboxCounter(String moduleId) {
        inboxCounter--;
        this.inboxModuleId = moduleId;

        notifyDataSetChanged();
    }
}
