/*
 * Pager adapter whose first pages each show one entry of Constant.ACCOUNT_IMAGES_RES_IDS and whose
 * final page is the login form, which receives the skippable and notify flags in its arguments.
 */
package us.elrotro.conferenceapp2.module.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import us.elrotro.conferenceapp2.Constant;

/**
 * Pages of the account screen: the app's presentation images, then the login page.
 */
public class AccountViewPagerAdapter extends FragmentPagerAdapter {
    private boolean isSkippable;
    private boolean notify;

    public AccountViewPagerAdapter(FragmentManager fm, boolean isSkippable, boolean notify, Context context) {
        super(fm);
        this.isSkippable = isSkippable;
        this.notify = notify;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions below the image count are image pages; with 3 images, positions 0 to 2 are
        // images and position 3 is the login page.
        if (position < Constant.ACCOUNT_IMAGES_RES_IDS.length) {
            return AccountImageFragment.newInstance(position);
        }
        AccountLoginFragment fragment = new AccountLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(AccountActivity.EXTRA_NOTIFY, notify);
        bundle.putBoolean(AccountActivity.EXTRA_IS_SKIPPABLE, isSkippable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // One page beyond the images, for the login form.
        return Constant.ACCOUNT_IMAGES_RES_IDS.length + 1;
    }
}
