/*
 * Shows the shoutbox filter panel: a list of recently active users under a header that holds a
 * button opening the full users list and a radio group of the module's channels. onCreate reads
 * the module id, loads channels and active users, and subscribes to ConfigurationManager and the
 * EventBus. onCreateView inflates the header, and onActivityCreated attaches it, sets the adapter
 * and builds the channel buttons. Picking a channel posts a sticky ChannelChangeEvent, while
 * incoming events refresh the user list or mark channels with new messages. onDestroy drops both
 * subscriptions.
 */
package us.elrotro.conferenceapp2.module.networking.shoutbox;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.customviews.CustomRadioButton;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.networking.ChannelChangeEvent;
import us.elrotro.conferenceapp2.module.networking.NewChannelMessageEvent;
import us.elrotro.conferenceapp2.module.networking.OnlineUsersChangeEvent;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.module.networking.UserProfileFragment;
import us.elrotro.conferenceapp2.module.networking.UsersListFragment;
import us.elrotro.conferenceapp2.module.news.NewsFilterFragment;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.state_lists.CheckedEffectStateListDrawable;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectViewStateListDrawable;
import us.elrotro.conferenceappdemo.R;

public class ShoutboxFilterFragment extends Fragment implements Observer {

    public static final String TAG = NewsFilterFragment.class.getName();

    /**
     * Read from the "moduleId" argument and stays null when no arguments were set; it selects the
     * channels and is forwarded to the users-list and profile fragments.
     */
    private String moduleId;

    /**
     * The same list is handed to the adapter; it is replaced, not modified, when online users
     * change.
     */
    private List<UserModel> recentlyActiveUsers;

    private List<ShoutboxChannelModel> channels;

    private ListView listView;

    private View listViewHeader;

    private ShoutboxFilterUserListAdapter listAdapter;

    private CustomTextView recentlyActiveUsersLabel;
    private View recentlyActiveUsersDivider;

    private Button userListBtn;

    private RadioGroup channelsRGroup;
    private LinearLayout channelsLayout;
    /**
     * Maps channel id to its radio button, so a checked button can be turned back into a channel
     * id and a message event can find its channel; a rebuild overwrites entries by id.
     */
    private HashMap<String, CustomRadioButton> channelRadioButtons = new HashMap<>();

