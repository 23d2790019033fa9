/*
 * Pager over a product's media in which each page is a ProductImageFragment built from one item's
 * color, URL and size, plus the screen width.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the product's images, each scaled to the screen width.
 */
public class MCommerceProductImagesPagerAdapter extends FragmentStatePagerAdapter {

    private List<ProductMediaObject> images;
    private int screenWidth;

    public MCommerceProductImagesPagerAdapter(FragmentManager fm, List<ProductMediaObject> images, int screenWidth) {
        super(fm);
        this.images = images;
        this.screenWidth = screenWidth;
    }

    @Override
    public Fragment getItem(int position) {
        ProductMediaObject image = images.get(position);
        // The item's own width and height travel with the screen width so the fragment can size
        // the image to fit.
        return ProductImageFragment.newInstance(image.getColor(), image.getImageUrl(), image.getWidth(), image.getHeight(), screenWidth);
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
