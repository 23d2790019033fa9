/*
 * Shows the About Us screen: the event description, contact rows, social icons and logo from an
 * AboutUsModel, plus fixed links, the installed version, a star rating and a feedback box.
 * onCreate loads the model and registers with ConfigurationManager. onCreateView binds the views
 * and wires feedback sending. onActivityCreated then fills the views through generateViews and
 * wires the rating bar. A configuration update reloads the model and calls generateViews again, or
 * shows a deleted-content dialog when the module is gone. Links, email, phone and store actions go
 * through Intents, most with a toast when no app can handle them.
 */
package us.elrotro.conferenceapp2.module.aboutus;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.customviews.CustomStarRatingBar;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.StringUtils;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.listeners.AnimateImageDisplayListener;
import us.elrotro.conferenceappdemo.BuildConfig;
import us.elrotro.conferenceappdemo.R;

/**
 * @description
 * Represents the About us screen of the app
 */
public class AboutUsFragment extends BaseNormalFragment implements Observer {

    /**
     * Fully qualified class name of this fragment.
     */
    public static final String TAG = AboutUsFragment.class.getName();

    private View versionLayout;
    private View universalContactLayout;
    private View contactLayout;
    private View emailLayout;
    private View phoneLayout;

    private View socialLayout;

    private TextView mailTv;
    private TextView phoneTv;
    private TextView websiteTv;
    private ImageView fbSocialIv;
    private ImageView twSocialIv;
    private ImageView lnSocialIv;
    private ImageView gplusSocialIv;
    private ImageView ytSocialIv;
    private ImageView instSocialIv;
    private ImageView logoIv;

    private WebView descriptonWV;

    /**
     * Event data shown on screen, loaded in onCreate and reloaded in update. When it is null,
     * generateViews changes nothing and the inflated layout stays as it is.
     */
    private AboutUsModel about;

    private View websiteLayout;
    private CustomStarRatingBar ratingStars;

    /**
     * Fixed links that open URLs held in string resources. They are separate from the event's own
     * social icons above.
     */
    private ImageView ourFbSocialIv;
    private ImageView ourTwSocialIv;
    private ImageView ourLnSocialIv;
    private ImageView ourGplusSocialIv;

    private TextView ourMailTv;
    private TextView ourWebsiteTv;
    private TextView ourVersionTv;

    /**
     * Kept so onDestroy can cancel a rating request that is still running.
     */
    private RateAppAsyncTask rateTask;

    private LinearLayout meetingAppBranding;

    /**
     * After a failed send the text stays here, so the user can try again without retyping.
     */
    private EditText feedbackEditText;

    public AboutUsFragment() {
        //Default constructor needed for FragmentManager
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // This registration is paired with deleteObserver in onDestroy. Without that, the manager
        // would keep a reference to this fragment and keep calling update after it is gone.
        ConfigurationManager.getInstance().addObserver(this);
        // The model key is the app id turned into a string, so an APP_ID of 7 looks up "7".
        about = AboutUsModel.get(String.valueOf(Constant.APP_ID));

        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        // Logs the opening of the screen to google analytics
        GoogleAnalyticsManager.logScreen(getActivity(), "About Us - About Us");
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.aboutus_fragment_layout, container, false);

        // Event contact rows, social icons and their text views are looked up inside this
        // container, not the root. The container must therefore be found before the lookups below.
        universalContactLayout = view.findViewById(R.id.universal_contact_layout);
        ratingStars = (CustomStarRatingBar) view.findViewById(R.id.ratingstars);
        contactLayout = universalContactLayout.findViewById(R.id.contact_layout);
        emailLayout = universalContactLayout.findViewById(R.id.email_layout);
        phoneLayout = universalContactLayout.findViewById(R.id.phone_layout);
        socialLayout = universalContactLayout.findViewById(R.id.social_layout);
        websiteLayout = universalContactLayout.findViewById(R.id.website_layout);

        fbSocialIv = (ImageView) universalContactLayout.findViewById(R.id.fb_social);
        twSocialIv = (ImageView) universalContactLayout.findViewById(R.id.tw_social);
        lnSocialIv = (ImageView) universalContactLayout.findViewById(R.id.ln_social);
        gplusSocialIv = (ImageView) universalContactLayout.findViewById(R.id.gplus_social);
        ytSocialIv = (ImageView) universalContactLayout.findViewById(R.id.yt_social);
        instSocialIv = (ImageView) universalContactLayout.findViewById(R.id.inst_social);

        descriptonWV = (WebView) view.findViewById(R.id.description);

        mailTv = (TextView) universalContactLayout.findViewById(R.id.mail);
        phoneTv = (TextView) universalContactLayout.findViewById(R.id.phone);
        websiteTv = (TextView) universalContactLayout.findViewById(R.id.website);
        logoIv = (ImageView) view.findViewById(R.id.logo);

