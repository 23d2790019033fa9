package us.elrotro.conferenceapp2.module.survey;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a survey: one {@link SurveyQuestionFragment} for each question.
 */
public class SurveyPagerAdapter extends FragmentStatePagerAdapter {

    private List<SurveyQuestionModel> questions;
    // the pages that currently exist, by position
    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    public SurveyPagerAdapter(FragmentManager fm, List<SurveyQuestionModel> questions) {
	super(fm);
	this.questions = questions;
    }

    @Override
    public Fragment getItem(int position) {
	return SurveyQuestionFragment.newInstance(position,
		questions.get(position).getId(), position + 1, questions.size());
    }

    @Override
    public int getCount() {
	return questions.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
	Fragment fragment = (Fragment) super.instantiateItem(container, position);
	fragments.put(position, fragment);
	return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
	fragments.remove(position);
	super.destroyItem(container, position, object);
    }

    /**
     * @return the page at the position, or null when it is not created
     */
    public Fragment getFragment(int position) {
	return fragments.get(position);
    }
}
