/*
 * Builds the side-drawer menu: a header holding the conference logo and a profile row, above a
 * list of menu rows supplied by the shared MenuManager singleton. Taps on rows go to
 * MenuManager.launchMenuRow, while taps on the profile row either open the user profile or first
 * run the login module. Colors come from the ConfigModel for the current app id, and they are
 * re-read whenever MenuObserver notifies this fragment. EventBus events update the badge counters
 * on the shared adapter and refresh the profile row. The static returnToMother wipes local data
 * and push subscriptions before moving to MotherActivity.
 */
package us.elrotro.conferenceapp2.module.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.parse.ParsePush;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.customviews.CustomCircularImageView;
import us.elrotro.conferenceapp2.customviews.CustomImageView;
import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.BaseModule;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.ModuleManager;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.module.inbox.InboxCounterChangeEvent;
import us.elrotro.conferenceapp2.module.inbox.InboxCounterDecrementEvent;
import us.elrotro.conferenceapp2.module.login.AuthorisationModule;
import us.elrotro.conferenceapp2.module.login.MainUserProfileFragment;
import us.elrotro.conferenceapp2.module.login.ProfileChangedEvent;
import us.elrotro.conferenceapp2.module.news.NewsCounterChangeEvent;
import us.elrotro.conferenceapp2.module.news.NewsCounterClearEvent;
import us.elrotro.conferenceapp2.mother.MotherActivity;
import us.elrotro.conferenceapp2.network.ServerManager;
import us.elrotro.conferenceapp2.utils.FileUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectViewStateListDrawable;
import us.elrotro.conferenceappdemo.BuildConfig;
import us.elrotro.conferenceappdemo.R;

/**
 * Acts as an Observer of MenuObserver, and its public onEvent methods are the handlers that
 * EventBus finds by name once the fragment is registered.
 */
public class MenuFragment extends BaseNormalFragment implements Observer {
        public final static String TAG = MenuFragment.class.getName();

	/**
	 * The same adapter instance that MenuManager holds, so counter changes made through the
	 * manager show up in this list.
	 */
	public MenuAdapter adapter;
	/**
	 * Copied from the manager's selection when the view is built; -1 there means the profile row
	 * is highlighted instead of a list row.
	 */
	public int lastSelectedItem = 0;
	private ListView listView;
	private CustomImageView logoIv;
	private View profileView;
	private CustomCircularImageView userPhoto;
	private TextView userName;
	private TextView loginInfo;
	private ConfigModel conf;
	private boolean doubleBackToExitPressedOnce = false;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