        // The fixed "our" views are looked up from the root view, outside the event contact
        // container.
        ourFbSocialIv = (ImageView) view.findViewById(R.id.our_fb_social);
        ourTwSocialIv = (ImageView) view.findViewById(R.id.our_tw_social);
        ourLnSocialIv = (ImageView) view.findViewById(R.id.our_ln_social);
        ourGplusSocialIv = (ImageView) view.findViewById(R.id.our_gplus_social);

        ourMailTv = (TextView) view.findViewById(R.id.our_mail);
        ourWebsiteTv = (TextView) view.findViewById(R.id.our_website);
        ourVersionTv = (TextView) view.findViewById(R.id.our_version);
        versionLayout = view.findViewById(R.id.version_layout);

        meetingAppBranding = (LinearLayout) view.findViewById(R.id.meeting_app_branding);

        feedbackEditText = (EditText) view.findViewById(R.id.feedback_edittext);
        // A blank or whitespace-only entry is ignored, because the check trims the text first. Any
        // other text is posted in the background.
        view.findViewById(R.id.send_feedback_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // check if feedback was entered
                if (!Objects.equals(feedbackEditText.getText().toString().trim(), "")) {
                    // send it via the api
                    int currentConferenceId = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("pref_conf_id", Constant.APP_ID);
                    // The conference id is read from default shared preferences under
                    // pref_conf_id. It falls back to Constant.APP_ID when nothing is stored.
                    String conferenceId = String.valueOf(currentConferenceId);
                    // The task is subclassed inline so the result is handled in onPostExecute, on
                    // the main thread, where the toast and the EditText can be touched. Its
                    // arguments are the conference id, the untrimmed feedback text and mModuleId,
                    // in that order.
                    new SendFeedbackAsyncTask() {
                        @Override protected void onPostExecute(Integer resultCode) {
                            super.onPostExecute(resultCode);
                            // A null result code is mapped to 0, which falls into the default
                            // branch. Only 200 and 201 count as success and clear the field.
                            switch (resultCode == null ? 0 : resultCode) {
                                case HttpURLConnection.HTTP_OK:
                                case HttpURLConnection.HTTP_CREATED:
                                    // clear it out
                                    Toast.makeText(getContext(), "Feedback sent, thank you!", Toast.LENGTH_LONG).show();
                                    feedbackEditText.setText("");
                                    break;
                                default:
                                    // the feedback is kept to be sent again
                                    Toast.makeText(getContext(), StringUtils.getInternetError(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }.execute(conferenceId, feedbackEditText.getText().toString(), mModuleId);
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run after onCreateView has bound the views and after onCreate has loaded about.
        generateViews();

        ratingStars.setStarColor(getResources().getColor(R.color.main_app_color));
        ratingStars.setOnRatingBarChangeListener(new CustomStarRatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(CustomStarRatingBar ratingBar, float rat, boolean fromUser) {
                GoogleAnalyticsManager.logEvent(getActivity(), "About Us - About Us - Vote", null);
                // The float rating is truncated. For example, 3.9 becomes 3 and gets the dialog
                // without the store prompt, so only 4 and 5 open the rate dialog.
                int rating = (int) rat;
                if (rating > 3)
                    showDialogWithRating();
                else
                    showDialogWithoutRating();

                // The dialog opens in every case. The rating is sent only while the fragment is
                // visible and a network is available. Offline, a short toast is shown and the vote
                // is not kept for later.
                if (isFragmentVisible()) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        rateTask = new RateAppAsyncTask(true, true);
                        rateTask.setContext(getActivity());
                        rateTask.setRate(rating);
                        // No listener is passed, so the task's result is not reported back to this
                        // fragment.
                        rateTask.executeTask((AsyncTaskListener) null);
                    }
                    else {
                        Toast.makeText(getActivity(), StringUtils.getInternetError(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // A text color selector built from the app color is used for the fixed email and website
        // links.
        ourMailTv.setTextColor(GraphicsUtils.createTextColorSelector(getResources(),
                getResources().getColor(R.color.meetingapp_color)));

        ourMailTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(), "About Us - About Us - Our Contact Click", "Email");
                // Sends to whatever text the view holds, which here comes from the layout rather
                // than from about.
                sendEmail(ourMailTv.getText().toString());
            }
        });

        ourWebsiteTv.setTextColor(GraphicsUtils.createTextColorSelector(getResources(),
                getResources().getColor(R.color.meetingapp_color)));

        ourWebsiteTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(), "About Us - About Us - Our Contact Click", "Website");
                showPage(ourWebsiteTv.getText().toString());
            }
        });

        setUpOurSocialButtons();

        // The version name is read from the installed package. If the lookup throws
        // NameNotFoundException, the whole version row is hidden instead of being left blank.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            ourVersionTv.setText(pInfo.versionName);
        }
        catch (PackageManager.NameNotFoundException e) {
            versionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the event section from about and hides rows that have no data. Every getter result is
     * compared with an empty string, so each getter must return non-null or this throws.
     */
    private void generateViews() {

        if (about != null) {

            // The HTML is loaded with an explicit UTF-8 mime type and encoding, so non-ASCII
            // description text is decoded as UTF-8.
            if (!about.getAbout().equals(""))
                descriptonWV.loadData(about.getAbout(), "text/html; charset=utf-8", "utf-8");
            else
                descriptonWV.setVisibility(View.GONE);

            // The social row is hidden only when all six URLs are empty. If at least one is set,
            // setUConferencepSocialButtons hides just the empty icons.
            if (about.getTwitterUrl().equals("") && about.getFacebookUrl().equals("") && about.getLinkedinUrl().equals("") && about.getGooglePlusUrl().equals("") && about.getYoutubeUrl().equals("") && about.getInstagramUrl().equals("")) {
                socialLayout.setVisibility(View.GONE);
            }

            // The contact block is hidden only when email, phone and website are all empty. Each
            // of these rows is also hidden on its own below.
            if (about.getEmail().equals("") && about.getPhone().equals("") && about.getWebsite().equals("")) {
                contactLayout.setVisibility(View.GONE);
            }

            if (!about.getEmail().equals("")) {
                mailTv.setTextColor(GraphicsUtils.createTextColorSelector(getResources(),
                        getResources().getColor(R.color.main_app_color)));
                mailTv.setText(about.getEmail());
            }
            else {
                emailLayout.setVisibility(View.GONE);
            }

            if (!about.getPhone().equals("")) {
                phoneTv.setTextColor(GraphicsUtils.createTextColorSelector(getResources(),
                        getResources().getColor(R.color.main_app_color)));
                phoneTv.setText(about.getPhone());
            }
            else {
                phoneLayout.setVisibility(View.GONE);
            }

            if (!about.getWebsite().equals("")) {
                websiteTv.setTextColor(GraphicsUtils.createTextColorSelector(getResources(),
                        getResources().getColor(R.color.main_app_color)));
                websiteTv.setText(about.getWebsite());
            }
            else {
                websiteLayout.setVisibility(View.GONE);
            }

            // With no logo URL, the image view keeps its inflated content. Otherwise the inherited
            // imageLoader and options load the logo with the animated display listener.
            if (!about.getLogoUrl().equals("")) {
                imageLoader.displayImage(about.getLogoUrl(), logoIv, options,
                        new AnimateImageDisplayListener(false));
            }
            // Called only inside the null check on about. It depends on that check because it
            // reads about directly.
            setUConferencepSocialButtons();

            // The click handlers read the text views' current text, which is the value just set
            // from about.
            mailTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GoogleAnalyticsManager.logEvent(getActivity(), "About Us - About Us - Event Contact Click", "Email");
                    sendEmail(mailTv.getText().toString());
                }
            });

            phoneTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GoogleAnalyticsManager.logEvent(getActivity(), "About Us - About Us - Event Contact Click", "Phone");
                    dialNumber(phoneTv.getText().toString());
                }
            });

            websiteTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GoogleAnalyticsManager.logEvent(getActivity(), "About Us - About Us - Event Contact Click", "Website");
                    String website = websiteTv.getText().toString();
                    showPage(website);
                }
            });

            // The branding section is hidden in white-label builds and shown in all others.
            if (BuildConfig.IS_WHITE_LABEL) {
                meetingAppBranding.setVisibility(View.GONE);
            }
            else {
                meetingAppBranding.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Wires each fixed social icon to a URL from string resources. Each click logs an event with
     * the network name before opening the page.
     */
    private void setUpOurSocialButtons() {

        ourFbSocialIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(), "About Us - About Us - Our Social Click", "Facebook");
                showPage(getString(R.string.ma_social_facebook_link));
            }
        });

        ourTwSocialIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(), "About Us - About Us - Our Social Click", "Twitter");
                showPage(getString(R.string.ma_social_twitter_link));
            }
        });

        ourGplusSocialIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(), "About Us - About Us - Our Social Click", "GPlus");
                showPage(getString(R.string.ma_social_gplus_link));
            }
        });

        ourLnSocialIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(), "About Us - About Us - Our Social Click", "LinkedIn");
                showPage(getString(R.string.ma_social_linkedin_link));
            }
        });
    }

    /**
     * Hides each event social icon whose URL is empty, then wires all six. A view set to GONE
     * takes no taps, so showPage is not called here with an empty URL. This method reads about
     * without a null check, so callers must ensure it is set.
     */
    private void setUConferencepSocialButtons() {

        if (about.getFacebookUrl().equals(""))
            fbSocialIv.setVisibility(View.GONE);
        if (about.getTwitterUrl().equals(""))
            twSocialIv.setVisibility(View.GONE);
        if (about.getGooglePlusUrl().equals(""))
            gplusSocialIv.setVisibility(View.GONE);
        if (about.getLinkedinUrl().equals(""))
            lnSocialIv.setVisibility(View.GONE);
        if (about.getYoutubeUrl().equals(""))
            ytSocialIv.setVisibility(View.GONE);
        if (about.getInstagramUrl().equals(""))
            instSocialIv.setVisibility(View.GONE);

        fbSocialIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(), "About Us - About Us - Event Social Click", "Facebook");
                showPage(about.getFacebookUrl());
            }
        });

        twSocialIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(), "About Us - About Us - Event Social Click", "Twitter");
                showPage(about.getTwitterUrl());
            }
        });

        gplusSocialIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(), "About Us - About Us - Event Social Click", "GPlus");
                showPage(about.getGooglePlusUrl());
            }
        });

        lnSocialIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(), "About Us - About Us - Event Social Click", "LinkedIn");
                showPage(about.getLinkedinUrl());
            }
        });

        ytSocialIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(), "About Us - About Us - Event Social Click", "Youtube");
                showPage(about.getYoutubeUrl());
            }
        });

        instSocialIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(), "About Us - About Us - Event Social Click", "Instagram");
                showPage(about.getInstagramUrl());
            }
        });
    }

    /**
     * Dialog for ratings of 3 or lower, with later and send-suggestion buttons. The first listener
     * cancels the dialog and the second starts an email suggestion. The final true is passed
     * through to UIUtils.showCustomDialog.
     */
    protected void showDialogWithoutRating() {
        UIUtils.showCustomDialog(
                getActivity(),
                null,
                getString(R.string.aboutus_dialog_without_rating_msg),
                R.string.aboutus_later_button,
                R.string.aboutus_send_sugestion_button,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                },
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendSuggestion();
                    }
                }, true);
    }

    /**
     * Dialog for ratings of 4 or 5. Its three listeners open the store page, start an email
     * suggestion, or just dismiss. The first two also dismiss the dialog after acting.
     */
    private void showDialogWithRating() {
        UIUtils.showCustomDialog(getActivity(), null, getString(R.string.aboutus_dialog_with_rating_msg),
                R.string.aboutus_rate_button, R.string.aboutus_send_sugestion_button, R.string.aboutus_later_button,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateInGooglePlay();
                        dialog.dismiss();
                    }
                },
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendSuggestion();
                        dialog.dismiss();
                    }
                },
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, true);
    }

    /**
     * Opens a chooser for an email to the address shown in mailTv, with the app name as subject.
     * The message/rfc822 type asks for apps that handle email. If no app can handle it, the mail
     * error toast is shown.
     */
    private void sendSuggestion() {
        String appName = getString(com.kbeanie.imagechooser.R.string.app_name);
        String email = mailTv.getText().toString();

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
        i.putExtra(Intent.EXTRA_SUBJECT, appName);
        try {
            startActivity(Intent.createChooser(i, getString(R.string.aboutus_send_suggestion)));
        }
        catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.common_mail_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. For that
     * reason no call permission is needed.
     */
    private void dialNumber(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);

        intent.setData(Uri.parse("tel:" + number));

        startActivity(intent);
    }

    /**
     * Unlike sendSuggestion, no chooser is used. Any exception from starting the activity,
     * including having no mail app, becomes the mail error toast.
     */
    private void sendEmail(String email) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
            intent.setType("message/rfc822");
            startActivity(intent);
        }
        catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.common_mail_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void rateInGooglePlay() {
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.aboutus_app_not_found), Toast.LENGTH_LONG).show();
        }
    }

    private void showPage(String url) {
        try {
            String correctUrl;
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                correctUrl = "http://" + url;
            else
                correctUrl = url;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(correctUrl));
            startActivity(i);
        }
        catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.common_cannot_open_website), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by ConfigurationManager after a configuration change. If no module exists for
     * mModuleId anymore, the deleted-content dialog is shown. Otherwise about is reloaded with the
     * same key as in onCreate and the event views are filled again.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ConfigurationManager) {
            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog();
            }
            else {
                about = AboutUsModel.get(String.valueOf(Constant.APP_ID));
                generateViews();
            }
        }
    }

    /**
     * Cancels the rating task only while its status is RUNNING, and clears rateTask only in that
     * case. It then removes this fragment from the manager's observers, undoing the registration
     * from onCreate, before calling super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (rateTask != null) {
            if (rateTask.getStatus() == AsyncTask.Status.RUNNING) {
                rateTask.cancelTask();
                rateTask = null;
            }
        }

        ConfigurationManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

}
