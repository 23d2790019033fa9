/*
 * Binds a list of SurveyModel items to rows that show the name, a tinted completion image for
 * complete surveys, and a colored bar. Rows are reused through a ViewHolder kept in each row's
 * tag. setSurveys swaps the backing list and refreshes the view. The color string is parsed with
 * Color.parseColor, so it must be a format that method accepts, such as "#119dda", or it throws
 * IllegalArgumentException.
 */
package us.elrotro.conferenceapp2.module.survey;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceappdemo.R;

/**
 * Adapter for the list of installed Surveys.
 */
public class SurveyListAdapter extends BaseAdapter {

    private List<SurveyModel> surveys;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Color string used for both the completion-image tint and the row bar.
     */
    private String color;

    public SurveyListAdapter(Context context, List<SurveyModel> surveys,
	    String color) {
	this.mInflater = LayoutInflater.from(context);
	this.surveys = surveys;
	this.context = context;
	this.color = color;
    }

    @Override
    public int getCount() {
	return surveys.size();
    }

    @Override
    public SurveyModel getItem(int position) {
	return surveys.get(position);
    }

    @Override
    public long getItemId(int position) {
	// The id is the position, so ids change whenever setSurveys swaps in a filtered list.
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	SurveyModel survey = surveys.get(position);
	// Inflates and looks up views only for a new row; a recycled row gets its holder back from the
	// tag.
	if (convertView == null) {
	    convertView = mInflater.inflate(R.layout.survey_list_row, parent,
		    false);
	    holder = new ViewHolder();

	    holder.name = (TextView) convertView.findViewById(R.id.survey_name);
	    holder.doneSurvey = (ImageView) convertView
		    .findViewById(R.id.done_survey);
	    holder.bar = (ImageView) convertView.findViewById(R.id.bar);

	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	holder.name.setText(survey.getName());
	// tint the done-survey image with the secondary color
	if (survey.isComplete()) {
	    holder.doneSurvey
		    .setImageBitmap(GraphicsUtils.maskingImageWithoutLayer(
			    context.getResources(),
			    R.drawable.droid_menu_survey_01,
			    Color.parseColor(color)));
	} else {
	    // Cleared for incomplete surveys because a recycled row may still show the image from a
	    // complete one.
	    holder.doneSurvey.setImageDrawable(null);
	}
	holder.bar.setBackgroundColor(Color.parseColor(color));
	return convertView;
    }

    /**
     * Replaces the list without copying it, so later changes to the caller's list show after the
     * next refresh.
     */
    public void setSurveys(List<SurveyModel> surveys) {
	this.surveys = surveys;
	notifyDataSetChanged();
    }

    private static class ViewHolder {
	TextView name;
	ImageView doneSurvey;
	ImageView bar;
    }
}
