/*
 * Shows one conference abstract, picked by an integer id from the fragment arguments, and lets the
 * user rate it through a remote API. onCreate reads the id, registers with EventBus and loads the
 * Abstract and its module's MenuModel. onCreateView binds every view, then onActivityCreated
 * reloads the abstract and calls generate, which fills the title, time, rating, author, co-author,
 * file and description sections, hiding any section with no data. onResume, and each rating the
 * user submits, fetch the aggregate score asynchronously with Retrofit and write it into mRateTv.
 * A ConfigurationChangedEvent reloads the abstract and runs generate again, which dereferences the
 * view fields and so relies on onCreateView having run.
 */
package us.elrotro.conferenceapp2.module.abstracts.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.customviews.CustomNumberRatingBar;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.abstracts.AbstractsModule;
import us.elrotro.conferenceapp2.module.abstracts.ResponseAbstractRate;
import us.elrotro.conferenceapp2.module.abstracts.adapter.AuthorsListAdapter;
import us.elrotro.conferenceapp2.module.abstracts.event.ConfigurationChangedEvent;
import us.elrotro.conferenceapp2.module.abstracts.model.Abstract;
import us.elrotro.conferenceapp2.module.abstracts.model.AbstractFile;
import us.elrotro.conferenceapp2.module.abstracts.model.Author;
import us.elrotro.conferenceapp2.module.abstracts.model.RatedAbstract;
import us.elrotro.conferenceapp2.module.menu.MenuModel;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.DateUtils;
import us.elrotro.conferenceapp2.utils.StringUtils;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class AbstractDetailsFragment extends BaseNormalFragment {
    public static final String TAG = AbstractDetailsFragment.class.getName();
    /**
     * Argument key for the abstract id; when the arguments are missing, mAbstractId keeps its
     * default of 0.
     */
    public static final String EXTRA_ABSTRACT_ID = "abstract_id";
    private Abstract mAbstract;
    private int mAbstractId;
    private AuthorsListAdapter mAuthorsListAdapter;
    private AuthorsListAdapter mCoAuthorsListAdapter;
    private CustomTextView mTitleTV;
    private CustomTextView mTimeAndPlace;
    private ListView mAuthorsListView;
    private ListView mCoAuthorsListView;
    private View mAuthorsHeader;
    private View mCoAuthorsHeader;
    private CustomTextView mAuthorsHeaderTV;
    private CustomTextView mCoAuthorsHeaderTV;
    private View mRateHeader;
    private CustomTextView mRateHeaderTv;
    private CustomNumberRatingBar mRatingBar;
    private CustomTextView mRateTv;
    private View mAuthorsHeaderBar;
    private View mCoAuthorsHeaderBar;
    private View mRateHeaderBar;
    private View mFilesHeader;
    private CustomTextView mFilesHeaderTV;
    private View mFilesHeaderBar;
    private View mDescriptionHeader;
    private CustomTextView mDescriptionHeaderTV;
    private View mDescriptionHeaderBar;
    private CustomTextView mDescriptionTV;
    private Button mFilesDownloadButton;
    private CustomTextView mFilesDescriptionTV;
    /**
     * Menu entry of this abstracts module; generate and the rate callbacks read its
     * rating-disabled and rating-result-hidden flags.
     */
    private MenuModel mAbstractsComponent;
    private View mFilesMainLayout;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Registers for onEvent; the matching unregister happens in onDestroyView, not onDestroy.
        EventBus.getDefault().register(this);
        Bundle args = getArguments();
        if (args != null) {
            mAbstractId = args.getInt(EXTRA_ABSTRACT_ID);
        }
        // Loaded here from the id read above; with no arguments this is the lookup for id 0.
        mAbstract = Abstract.getAbstract(mAbstractId);
        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
        // mModuleId is held by the base fragment and selects which menu entry supplies the rating
        // flags.
        mAbstractsComponent = MenuModel.getByModuleId(mModuleId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up again so that data stored after onCreate is shown; generate needs the view
        // fields that onCreateView has bound by now.
        mAbstract = Abstract.getAbstract(mAbstractId);
        generate();
    }

    @Override
    public void onResume() {
        // getAbstractRate makes the same check itself, so this only skips the call early for a
        // fragment that is not shown.
        if (isFragmentVisible()) {
            getAbstractRate();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.abstracts_details_fragment, container,
                false);
        mTitleTV = (CustomTextView) view.findViewById(R.id.abstract_title);
        mTimeAndPlace = (CustomTextView) view
                .findViewById(R.id.abstract_date_and_place);
        // The font codes passed to setFont are handed to CustomTextView unchanged.
        mTitleTV.setFont(12);
        mTimeAndPlace.setFont(2);

        mRateHeader = view.findViewById(R.id.rate_header_layout);
        // Every section header layout has child views with the same ids header_bar and
        // header_label, so each lookup is scoped to its own header view and not to the root, which
        // would return the first match.
        mRateHeaderBar = mRateHeader.findViewById(R.id.header_bar);
        mRateHeaderTv = (CustomTextView) mRateHeader
                .findViewById(R.id.header_label);
        mRatingBar = (CustomNumberRatingBar) view
                .findViewById(R.id.rate_ratingbar);
        mRateTv = (CustomTextView) view
                .findViewById(R.id.rate_score);
        mRateHeaderTv.setFont(10);
        mRateTv.setFont(1);

        mAuthorsHeader = view
                .findViewById(R.id.authors_header_layout);
        mAuthorsHeaderBar = mAuthorsHeader.findViewById(R.id.header_bar);
        mAuthorsHeaderTV = (CustomTextView) mAuthorsHeader
                .findViewById(R.id.header_label);
        mAuthorsListView = (ListView) view
                .findViewById(R.id.authors_list_view);
        mAuthorsHeaderTV.setFont(10);

        mCoAuthorsHeader = view
                .findViewById(R.id.coauthors_header_layout);
        mCoAuthorsHeaderBar = mCoAuthorsHeader.findViewById(R.id.header_bar);
        mCoAuthorsHeaderTV = (CustomTextView) mCoAuthorsHeader
                .findViewById(R.id.header_label);
        mCoAuthorsListView = (ListView) view
                .findViewById(R.id.coauthors_list_view);
        mCoAuthorsHeaderTV.setFont(10);

        mFilesMainLayout = view.findViewById(R.id.files_layout);
        mFilesHeader = view.findViewById(R.id.files_header_layout);
        mFilesHeaderTV = (CustomTextView) mFilesHeader
                .findViewById(R.id.header_label);
        mFilesHeaderBar = mFilesHeader.findViewById(R.id.header_bar);
        mFilesDescriptionTV = (CustomTextView) view.findViewById(R.id.files_description);
        mFilesDownloadButton = (Button) view.findViewById(R.id.files_download_button);
        mFilesHeaderTV.setFont(10);
        mFilesDescriptionTV.setFont(2);

        mDescriptionHeader = view
                .findViewById(R.id.description_header_layout);
        mDescriptionHeaderTV = (CustomTextView) mDescriptionHeader
                .findViewById(R.id.header_label);
        mDescriptionHeaderBar = mDescriptionHeader.findViewById(R.id.header_bar);
        mDescriptionTV = (CustomTextView) view.findViewById(R.id.description_txt);
        mDescriptionHeaderTV.setFont(10);
        mDescriptionTV.setFont(2);

        return view;

    }

    /**
     * Fills every section from mAbstract. When the abstract is missing it only enables the options
     * menu, and the views keep their layout defaults. Color.parseColor throws
     * IllegalArgumentException if the category color string is not a valid color, and it is parsed
     * once for each visible section.
     */
    private void generate() {
        if (mAbstract == null) {
            setHasOptionsMenu(true);
            return;
        }

        mTitleTV.setText(mAbstract.getName());


        // An empty time-and-place string removes the line from the layout (GONE) rather than
        // showing a blank row.
        if (mAbstract.getTimeAndPlace().length() > 0) {
            mTimeAndPlace.setText(mAbstract.getTimeAndPlace());
        } else {
            mTimeAndPlace.setVisibility(View.GONE);
        }

        /*Rate section*/
        mRateHeaderBar.setBackgroundColor(Color.parseColor(mAbstract.getCategoryColor()));
        mRateHeaderTv.setText(getString(R.string.abstracts_rate)
                .toUpperCase());
        /*Init rate bar*/

        RatedAbstract rating = RatedAbstract.getUserRate(mAbstract.getId());
        if(rating != null){
            mRatingBar.setRating(rating.getRate());
        }
        // The module flag hides the whole rate section (header, bar and score text), but the code
        // below still sets up the listener and text on the hidden views.
        if(mAbstractsComponent.getRatingDisabled()){
            mRateHeader.setVisibility(View.GONE);
            mRatingBar.setVisibility(View.GONE);
            mRateTv.setVisibility(View.GONE);
        }else{
            mRateHeader.setVisibility(View.VISIBLE);
            mRatingBar.setVisibility(View.VISIBLE);
            mRateTv.setVisibility(View.VISIBLE);
        }

        // The change listener is attached only when rating is already open at the time generate
        // runs, so reopening the view after the start time is what activates rating.
        if (isRatingAvailable()) {
            mRatingBar.setEnabled(true);
            mRatingBar
                    .setOnRatingBarChangeListener(new CustomNumberRatingBar.OnRatingBarChangeListener() {

                        @Override
                        public void onRatingChanged(
                                CustomNumberRatingBar ratingBar,
                                float rating, boolean fromUser) {

                            // Ignores zero or negative values, so a cleared bar never sends a
                            // request; rateAbstract also truncates the value, so 3.5 stars is sent
                            // as 3.
                            if (rating <= 0.0) {
                                return;
                            }

                            if (isFragmentVisible()) {
                                // Without a network the rating is not sent or stored locally, and
                                // the user only sees a short toast.
                                if (NetworkUtils.isNetworkAvailable()) {
                                    rateAbstract(rating);
                                } else {
                                    Toast toast = Toast.makeText(
                                            MainFragmentActivity.getContext(),
                                            StringUtils.getInternetError(),
                                            Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }
                        }
                    });

        } else {
            // Before rating opens, the score line shows the available-from label followed by the
            // abstract start formatted as HH:mm, for example the label then 14:30.
            mRateTv
                    .setText(String.format(
                            "%s %s", getString(
                                    R.string.abstracts_rating_available_from),
                            DateUtils.longToDateString(getActivity(),
                                    mAbstract.getStart(), "HH:mm")));
            mRatingBar.setEnabled(true);
        }
        mRatingBar.setStarColor(getResources().getColor(R.color.gray_color));

        /*Authors*/
        List<Author> authors = mAbstract.getAuthors();
        // size() is called without a null check, so getAuthors must return a list; an empty one
        // hides the header, bar, label and list.
        if (authors.size() > 0) {
            mAuthorsHeader.setVisibility(View.VISIBLE);
            mAuthorsHeaderBar.setBackgroundColor(Color.parseColor(mAbstract.getCategoryColor()));
            mAuthorsHeaderTV.setText(getString(
                    R.string.abstracts_presenting_author).toUpperCase());
            mAuthorsHeaderTV.setVisibility(View.VISIBLE);
            mAuthorsHeaderBar.setVisibility(View.VISIBLE);
            mAuthorsListAdapter = new AuthorsListAdapter(getActivity(), authors, imageLoader, listOptions, false);
            mAuthorsListView.setAdapter(mAuthorsListAdapter);
            mAuthorsListView.setVisibility(View.VISIBLE);
        } else {
            mAuthorsHeader.setVisibility(View.GONE);
            mAuthorsHeaderBar.setVisibility(View.GONE);
            mAuthorsHeaderTV.setVisibility(View.GONE);
            mAuthorsListView.setVisibility(View.GONE);
        }

        /*Coauthors*/
        List<Author> coauthors = mAbstract.getCoauthors();
        if (coauthors.size() > 0) {
            mCoAuthorsHeader.setVisibility(View.VISIBLE);
            mCoAuthorsHeaderBar.setBackgroundColor(Color.parseColor(mAbstract.getCategoryColor()));
            mCoAuthorsHeaderTV.setText(getString(
                    R.string.abstracts_co_authors).toUpperCase());
            mCoAuthorsHeaderBar.setVisibility(View.VISIBLE);
            mCoAuthorsHeaderTV.setVisibility(View.VISIBLE);
            mCoAuthorsListAdapter = new AuthorsListAdapter(getActivity(), coauthors, imageLoader, listOptions, false);
            mCoAuthorsListView.setAdapter(mCoAuthorsListAdapter);
            mCoAuthorsListView.setVisibility(View.VISIBLE);
        } else {
            mCoAuthorsHeader.setVisibility(View.GONE);
            mCoAuthorsHeaderBar.setVisibility(View.GONE);
            mCoAuthorsHeaderTV.setVisibility(View.GONE);
            mCoAuthorsListView.setVisibility(View.GONE);
        }

        /*Files*/
        final List<AbstractFile> files = mAbstract.getFiles();
        if(files != null && files.size() > 0){
            final AbstractFile file = files.get(0);
            if(file.getCtaText() != null && file.getCtaText().length() > 0
                    && file.getCtaUrl() != null && file.getCtaUrl().length() > 0){
                mFilesHeader.setVisibility(View.VISIBLE);
                mFilesMainLayout.setVisibility(View.VISIBLE);
                mFilesHeaderBar.setBackgroundColor(Color.parseColor(mAbstract.getCategoryColor()));
                mFilesHeaderTV.setText(getString(R.string.abstracts_files_to_download).toUpperCase());
                mFilesDownloadButton.setText(file.getCtaText());
                mFilesDownloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the file's URL with ACTION_VIEW, so whichever installed app
                        // handles that URI, usually a browser, shows it; the file is final so this
                        // listener can capture it.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(file.getCtaUrl()));
                        startActivity(browserIntent);
                    }
                });
                mFilesHeaderBar.setVisibility(View.VISIBLE);
            }else{
                mFilesHeader.setVisibility(View.GONE);
                mFilesMainLayout.setVisibility(View.GONE);
            }
        }else{
            mFilesHeader.setVisibility(View.GONE);
            mFilesMainLayout.setVisibility(View.GONE);
        }

        /*Description*/
        if (mAbstract.getDescription() != null
                && !mAbstract.getDescription().isEmpty()) {
            mDescriptionHeader.setVisibility(View.VISIBLE);
            mDescriptionTV.setVisibility(View.VISIBLE);
            mDescriptionHeaderBar.setBackgroundColor(Color.parseColor(mAbstract.getCategoryColor()));
            mDescriptionHeaderTV.setText(R.string.abstracts_description);
            mDescriptionTV.setText(mAbstract.getDescription());
            mDescriptionHeaderBar.setVisibility(View.VISIBLE);
        } else {
            mDescriptionHeader.setVisibility(View.GONE);
            mDescriptionTV.setVisibility(View.GONE);
        }

        setHasOptionsMenu(true);
    }

    /**
     * The greenrobot EventBus calls this by its onEvent name for each posted
     * ConfigurationChangedEvent while the fragment is registered. It rebuilds the abstract from
     * storage and runs generate again.
     */
    public void onEvent(ConfigurationChangedEvent event) {

        mAbstract = Abstract.getAbstract(mAbstractId);
        generate();
    }

    private boolean isRatingAvailable() {

        if (mAbstract == null) {
            return false;
        }

        // currentTimeMillis is divided by 1000, so DateUtils.isAvailable gets the device clock in
        // whole seconds alongside the abstract's start value.
        long serverTime = System.currentTimeMillis() / 1000;
        return DateUtils.isAvailable(serverTime, mAbstract.getStart());
    }

    /**
     * Sends the user's rating, truncated to int, and shows a progress dialog. Both callbacks close
     * the dialog, so it never stays open after the call ends.
     */
    private void rateAbstract(final float rate) {

        UIUtils.showProgressDialog(getActivity(),
                getString(R.string.abstracts_sending));
        Call<ResponseAbstractRate> call = AbstractsModule
                .getApiService()
                .rateAbstract(mAbstract.getComponentId(),
                        mAbstract.getId(), mAbstract.getComponentId(),
                        mAbstract.getId(), (int) rate);
        call.enqueue(new Callback<ResponseAbstractRate>() {
            @Override
            public void onResponse(Call<ResponseAbstractRate> call, Response<ResponseAbstractRate> response) {

                ResponseAbstractRate rateResults = response.body();
                if (isFragmentVisible()) {
                    // A null body (such as an error status) or a zero count shows the be-first
                    // message, and this check comes before the division below, which avoids
                    // dividing by zero.
                    if (rateResults == null || rateResults.getRateCount() == 0) {
                        mRateTv.setText(R.string.abstracts_be_first_to_raate);
                    } else {
                        // When the module hides results, the user sees only a hidden-results
                        // message even after rating.
                        if(mAbstractsComponent.getRatingResultHidden()){
                            mRateTv.setText(R.string.rating_results_hidden_message);
                        } else {
                            // The average is the sum divided by the count; a sum of 14 over 4
                            // votes gives 3.5, shown as the label, two spaces, then "3.5 (4)".
                            float averageRate = ((float) rateResults.getRateSum())
                                    / rateResults.getRateCount();
                            mRateTv.setText(String.format(Locale.getDefault(), "%s  %.1f (%d)",
                                    getString(R.string.abstracts_average_rate),
                                    averageRate, rateResults.getRateCount()));
                        }
                    }
                }

                // The rating is saved locally on any HTTP response, even with a null body or when
                // the fragment is no longer visible. A failed call saves nothing, so generate will
                // not restore it later.
                RatedAbstract ratedAbstract = new RatedAbstract(mAbstract.getId(), (int) rate);
                ratedAbstract.saveInRealm();
                UIUtils.closeProgressDialog();
            }

            @Override
            public void onFailure(Call<ResponseAbstractRate> call, Throwable t) {

                Log.e(TAG, "Get Rate Failed");
                UIUtils.closeProgressDialog();
            }
        });
    }

    /**
     * Fetches the aggregate score for display. It returns early when the views are not yet created
     * (mRatingBar still null), when there is no abstract, or when the fragment is not visible.
     */
    private void getAbstractRate() {

        if (mRatingBar == null || mAbstract == null) {
            return;
        }

        if (!isFragmentVisible()) {
            return;
        }

        if (NetworkUtils.isNetworkAvailable()) {
            // It re-evaluates whether rating is open each time it runs, enabling the bar once the
            // start time has passed and disabling it before that, which overrides the enabled
            // state that generate set.
            if (isRatingAvailable()) {
                mRatingBar.setEnabled(true);
                Call<ResponseAbstractRate> call = AbstractsModule
                        .getApiService().getAbstractRate(mAbstract.getComponentId(),
                                mAbstract.getId());
                call.enqueue(new Callback<ResponseAbstractRate>() {
                    @Override
                    public void onResponse(Call<ResponseAbstractRate> call, Response<ResponseAbstractRate> response) {

                        // The response arrives asynchronously, so the fragment may be hidden by
                        // then, and in that case the update to mRateTv is skipped.
                        if (!isFragmentVisible()) {
                            return;
                        }
                        ResponseAbstractRate rateResults = response.body();
                        if (rateResults == null || rateResults.getRateCount() == 0) {
                            mRateTv.setText(R.string.abstracts_be_first_to_raate);
                        } else {
                            if(mAbstractsComponent.getRatingResultHidden()){
                                mRateTv.setText(R.string.rating_results_hidden_message);
                            } else {
                                // This computes the same average and format as the submit
                                // callback: a sum of 9 from 2 votes shows 4.5 (2).
                                float rate = ((float) rateResults.getRateSum())
                                        / rateResults.getRateCount();
                                mRateTv.setText(String.format(Locale.getDefault(), "%s  %.1f (%d)",
                                        getString(R.string.abstracts_average_rate),
                                        rate, rateResults.getRateCount()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseAbstractRate> call, Throwable t) {

                        Log.e(TAG, "Get Rate Failed");
                    }
                });

            } else {
                // Builds the same available-from text as generate, but by string concatenation
                // instead of String.format.
                mRateTv.setText(getString(
                        R.string.abstracts_rating_available_from) + " "
                        + DateUtils.longToDateString(getActivity(),
                        mAbstract.getStart(), "HH:mm"));
                mRatingBar.setEnabled(false);
            }
        } else {
            // With no network, neither the rating state nor the bar is touched, and only the
            // internet error toast appears.
            Toast toast = Toast.makeText(MainFragmentActivity.getContext(),
                    StringUtils.getInternetError(), Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