                // Registration here is paired with removal in onDestroy; without it the singleton
                // observable and the bus would keep delivering to a destroyed fragment.
                MenuObserver.getInstance().addObserver(this);
                EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_fragment_layout, container, false);
		listView = (ListView) view.findViewById(R.id.lista);
		return view;
	}

	@Override
	public void onDestroy() {
                EventBus.getDefault().unregister(this);
                MenuObserver.getInstance().deleteObserver(this);
		super.onDestroy();
	}

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

                // The header is inflated with no parent because the ListView attaches it itself
                // through addHeaderView below.
                View header = LayoutInflater.from(MainFragmentActivity.getActivity()).inflate(R.layout.menu_list_header, null);

                logoIv = (CustomImageView) header.findViewById(R.id.layout_sidebar_logo);
                profileView = header.findViewById(R.id.user_profile);
                userPhoto = (CustomCircularImageView) header.findViewById(R.id.user_photo);
                userName = (TextView) header.findViewById(com.meetingapplication.parisbreast.R.id.user_name);
                loginInfo = (TextView) header.findViewById(R.id.login_info);
                userPhoto.setAccent(false);
                userPhoto.setFillAccent(false);

                // The logo is read from a locally cached file named after the logo URL's hash, so
                // nothing is loaded if that file has not been saved yet.
                conf = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
                if (conf != null && conf.getLogoUrl() != null) {
                        Bitmap logo = FileUtils.getBitmapFromFile(String.valueOf(conf.getLogoUrl().hashCode()), 1, 32);
                        if(logo != null) {
                                logoIv.setImageBitmap(logo);
                        }
                }

                setUpClickableLogo();

                MenuManager menuManager = MenuManager.getInstance();
                adapter = menuManager.getListAdapter();
                // The header is added before setAdapter, since ListView on older platform versions
                // rejects addHeaderView after an adapter is set; passing false makes it
                // unselectable, so list clicks land only on menu rows.
                listView.addHeaderView(header, null, false);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                openMenuItemContent(position);
                        }
                });

                profileView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                showMainUserProfile();
                        }
                });


                updateProfileRow();
                updateBackgroundColor();
                lastSelectedItem = menuManager.getSelectedMenuRowPosition();
    }

	/**
	 * Maps a list position to a menu row and either launches it or, if that row is already
	 * selected, just closes the drawer.
	 */
	private void openMenuItemContent(int position) {
		MenuManager menuManager = MenuManager.getInstance();

		// A selection of -1 means the profile row is highlighted, so its pressed colors are reset
		// before another row takes over.
		if (menuManager.getSelectedMenuRowPosition() == -1) {
			updateProfileLayoutState(false);
		}
		// position includes the list header, menu rows are indexed from 0
		if (menuManager.getSelectedMenuRowPosition() != position - 1) {
			final MenuModel menuRow = menuManager.getMenuRows().get(position - 1);
                        // In the mother build a row whose action contains "logout" asks for
                        // confirmation, and confirming runs returnToMother instead of launching a
                        // module.
                        if(BuildConfig.IS_MOTHER) {
                                if(menuRow.getAction().contains("logout")) {
                                        showExitDialog();
                                }
                                else {
                                        menuManager.launchMenuRow(menuRow);
                                }
                        }
                        else {
                                menuManager.launchMenuRow(menuRow);
                        }
		} else {
                        final MainFragmentActivity delegate = (MainFragmentActivity) getActivity();
                        if (delegate != null) {
                                // The drawer is reached through a static accessor, and it is only
                                // touched while the fragment is still attached to an activity.
                                MainFragmentActivity.getDrawerLayout().closeDrawer(Gravity.START);
                        }
		}
	}

        private void showExitDialog() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.common_double_back_press_to_event));
                builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                returnToMother(getActivity());
                        }
                });
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                //do nothing
                        }
                });
                AlertDialog alert = builder.create();
                alert.show();
        }


	/**
	 * A logged-in user gets the profile at once; any other user first goes through the
	 * authorisation module, and the profile opens only when that module reports that it has
	 * finished.
	 */
	private void showMainUserProfile() {
		if (MainUserModel.getInstance().isLogged()) {
			updateProfileLayoutState(true);
			// Sets the selection to -1 so no list row stays highlighted while the profile is
			// shown, and clears the fragment stack so the profile becomes the only content.
			MenuManager.getInstance().setSelectedMenuRowPosition(-1);
			CustomFragmentManager.getInstance().clearStack();
			showUserProfile();
		} else


		{
			updateProfileLayoutState(false);

			try {
				Map<String, String> moduleSettings = new HashMap<String, String>();
				// These settings mark the login as started from the menu, with row position -1,
				// which matches the profile row.
				moduleSettings.put("is_menu_type", "true");
				moduleSettings.put(MenuManager.MENU_ROW_POSITION, String.valueOf(-1));
				AuthorisationModule mod = new AuthorisationModule(TAG, TAG, moduleSettings);

				mod.prepareModule(new BaseModule.ModuleListener() {

					@Override
					public void onModuleActionFinished() {
						updateProfileLayoutState(true);
						showUserProfile();
					}
				});
				// launch is called after prepareModule, which has already registered the listener
				// that opens the profile afterwards.
				mod.launch();
			} catch (BaseModule.ModuleNotPreparedException e) {
			}
		}
	}

	/**
	 * The logo is clickable only when a module of type "abouts" exists; it then launches that
	 * module with an action id of the form type/id, for example "abouts/5".
	 */
	private void setUpClickableLogo() {
		final ModuleModel aboutModule = ModuleModel.getByType("abouts");
		if (aboutModule != null) {
			logoIv.setClickable(true);
			logoIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, String> moduleSettings = new HashMap<String, String>();
					moduleSettings.put("moduleType", aboutModule.getId());
					moduleSettings.put("action_id", aboutModule.getType() + "/" + aboutModule.getId());
					ModuleManager.getInstance().launchExternalyModuleAndFindSelection(moduleSettings);
				}
			});
		} else {
			logoIv.setClickable(false);
		}
	}

	/**
	 * Pushes a MainUserProfileFragment onto the back stack, passing this fragment's module id and
	 * a flag saying the profile was opened from the menu.
	 */
	private void showUserProfile() {
		MainUserProfileFragment profileFragment = new MainUserProfileFragment();
		Bundle b = new Bundle();
		b.putString("moduleId", mModuleId);
		b.putBoolean("is_from_menu", true);
		profileFragment.setArguments(b);
		CustomFragmentManager.getInstance().replaceAndAddToBackStack(profileFragment, MainUserProfileFragment.TAG, MainUserProfileFragment.TAG);
	}

	@SuppressWarnings("deprecation")
	private void updateBackgroundColor() {
		conf = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
		if (conf == null || listView == null) {
			return;
		}
		if (conf.getMasterColor() != null && !conf.getMasterColor().equals("")) {
			listView.setBackgroundColor(Color.parseColor(conf.getMasterColor()));
		}

		if (conf.getTextColor() != null && !conf.getTextColor().equals("")) {
			// Replacing "#" with "#32" adds an alpha byte, so "#FF0000" becomes "#32FF0000", the
			// same color at alpha 0x32 (50 of 255), giving a faint divider.
			listView.setDivider(new ColorDrawable(Color.parseColor(conf.getTextColor().replace("#", "#32"))));
			listView.setDividerHeight(1);
		}

		if (conf.getLogoUrl() != null) {
			Bitmap logo = FileUtils.getBitmapFromFile(String.valueOf(conf.getLogoUrl().hashCode()), 1, 32);
			if (logo != null) {
				logoIv.setImageBitmap(logo);
			}
		}
	}

        @SuppressWarnings("unused")
        public void onEvent(NewsCounterChangeEvent event){
                MenuManager.getInstance().getListAdapter().setCounter(event.getCounter(), event.getModuleId());
        }

        @SuppressWarnings("unused")
        public void onEvent(NewsCounterClearEvent event){
                MenuManager.getInstance().getListAdapter().clearCounter(event.getModuleId());
        }

        @SuppressWarnings("unused")
        public void onEvent(InboxCounterChangeEvent event){
                MenuManager.getInstance().getListAdapter().setInboxCounter(event.getCounter(), event.getModuleId());
        }

        @SuppressWarnings("unused")
        public void onEvent(InboxCounterDecrementEvent event){
                MenuManager.getInstance().getListAdapter().decrementInboxCounter(event.getModuleId());
        }

        /**
         * A profile change always shows the profile row again before it is refreshed, because
         * updateProfileRow may have hidden it earlier.
         */
        @SuppressWarnings("unused")
        public void onEvent(ProfileChangedEvent event){
                profileView.setVisibility(View.VISIBLE);
                updateProfileRow();
        }

	/**
	 * true paints the profile row in the fixed selected colors; false restores the state-dependent
	 * text colors and the pressed-effect background.
	 */
	private void updateProfileLayoutState(boolean isPressed) {
		conf = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
		if (conf == null || profileView == null) {
			return;
		}
		int bottom = profileView.getPaddingBottom();
		int top = profileView.getPaddingTop();
		int right = profileView.getPaddingRight();
		int left = profileView.getPaddingLeft();
		profileView.setPadding(left, top, right, bottom);
		if (isPressed) {
			userName.setTextColor(Color.parseColor(conf.getSelectTextColor()));
			loginInfo.setTextColor(Color.parseColor(conf.getSelectTextColor()));
			profileView.setBackgroundColor(Color.parseColor(conf.getSelectColor()));
		} else {
			setUserNameLabelStyle();
			setLoginInfoLabelStyle();
			updateProfilViewBackground();
		}
	}

	/**
	 * Picks one of three states: a logged-in user's details, a "log in" prompt when the configured
	 * login type is anything other than "none", or a hidden row.
	 */
	private void updateProfileRow() {
		conf = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
		if (conf == null || profileView == null) {
			return;
		}
		profileView.setVisibility(View.VISIBLE);
		if (MainUserModel.getInstance().isLogged()) {
			updateProfile();
		} else if (conf != null && !conf.getLoginType().equals("none")) {
			// *User is not logged in, but enables "anonymous view" feature.
			loginInfo.setVisibility(View.GONE);
			// The layout params are edited in place and then set again so the new margin takes
			// effect.
			RelativeLayout.LayoutParams userNameLP = (RelativeLayout.LayoutParams) userName.getLayoutParams();

			//setting top margin to nonzero, because we are removing loginInfo;
			userNameLP.topMargin = (int) getResources().getDimension(R.dimen.main_side_margin);
			userName.setLayoutParams(userNameLP);

			userName.setText(R.string.auth_menu_profile_log_in_to_use_features_label);
			if (conf != null) {
				setUserNameLabelStyle();
				userPhoto.setBorderColor(Color.parseColor(conf.getTextColor()));
				userPhoto.setSpacingWidth(0);
				// The default avatar is tinted gray for the logged-out prompt, while updateProfile
				// tints it with the user's own color.
				userPhoto.setImageBitmap(GraphicsUtils.backgroundColorImage(getResources(), R.drawable.networking_awatar_domyslny_d,
						getResources().getColor(R.color.gray_color)));
				updateProfilViewBackground();
			}
		} else {
			// *anonymous view disabled => hide profile row
			profileView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the logged-in user: first a placeholder avatar tinted with the user's color, which the
	 * thumbnail replaces if it has a non-empty URL.
	 */
	private void updateProfile() {
		conf = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
		if (conf != null) {
			loginInfo.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userName.getLayoutParams();

			//setting top margin back to zero
			params.topMargin = 0;
			userName.setLayoutParams(params);

			userName.setText(MainUserModel.getInstance().getName());
			setUserNameLabelStyle();
			setLoginInfoLabelStyle();
			userPhoto.setBorderColor(Color.parseColor(conf.getTextColor()));
			userPhoto.setSpacingWidth(0);
			userPhoto.setImageBitmap(GraphicsUtils.backgroundColorImage(getResources(), R.drawable.networking_awatar_domyslny_d,
					Color.parseColor(MainUserModel.getInstance().getColor())));
			updateProfilViewBackground();

			if (MainUserModel.getInstance().getPhotoThumbUrl() != null && !MainUserModel.getInstance().getPhotoThumbUrl().equals("")) {
				// The image is loaded asynchronously by the base fragment's image loader and
				// options, so the placeholder set above stays visible until it arrives.
				imageLoader.displayImage(MainUserModel.getInstance().getPhotoThumbUrl(), userPhoto, options, new AnimateImageDisplayListener(
						false));
			}
		}
	}

	/**
	 * ColorStateList picks the first state set that matches, so pressed, focused and selected take
	 * the select text color and the empty set, placed last, serves as the default text color;
	 * moving the empty set earlier would hide the other entries.
	 */
	private void setUserNameLabelStyle() {
		userName.setTextColor(new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_focused },
				new int[] { android.R.attr.state_selected }, new int[] { /*
																		 * default
																		 * style
																		 */

				} }, new int[] { Color.parseColor(conf.getSelectTextColor()), Color.parseColor(conf.getSelectTextColor()),
				Color.parseColor(conf.getSelectTextColor()), Color.parseColor(conf.getTextColor()) }));
	}

	/**
	 * Same state-to-color mapping as setUserNameLabelStyle, applied to the login info label.
	 */
	private void setLoginInfoLabelStyle() {
		loginInfo.setTextColor(new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_focused },
				new int[] { android.R.attr.state_selected }, new int[] { /*
																		 * default
																		 * style
																		 */

				} }, new int[] { Color.parseColor(conf.getSelectTextColor()), Color.parseColor(conf.getSelectTextColor()),
				Color.parseColor(conf.getSelectTextColor()), Color.parseColor(conf.getTextColor()) }));
	}

	@SuppressWarnings("deprecation")
	private void updateProfilViewBackground() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			profileView.setBackground(new PressedEffectViewStateListDrawable( //
					new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(Color.parseColor(conf.getSelectColor()))));
		}
		else {
			profileView.setBackgroundDrawable(new PressedEffectViewStateListDrawable( //
					new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(Color.parseColor(conf.getSelectColor()))));
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof MenuObserver) {
			updateBackgroundColor();
			updateProfileRow();
			MenuManager.getInstance().getListAdapter().refreshConfig();
		}
	}

	/**
	 * A null bitmap is ignored; otherwise the logo is replaced and clickability is checked again
	 * in case the about module now exists.
	 */
	public void setConferenceImage(Bitmap bitmap) {
		if (bitmap != null) {
			logoIv.setImageBitmap(bitmap);
			setUpClickableLogo();
		}
	}

        /**
         * Logs out to the mother app by clearing the database, the default, user and download
         * preferences, the item counter and the fragment stack, then starts MotherActivity and
         * finishes the current activity.
         */
        public static void returnToMother(Activity currentActivity) {
                Database.getInstance().clearDatabase();
                PreferenceManager.getDefaultSharedPreferences(currentActivity).edit().clear().apply();
                ServerManager.getInstance().getUserSharedPreferences().edit().clear().apply();
                ServerManager.getInstance().getDownloadsSharedPreferences().edit().clear().apply();

                JSONParser.setItemCounter(0);
                CustomFragmentManager.getInstance().clearStack();

                if (currentActivity.getApplicationContext().getResources().getBoolean(R.bool.enableParse)) {
                        // With APP_ID 12 and user id 7 this removes the "user-12-7" topic; the
                        // Firebase call below uses the "/topics/" prefix on the same name.
                        ParsePush.unsubscribeInBackground("user-" + Constant.APP_ID + "-" + MainUserModel.getInstance().getId());
                }

                // The user's id is read here, after the database and preferences have already been
                // cleared, so the per-user topic depends on what MainUserModel still holds in
                // memory.
                if (MainUserModel.getInstance().getId() != null && currentActivity.getApplicationContext().getResources().getBoolean(R.bool.enableFirebase)) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/user-" + Constant.APP_ID + "-" + MainUserModel.getInstance().getId());
                }

                // The per-app topics ("app-" plus the app id) are removed only for a non-zero app
                // id, and only for the push services enabled in resources.
                if (Constant.APP_ID != 0) {
                        if (currentActivity.getApplicationContext().getResources().getBoolean(R.bool.enableParse)) {
                                ParsePush.unsubscribeInBackground("app-" + Constant.APP_ID);
                        }
                        if (currentActivity.getApplicationContext().getResources().getBoolean(R.bool.enableFirebase)) {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/app-" + Constant.APP_ID);
                        }
                }

                final Intent intent = new Intent(currentActivity, MotherActivity.class);
                currentActivity.startActivity(intent);
                currentActivity.finish();

        }

}