    private CustomTextView channelLabel;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Thumbnails are cached in memory and on disk, fade in over 250 ms, are decoded as RGB_565
     * (two bytes per pixel) and scaled exactly, and the view is reset before each load.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(250, true, false, false)).bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY).build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy; until then configuration changes reach
        // update().
        ConfigurationManager.getInstance().addObserver(this);
        Bundle args = getArguments();
        if (args != null) {
            moduleId = args.getString("moduleId");
        }
        // Loaded here, before any views exist, because addChannels in onActivityCreated reads this
        // list.
        channels = ShoutboxChannelModel.getByModuleId(moduleId);
        recentlyActiveUsers = UserModel.getActiveUsers();
        // Registration lets the public onEvent methods receive events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.shoutbox_filter_fragment_layout, container, false);
        listView = (ListView) root.findViewById(R.id.list);
        // Inflated without a parent because ListView adds it as a header later; its child views
        // are looked up now so onActivityCreated can style them.
        listViewHeader = inflater.inflate(R.layout.shoutbox_filter_list_header_layout, null);
        userListBtn = (Button) listViewHeader.findViewById(R.id.user_list);
        channelsLayout = (LinearLayout) listViewHeader.findViewById(R.id.channel_layout);
        recentlyActiveUsersLabel = (CustomTextView) listViewHeader.findViewById(R.id.recently_active_users_label);
        recentlyActiveUsersDivider = listViewHeader.findViewById(R.id.recently_active_users_divider);
        channelLabel = (CustomTextView) listViewHeader.findViewById(R.id.channel_label);
        channelLabel.setFont(10);
        recentlyActiveUsersLabel.setFont(10);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header is added before setAdapter, an order older platform ListViews require.
        listView.addHeaderView(listViewHeader);
        listAdapter = new ShoutboxFilterUserListAdapter(getActivity(), recentlyActiveUsers, imageLoader, options);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // position 0 is the list header
                UserModel user = position > 0 ? listAdapter.getItem(position - 1) : null;
                // The header row yields null and opens nothing; for example position 3 maps to
                // adapter item 2.
                if (user != null) {
                    showUserProfile(user);
                }
            }
        });

        // Normal state is a rounded rectangle filled with the main colour and stroked white; the
        // pressed state below inverts the two, and the text colours mirror this.
        GradientDrawable userListNormalState = new GradientDrawable();
        userListNormalState.setShape(GradientDrawable.RECTANGLE);
        userListNormalState.setColor(getResources().getColor(R.color.main_items_color));
        userListNormalState.setStroke((int) getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
        userListNormalState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable userListPressedState = new GradientDrawable();
        userListPressedState.setShape(GradientDrawable.RECTANGLE);
        userListPressedState.setColor(Color.WHITE);
        userListPressedState.setStroke((int) getResources().getDimension(R.dimen.main_rounded_button_stroke_width), getResources().getColor(R.color.main_items_color));
        userListPressedState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        // ColorStateList takes the first matching state set, so the empty set acting as the
        // default (white) must stay last.
        userListBtn.setTextColor(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        }, new int[]{
                getResources().getColor(R.color.main_items_color),
                getResources().getColor(R.color.main_items_color),
                getResources().getColor(R.color.main_items_color),
                Color.WHITE

        }));
        // setBackground exists from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            userListBtn.setBackground(new PressedEffectViewStateListDrawable(userListNormalState, userListPressedState));
        } else {
            userListBtn.setBackgroundDrawable(new PressedEffectViewStateListDrawable(userListNormalState, userListPressedState));
        }
        userListBtn.setText(getActivity().getString(R.string.networking_shoutbox_filters_see_users_label));
        userListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(), "Networking - Shoutbox - User List Click", null);
                showUsersList();
            }
        });

        // The label and divider are hidden based only on the list loaded in onCreate.
        if (recentlyActiveUsers.size() == 0) {
            recentlyActiveUsersDivider.setVisibility(View.GONE);
            recentlyActiveUsersLabel.setVisibility(View.GONE);
        }


        addChannels();
    }

    /**
     * Passes the module id and pushes the users list onto the back stack, so Back returns here.
     */
    private void showUsersList() {
        UsersListFragment mFrag = new UsersListFragment();
        Bundle args = new Bundle();
        args.putString("moduleId", moduleId);
        mFrag.setArguments(args);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, UsersListFragment.TAG, UsersListFragment.TAG);
    }

    /**
     * Opens the profile of the tapped user, identified by "user_id", on the back stack.
     */
    private void showUserProfile(UserModel user) {
        UserProfileFragment mFrag = new UserProfileFragment();
        Bundle args = new Bundle();
        args.putString("moduleId", moduleId);
        args.putString("user_id", user.getId());
        mFrag.setArguments(args);
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(mFrag, UserProfileFragment.TAG, UserProfileFragment.TAG);
    }


    /**
     * Builds a new RadioGroup on each call, adding per channel a radio button followed by a
     * 1-pixel divider, so n channels give 2n children. update() calls this again after clearing
     * channelsLayout.
     */
    private void addChannels() {
        channelsRGroup = new RadioGroup(getActivity());
        RadioGroup.LayoutParams daysRGParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < channels.size(); i++) {
            final ShoutboxChannelModel channel = channels.get(i);
            CustomRadioButton radioButton = new CustomRadioButton(getActivity());
            radioButton.setLayoutParams(daysRGParams);
            radioButton.setText(channel.getName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                radioButton.setPadding((int) getResources().getDimension(R.dimen.main_side_margin), 0, 0, 0);
            } else {
                radioButton.setPadding((int) getResources().getDimension(R.dimen.custom_checkbutton_size_and_margin), 0, 0, 0);
            }
            // Checked buttons show the azure-tinted radio image and unchecked ones the main-colour
            // unselected image, both cut by the same mask.
            radioButton.setButtonDrawable(new CheckedEffectStateListDrawable(
                    GraphicsUtils.maskingImageDrawable(getResources(), R.drawable.checkbox_radio_big, R.drawable.checkbox_mask_big, getResources().getColor(R.color.azure))
                    , GraphicsUtils.maskingImageDrawable(getResources(), R.drawable.checkbox_unselected_big, R.drawable.checkbox_mask_big, getResources().getColor(R.color.main_items_color))));
            View view = new View(getActivity());
            RadioGroup.LayoutParams parms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 1);
            parms.setMargins(0, (int) getResources().getDimension(R.dimen.main_side_margin), 0, (int) getResources().getDimension(R.dimen.main_side_margin));
            view.setLayoutParams(parms);
            view.setBackgroundColor(getResources().getColor(R.color.divider_color));
            // The button is added to the group before setChecked below, so the group keeps only
            // one default checked; with two defaults the later one wins.
            channelsRGroup.addView(radioButton);
            channelsRGroup.addView(view);

            channelRadioButtons.put(channel.getId(), radioButton);


            // The listener is attached only after this loop, so checking the default channel here
            // posts no ChannelChangeEvent.
            if (channel.isDefault()) {
                radioButton.setChecked(true);
            }
        }

        LinearLayout.LayoutParams cpar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        channelsRGroup.setLayoutParams(cpar);
        channelsRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Lookup by checkedId works because RadioGroup gives an id to each added radio
                // button that has none.
                CustomRadioButton rButton = (CustomRadioButton) group.findViewById(checkedId);

                // Scans the map to recover the channel id of the checked button.
                for (Map.Entry<String, CustomRadioButton> button : channelRadioButtons.entrySet()) {
                    if (button.getValue().equals(rButton)) {
                        // Passing false clears the new-message marking set in
                        // onEvent(NewChannelMessageEvent), and the sticky post keeps the last
                        // choice for subscribers that register later.
                        rButton.setFont(getActivity(), false);
                        EventBus.getDefault().postSticky(new ChannelChangeEvent(button.getKey()));
                    }
                }


            }
        });
        channelsLayout.addView(channelsRGroup);
    }


    /**
     * Reloads active users and swaps the adapter's list; the header label and divider are left as
     * set in onActivityCreated.
     */
    public void onEvent(OnlineUsersChangeEvent event) {
        recentlyActiveUsers = UserModel.getActiveUsers();
        listAdapter.updateUsers(recentlyActiveUsers);
    }

    public void onEvent(NewChannelMessageEvent event) {
        // Null when the event's channel has no button in this panel, so it is ignored.
        CustomRadioButton crb = channelRadioButtons.get(event.getChannelId());
        // Only unchecked channels are marked; the channel being viewed stays as is.
        if (crb != null && !crb.isChecked()) {
            crb.setFont(getActivity(), true);
        }
    }

    /**
     * When the module is gone a deleted-content dialog is shown; otherwise the channel group is
     * rebuilt, which re-checks the default channel rather than keeping the user's last choice.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ConfigurationManager) {
            if (ModuleModel.get(moduleId) == null) {
                UIUtils.showContentDeletedDialog();
            } else {
                channels = ShoutboxChannelModel.getByModuleId(moduleId);
                channelsLayout.removeAllViews();
                addChannels();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on each resume so user changes made while the fragment was hidden appear.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();

        }
    }


    @Override
    public void onDestroy() {
        // Both subscriptions are dropped so no events or configuration callbacks reach the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        ConfigurationManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
