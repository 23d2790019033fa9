/*
 * Shows a placeholder screen for one survey: an image built by masking two checkbox drawables with
 * the app's secondary color, under an action-bar title taken from the survey's name. onCreate
 * reads the survey id and the single flag from the arguments and works out the title and color.
 * onCreateView inflates the layout and keeps the ImageView, and onActivityCreated then sets the
 * tinted background on it. The fragment observes ConfigurationManager from onCreate until
 * onDestroy and shows a content-deleted dialog when its module is gone.
 */
package us.elrotro.conferenceapp2.module.survey;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Observable;
import java.util.Observer;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.configuration.ConfigurationManager;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceapp2.module.BaseNormalFragment;
import us.elrotro.conferenceapp2.module.ModuleModel;
import us.elrotro.conferenceapp2.utils.UIUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

/**
 * Fragment which shows the empty survey background with a tinted checkbox image.
 */

public class SurveyEmptyFragment extends BaseNormalFragment implements Observer {

    /**
     * {@link String} representing the TAG for the logger
     */
    public static final String TAG = SurveyEmptyFragment.class.getName();

    private String surveyId;
    private ImageView emptyIv;
    private int color;
    private SurveyModel survey;
    /**
     * Stays false when there are no arguments; when true, the action bar's left mode is left as it
     * is and not switched to the app icon.
     */
    private boolean isSingle = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens to configuration updates.
        ConfigurationManager.getInstance().addObserver(this);
        if (getArguments() != null) {
            surveyId = getArguments().getString("survey_id");
            isSingle = getArguments().getBoolean("is_single");
        }
        if (!isSingle)
            actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);
        // Without arguments surveyId stays null, and the title line that follows needs a survey
        // stored under surveyId, because it calls getName() on the result.
        survey = SurveyModel.get(surveyId);
        actionBarHelper.setTitle(survey.getName());
        ConfigModel appConfig = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
        // The tint uses the app's configured secondary color and falls back to "#119dda" when no
        // config row exists; Color.parseColor throws IllegalArgumentException on a string it
        // cannot parse.
        if (appConfig != null)
            color = Color.parseColor(appConfig.getSecondaryColor());
        else
            color = Color.parseColor("#119dda");
        setHasOptionsMenu(true);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices get the same
        // drawable through setBackgroundDrawable; emptyIv is set in onCreateView, which runs
        // before this callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            emptyIv.setBackground(GraphicsUtils.maskingImageDrawable(getResources(), R.drawable.droid_checkbox_details, R.drawable.droid_checkbox_maska, color));
        } else {
            emptyIv.setBackgroundDrawable(GraphicsUtils.maskingImageDrawable(getResources(), R.drawable.droid_checkbox_details, R.drawable.droid_checkbox_maska, color));
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only notifications from ConfigurationManager are handled; the dialog appears when no
        // module is stored any more under mModuleId.
        if ((observable instanceof ConfigurationManager)) {
            ModuleModel module = ModuleModel.get(mModuleId);
            // If the module has been deleted.
            if (module == null) {
                UIUtils.showContentDeletedDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the registration in onCreate, so the manager stops calling
        // update on a destroyed fragment.
        ConfigurationManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.survey_empty_fragment_layout,
                container, false);

        emptyIv = (ImageView) view.findViewById(R.id.empty_image);

        return view;
    }
}
