/*
 * Shows survey results as a list with one row per question. Each row holds the question's number
 * and text, and for each answer a label followed by a progress view scaled against the total score
 * of that question's answers. Rows are recycled through a ViewHolder, and all answer views are
 * rebuilt each time a row is bound. The accent color comes from the app config, with a fixed
 * fallback.
 */
package us.elrotro.conferenceapp2.module.survey;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.customviews.CustomProgressView;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceapp2.model.ConfigModel;
import us.elrotro.conferenceappdemo.R;

public class SurveyScoresAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<SurveyQuestionModel> surveyQuestions;
	private Context context;
	/**
	 * Accent color string for the number label and the progress views, parsed with
	 * Color.parseColor on each bind.
	 */
	private String color;
	
	public SurveyScoresAdapter(Context context, List<SurveyQuestionModel> items) {
		mInflater = LayoutInflater.from(context);
		this.surveyQuestions = items;
		this.context = context;
		// Falls back to "#119dda" when no config row exists for APP_ID.
		ConfigModel appConfig = ConfigModel.getByAppId(String.valueOf(Constant.APP_ID));
		if (appConfig != null){
			this.color = appConfig.getSecondaryColor();
		}else{
			this.color = "#119dda";
		}
	}


	@Override
	public int getCount() {
		return surveyQuestions.size();
	}

	@Override
	public SurveyQuestionModel getItem(int position) {
		return surveyQuestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SurveyQuestionModel question = surveyQuestions.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.survey_score_list_row, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.questionText = (TextView) convertView.findViewById(R.id.survey_score_question_text);
			holder.questionNumberTv = (TextView) convertView.findViewById(R.id.survey_score_question_number_label);
			holder.questionScoreLayout = (LinearLayout) convertView.findViewById(R.id.survey_scores_layout);
			convertView.setTag(holder);
		}

		final ViewHolder holder = (ViewHolder) convertView.getTag();
		//Set data
		holder.questionText.setText(question.getQuestion());
		// Numbering is position + 1, so the first row shows question 1.
		holder.questionNumberTv.setText(String.format(context.getString(R.string.survey_question_number_label),position+1));
		holder.questionNumberTv.setTextColor(Color.parseColor(this.color));
		// A recycled row still holds the previous question's answer views, so they are removed
		// before new ones are added.
		if(holder.questionScoreLayout.getChildCount() > 0)
			holder.questionScoreLayout.removeAllViews();
		// For example, answer scores 3, 1 and 0 give maxscore 4, and each progress view receives 4
		// along with its own score of 3, 1 or 0.
		int maxscore = 0;
		// When the question has no attached list, this queries the database during binding.
		List<SurveyAnswerModel> surveyAnswers = question.getAnswers();
		for (SurveyAnswerModel surveyAnswer : surveyAnswers){
			maxscore += surveyAnswer.getScore();
		}
		for (SurveyAnswerModel surveyAnswer : surveyAnswers){
			CustomTextView answerText = new CustomTextView(context);
			answerText.setFont(2);
			// An empty answer text is shown as the survey_answer_custom_text string.
			answerText.setText(((!surveyAnswer.getAnswer().isEmpty()) ? surveyAnswer.getAnswer() : context.getString(R.string.survey_answer_custom_text) ));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
					);
			lp.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.main_half_side_margin));
			answerText.setLayoutParams(lp);
			holder.questionScoreLayout.addView(answerText);
			CustomProgressView progress = new CustomProgressView(context, Color.parseColor(this.color), maxscore, surveyAnswer.getScore());
			holder.questionScoreLayout.addView(progress);
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView questionText;
		TextView questionNumberTv;
		LinearLayout questionScoreLayout;
	}
	
	/**
	 * Replaces the backing list that getCount and getView read. Nothing here tells the list view
	 * to redraw.
	 */
	public void setSurveyQuestions(List<SurveyQuestionModel> items) {
		this.surveyQuestions = items;
	}
	

}
