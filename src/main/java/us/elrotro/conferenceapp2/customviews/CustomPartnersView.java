/*
 * Builds a vertical stack of partner logo rows once, at construction, from a list of partners and
 * a level of 1, 2 or 3 that sets how many logos share a row. Level 1 gives each logo its own row,
 * level 2 pairs them, and level 3 groups them in threes, with any leftover partners put in a final
 * row of fixed-size images. Each logo is loaded asynchronously through the supplied ImageLoader.
 * In levels 2 and 3 the partner's colour fills the image background until the bitmap arrives, and
 * the load listener clears it to transparent on success. A logo is clickable only when its partner
 * has at least one non-empty detail field, and a click logs an analytics event and opens a
 * PartnerDetailsFragment through the shared CustomFragmentManager.
 */
package us.elrotro.conferenceapp2.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.partners.PartnerDetailsFragment;
import us.elrotro.conferenceapp2.module.partners.PartnerModel;
import us.elrotro.conferenceappdemo.R;

/**
 * The children of this LinearLayout are the inflated row layouts, one per addView call. There are
 * no setters, so callers choose partners and level only through one of the three constructors.
 */
public class CustomPartnersView extends LinearLayout {

    /**
     * Partners in display order. The empty list set here is always replaced by the constructor
     * argument, which must be non-null because every row builder sizes or iterates it.
     */
    private List<PartnerModel> partners = new ArrayList<PartnerModel>();
    /**
     * Read only in prepareView: 1, 2 or 3 selects a row builder, and any other value leaves the
     * view with no rows.
     */
    private int level;
    /**
     * Passed unchanged to every displayImage call.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    /**
     * Inflates each row with a null parent before it is added to this view.
     */
    private LayoutInflater inflater;
    private Context context;

    /**
     * Used only to read the fixed logo heights for the sized images in levels 2 and 3.
     */
    private Resources res;
    /**
     * Forwarded to the details fragment under the "moduleId" argument key.
     */
    private String moduleId;
    /**
     * Treated as a pixel width, because its halves and thirds are written straight into
     * LayoutParams.width. For example, 1080 gives 540 in level 2 and 360 in level 3.
     */
    private int displayWidth;

    /**
     * All three constructors assign the same fields and then call prepareView. They differ only in
     * which LinearLayout super constructor receives the attributes and style.
     */
    public CustomPartnersView(Context context, AttributeSet attrs, int defStyle, List<PartnerModel> partners, int level, ImageLoader imageLoader,
                              DisplayImageOptions options, String moduleId, int displayWidth) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.partners = partners;
        this.options = options;
        this.imageLoader = imageLoader;
        this.level = level;
        this.moduleId = moduleId;
        res = context.getResources();
        this.displayWidth = displayWidth;
        // Must stay after every assignment above, because the row builders read the inflater,
        // list, loader, options, resources and width. Called earlier, they would find these fields
        // null or zero.
        prepareView();
    }

    public CustomPartnersView(Context context, AttributeSet attrs, List<PartnerModel> partners, int level, ImageLoader imageLoader,
                              DisplayImageOptions options, String moduleId, int displayWidth) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.partners = partners;
        this.options = options;
        this.imageLoader = imageLoader;
        this.level = level;
        this.moduleId = moduleId;
        res = context.getResources();
        this.displayWidth = displayWidth;
        prepareView();

    }

    public CustomPartnersView(Context context, List<PartnerModel> partners, int level, ImageLoader imageLoader, DisplayImageOptions options,
                              String moduleId, int displayWidth) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.partners = partners;
        this.options = options;
        this.imageLoader = imageLoader;
        this.level = level;
        this.moduleId = moduleId;
        res = context.getResources();
        this.displayWidth = displayWidth;
        prepareView();
    }

    /**
     * Runs once per instance, from the constructors. It configures the container and dispatches on
     * level, so later changes to the fields would not rebuild anything.
     */
    private void prepareView() {

        // Rows narrower than the container, such as the half and third width images, are centred
        // horizontally by this gravity.
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        switch (level) {
            case 1:
                preparepartnersFirstLevel();
                break;

            case 2:
                preparePartnersSecondLevel();
                break;

            case 3:
                preparePartnersThirdLevel();
                break;
            // Unknown levels add no children, so the view stays empty rather than failing.
            default:
                break;
        }
    }

    //////////////////////////////////////First Level////////////////////////

    private void preparepartnersFirstLevel() {

        // Level 1 adds one row per partner in list order. An empty list adds nothing.
        for (final PartnerModel partner : partners) {
            // With a null root, the layout_ attributes on the row's root element are not applied,
            // and addView assigns default params from this layout instead.
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.partners_first_level_layout, null);
            // This slot is cast to CustomImageView, while the other levels cast the same id to
            // ImageView. The cast succeeds only if partners_first_level_layout declares
            // CustomImageView or a subclass for it.
            final CustomImageView firstLevelImage = (CustomImageView) layout.findViewById(R.id.first_level_image);
            // Clickability follows isPartnerDetailsEnable, so partners with no details get no
            // listener and ignore taps. The listener captures the final partner variable of this
            // iteration.
            if (isPartnerDetailsEnable(partner)) {
                firstLevelImage.setClickable(true);
                firstLevelImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPartnerDetails(partner);
                    }
                });
            } else {
                firstLevelImage.setClickable(false);
            }
            // Unlike levels 2 and 3, no partner colour or explicit size is set first, so the image
            // keeps the background and size from the layout until its logo loads.
            imageLoader.displayImage(partner.getLogoUrl(), firstLevelImage, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A failed or empty load leaves the background unchanged. Only a non-null
                    // bitmap clears it, so the logo shows without a colour behind it.
                    if (loadedImage != null) {
                        firstLevelImage.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });
            // The row is appended below the previous one, because the container is vertical.
            addView(layout);
        }

    }

    ///////////////////////////////////Second Level///////////////////////////

    private void preparePartnersSecondLevel() {
        // A single partner gets no paired row and is shown alone at half the display width. This
        // matches what the odd-count path below gives for a one-element list: zero pairs and one
        // leftover.
        if (partners.size() == 1) {
            // With one element this is simply index 0.
            final PartnerModel lastPartner = partners.get(partners.size() - 1);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.partners_first_level_layout, null);
            final ImageView firstLevelImage = (ImageView) layout.findViewById(R.id.first_level_image);
            if (isPartnerDetailsEnable(lastPartner)) {
                firstLevelImage.setClickable(true);
                firstLevelImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPartnerDetails(lastPartner);
                    }
                });
            } else {
                firstLevelImage.setClickable(false);
            }
            // The cast needs the image's parent in partners_first_level_layout to be a
            // FrameLayout. Any other parent type makes getLayoutParams return a different class
            // and this line throw ClassCastException.
            FrameLayout.LayoutParams firstLayoutParams = (FrameLayout.LayoutParams) firstLevelImage.getLayoutParams();
            // The height is the dimension resource in pixels, truncated to int. The width is half
            // of displayWidth, so 1080 gives 540.
            firstLayoutParams.height = (int) res.getDimension(R.dimen.partners_level_two_size);
            firstLayoutParams.width = displayWidth / 2;
            firstLevelImage.setLayoutParams(firstLayoutParams);
            // Color.parseColor throws IllegalArgumentException for a string it does not recognise,
            // so every partner shown here needs a parseable colour.
            firstLevelImage.setBackgroundColor(Color.parseColor(lastPartner.getColor()));
            // The partner colour set above stays visible until this load succeeds and the listener
            // replaces it with transparent.
            imageLoader.displayImage(lastPartner.getLogoUrl(), firstLevelImage, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        firstLevelImage.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });
            addView(layout);
        } else {
            // The int division size / 2 already truncates, so this counts full pairs. With 5
            // partners, rows hold indices 0-1 and 2-3, and index 4 is left for the odd-count
            // branch below.
            for (int i = 0; i < Math.floor(partners.size() / 2); i++) {
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.partners_second_level_layout, null);
                // j covers i*2 and i*2+1, and both partners fill slots of the same inflated row
                // before it is added.
                for (int j = i * 2; j < (i * 2) + 2; j++) {
                    final PartnerModel sp = partners.get(j);
                    // Since i*2 is even, even j goes to second_level_image_1 and odd j to
                    // second_level_image_2. Paired images keep the sizes from the layout, because
                    // no width or height is set here.
                    if (j % 2 == 0) {
                        final ImageView secondLevelImage1 = (ImageView) layout
                                .findViewById(R.id.second_level_image_1);
                        if (isPartnerDetailsEnable(sp)) {
                            secondLevelImage1.setClickable(true);
                            secondLevelImage1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showPartnerDetails(sp);
                                }
                            });
                        } else {
                            secondLevelImage1.setClickable(false);
                        }
                        secondLevelImage1.setBackgroundColor(Color.parseColor(sp.getColor()));
                        imageLoader.displayImage(sp.getLogoUrl(), secondLevelImage1, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    secondLevelImage1.setBackgroundColor(Color.TRANSPARENT);
                                }
                            }
                        });
                    } else {
                        final ImageView secondLevelImage2 = (ImageView) layout
                                .findViewById(R.id.second_level_image_2);
                        if (isPartnerDetailsEnable(sp)) {
                            secondLevelImage2.setClickable(true);
                            secondLevelImage2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showPartnerDetails(sp);
                                }
                            });
                        } else {
                            secondLevelImage2.setClickable(false);
                        }
                        secondLevelImage2.setBackgroundColor(Color.parseColor(sp.getColor()));
                        imageLoader.displayImage(sp.getLogoUrl(), secondLevelImage2, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    secondLevelImage2.setBackgroundColor(Color.TRANSPARENT);
                                }
                            }
                        });
                    }
                }
                addView(layout);
            }
            // An odd count leaves exactly one partner after the pairs. It gets its own row at half
            // the display width and the level-two height, the same as the single-partner branch.
            if (partners.size() % 2 == 1) {
                // This is the partner the pairing loop never reached, for example index 4 of 5.
                final PartnerModel lastPartner = partners.get(partners.size() - 1);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.partners_first_level_layout, null);
                final ImageView firstLevelImage = (ImageView) layout.findViewById(R.id.first_level_image);
                if (isPartnerDetailsEnable(lastPartner)) {
                    firstLevelImage.setClickable(true);
                    firstLevelImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPartnerDetails(lastPartner);
                        }
                    });
                } else {
                    firstLevelImage.setClickable(false);
                }
                // The same FrameLayout parent requirement as in the single-partner branch applies
                // to this cast.
                FrameLayout.LayoutParams firstLayoutParams = (FrameLayout.LayoutParams) firstLevelImage.getLayoutParams();
                firstLayoutParams.height = (int) res.getDimension(R.dimen.partners_level_two_size);
                firstLayoutParams.width = displayWidth / 2;
                firstLevelImage.setLayoutParams(firstLayoutParams);
                firstLevelImage.setBackgroundColor(Color.parseColor(lastPartner.getColor()));
                imageLoader.displayImage(lastPartner.getLogoUrl(), firstLevelImage, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            firstLevelImage.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                });
                addView(layout);
            }
        }
    }

    ///////////////////////////////////Third Level///////////////////////////

    private void preparePartnersThirdLevel() {
        // Level 3 with one partner shows it alone at a third of displayWidth, for example 360 of
        // 1080, with the level-three dimension as its height.
        if (partners.size() == 1) {
            final PartnerModel lastPartner = partners.get(partners.size() - 1);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.partners_first_level_layout, null);
            final ImageView firstLevelImage = (ImageView) layout.findViewById(R.id.first_level_image);
            if (isPartnerDetailsEnable(lastPartner)) {
                firstLevelImage.setClickable(true);
                firstLevelImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPartnerDetails(lastPartner);
                    }
                });
            } else {
                firstLevelImage.setClickable(false);
            }
            FrameLayout.LayoutParams firstLayoutParams = (FrameLayout.LayoutParams) firstLevelImage.getLayoutParams();
            // The level-three dimension supplies the height for every explicitly sized image in
            // this method.
            firstLayoutParams.height = (int) res.getDimension(R.dimen.partners_level_tree_size);
            firstLayoutParams.width = displayWidth / 3;
            firstLevelImage.setLayoutParams(firstLayoutParams);
            firstLevelImage.setBackgroundColor(Color.parseColor(lastPartner.getColor()));
            imageLoader.displayImage(lastPartner.getLogoUrl(), firstLevelImage, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        firstLevelImage.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });
            addView(layout);
        } else if (partners.size() == 2) {
            // With exactly two partners, prevPartner is index 0 and lastPartner is index 1.
            final PartnerModel prevPartner = partners.get(partners.size() - 2);
            final PartnerModel lastPartner = partners.get(partners.size() - 1);

            // Both partners share one two-slot row, and each image is resized below to a third of
            // displayWidth instead of keeping the layout's width.
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.partners_second_level_layout, null);
            final ImageView secondLevelImage1 = (ImageView) layout.findViewById(R.id.second_level_image_1);
            if (isPartnerDetailsEnable(prevPartner)) {
                secondLevelImage1.setClickable(true);
                secondLevelImage1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPartnerDetails(prevPartner);
                    }
                });
            } else {
                secondLevelImage1.setClickable(false);
            }
            // The cast requires each slot's parent in partners_second_level_layout to be a
            // FrameLayout, or it throws ClassCastException.
            FrameLayout.LayoutParams secondLayoutParams1 = (FrameLayout.LayoutParams) secondLevelImage1.getLayoutParams();
            secondLayoutParams1.height = (int) res.getDimension(R.dimen.partners_level_tree_size);
            secondLayoutParams1.width = displayWidth / 3;
            secondLevelImage1.setLayoutParams(secondLayoutParams1);
            secondLevelImage1.setBackgroundColor(Color.parseColor(prevPartner.getColor()));
            imageLoader.displayImage(prevPartner.getLogoUrl(), secondLevelImage1, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        secondLevelImage1.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });

            // The right slot repeats the left slot's steps for lastPartner: clickability,
            // third-width sizing, colour placeholder, then the async logo load.
            final ImageView secondLevelImage2 = (ImageView) layout.findViewById(R.id.second_level_image_2);
            if (isPartnerDetailsEnable(lastPartner)) {
                secondLevelImage2.setClickable(true);
                secondLevelImage2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPartnerDetails(lastPartner);
                    }
                });
            } else {
                secondLevelImage2.setClickable(false);
            }
            FrameLayout.LayoutParams secondLayoutParams2 = (FrameLayout.LayoutParams) secondLevelImage2.getLayoutParams();
            secondLayoutParams2.height = (int) res.getDimension(R.dimen.partners_level_tree_size);
            secondLayoutParams2.width = displayWidth / 3;
            secondLevelImage2.setLayoutParams(secondLayoutParams2);
            secondLevelImage2.setBackgroundColor(Color.parseColor(lastPartner.getColor()));
            imageLoader.displayImage(lastPartner.getLogoUrl(), secondLevelImage2, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        secondLevelImage2.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });
            // This single row is the whole view for a two-partner list.
            addView(layout);
        } else {
            // Counts full triples by truncating int division. For example, 8 partners give rows
            // for indices 0-2 and 3-5 and leave 6 and 7, while 7 partners leave only 6.
            for (int i = 0; i < Math.floor(partners.size() / 3); i++) {
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.partners_third_level_layout, null);
                // j covers the three consecutive indices of row i, all written into the same
                // inflated row.
                for (int j = i * 3; j < (i * 3) + 3; j++) {
                    final PartnerModel sp = partners.get(j);
                    // Because i*3 is a multiple of 3, j % 3 is 0, 1 or 2 for the left, middle and
                    // right slots. The final else-if therefore matches every remaining j. Full-row
                    // images keep their layout sizes.
                    if (j % 3 == 0) {
                        final ImageView thirdLevelImage1 = (ImageView) layout.findViewById(R.id.third_level_image_1);
                        if (isPartnerDetailsEnable(sp)) {
                            thirdLevelImage1.setClickable(true);
                            thirdLevelImage1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showPartnerDetails(sp);
                                }
                            });
                        } else {
                            thirdLevelImage1.setClickable(false);
                        }
                        thirdLevelImage1.setBackgroundColor(Color.parseColor(sp.getColor()));
                        imageLoader.displayImage(sp.getLogoUrl(), thirdLevelImage1, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    thirdLevelImage1.setBackgroundColor(Color.TRANSPARENT);
                                }
                            }
                        });
                    } else if (j % 3 == 1) {
                        final ImageView thirdLevelImage2 = (ImageView) layout.findViewById(R.id.third_level_image_2);
                        if (isPartnerDetailsEnable(sp)) {
                            thirdLevelImage2.setClickable(true);
                            thirdLevelImage2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showPartnerDetails(sp);
                                }
                            });
                        } else {
                            thirdLevelImage2.setClickable(false);
                        }
                        thirdLevelImage2.setBackgroundColor(Color.parseColor(sp.getColor()));
                        imageLoader.displayImage(sp.getLogoUrl(), thirdLevelImage2, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    thirdLevelImage2.setBackgroundColor(Color.TRANSPARENT);
                                }
                            }
                        });
                    } else if (j % 3 == 2) {
                        final ImageView thirdLevelImage3 = (ImageView) layout.findViewById(R.id.third_level_image_3);
                        if (isPartnerDetailsEnable(sp)) {
                            thirdLevelImage3.setClickable(true);
                            thirdLevelImage3.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showPartnerDetails(sp);
                                }
                            });
                        } else {
                            thirdLevelImage3.setClickable(false);
                        }
                        thirdLevelImage3.setBackgroundColor(Color.parseColor(sp.getColor()));
                        imageLoader.displayImage(sp.getLogoUrl(), thirdLevelImage3, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    thirdLevelImage3.setBackgroundColor(Color.TRANSPARENT);
                                }
                            }
                        });
                    }
                }
                // Each completed triple is appended before the next row is inflated.
                addView(layout);
            }
            // Two leftovers reuse the two-slot row with third-width images. Only this branch sets
            // CENTER gravity on the row; the two-partner special case above does not.
            if (partners.size() % 3 == 2) {
                final PartnerModel prevPartner = partners.get(partners.size() - 2);
                final PartnerModel lastPartner = partners.get(partners.size() - 1);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.partners_second_level_layout, null);
                // Centring applies inside the row, so the two third-width images sit in its
                // middle.
                layout.setGravity(Gravity.CENTER);
                final ImageView secondLevelImage1 = (ImageView) layout.findViewById(R.id.second_level_image_1);
                if (isPartnerDetailsEnable(prevPartner)) {
                    secondLevelImage1.setClickable(true);
                    secondLevelImage1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPartnerDetails(prevPartner);
                        }
                    });
                } else {
                    secondLevelImage1.setClickable(false);
                }
                FrameLayout.LayoutParams secondLayoutParams1 = (FrameLayout.LayoutParams) secondLevelImage1.getLayoutParams();
                secondLayoutParams1.height = (int) res.getDimension(R.dimen.partners_level_tree_size);
                secondLayoutParams1.width = displayWidth / 3;
                secondLevelImage1.setLayoutParams(secondLayoutParams1);
                secondLevelImage1.setBackgroundColor(Color.parseColor(prevPartner.getColor()));
                imageLoader.displayImage(prevPartner.getLogoUrl(), secondLevelImage1, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            secondLevelImage1.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                });

                final ImageView secondLevelImage2 = (ImageView) layout.findViewById(R.id.second_level_image_2);
                if (isPartnerDetailsEnable(lastPartner)) {
                    secondLevelImage2.setClickable(true);
                    secondLevelImage2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPartnerDetails(lastPartner);
                        }
                    });
                } else {
                    secondLevelImage2.setClickable(false);
                }
                FrameLayout.LayoutParams secondLayoutParams2 = (FrameLayout.LayoutParams) secondLevelImage2.getLayoutParams();
                secondLayoutParams2.height = (int) res.getDimension(R.dimen.partners_level_tree_size);
                secondLayoutParams2.width = displayWidth / 3;
                secondLevelImage2.setLayoutParams(secondLayoutParams2);
                secondLevelImage2.setBackgroundColor(Color.parseColor(lastPartner.getColor()));
                imageLoader.displayImage(lastPartner.getLogoUrl(), secondLevelImage2, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            secondLevelImage2.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                });
                addView(layout);
            } else if (partners.size() % 3 == 1) {
                // One leftover, such as index 6 of 7, gets a single row at a third of
                // displayWidth, like the one-partner case. A count divisible by three adds no
                // remainder row.
                final PartnerModel lastPartner = partners.get(partners.size() - 1);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.partners_first_level_layout, null);
                final ImageView firstLevelImage = (ImageView) layout.findViewById(R.id.first_level_image);
                if (isPartnerDetailsEnable(lastPartner)) {
                    firstLevelImage.setClickable(true);
                    firstLevelImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPartnerDetails(lastPartner);
                        }
                    });
                } else {
                    firstLevelImage.setClickable(false);
                }
                FrameLayout.LayoutParams firstLayoutParams = (FrameLayout.LayoutParams) firstLevelImage.getLayoutParams();
                firstLayoutParams.height = (int) res.getDimension(R.dimen.partners_level_tree_size);
                firstLayoutParams.width = displayWidth / 3;
                firstLevelImage.setLayoutParams(firstLayoutParams);
                firstLevelImage.setBackgroundColor(Color.parseColor(lastPartner.getColor()));
                imageLoader.displayImage(lastPartner.getLogoUrl(), firstLevelImage, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            firstLevelImage.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                });
                addView(layout);
            }

        }

    }

    /**
     * Runs only from click listeners, which exist only for partners that passed
     * isPartnerDetailsEnable. It logs an analytics event carrying the partner's name, then builds
     * a fragment that carries this view's moduleId and the partner's id.
     */
    private void showPartnerDetails(PartnerModel partner) {
        GoogleAnalyticsManager.logEvent(context, "Partners - Partner Details - Partner", partner.getName());
        PartnerDetailsFragment mFrag = new PartnerDetailsFragment();
        Bundle args = new Bundle();
        // The fragment receives these values only under these exact keys, so renaming a key here
        // changes what the fragment receives.
        args.putString("moduleId", moduleId);
        args.putString("partner_id", partner.getId());
        mFrag.setArguments(args);
        // A new fragment instance is made on each click. PartnerDetailsFragment.TAG is passed for
        // both tag parameters of the shared manager call.
        CustomFragmentManager.getInstance()
                .replaceWithAnimationAndAddToBackStack(mFrag, PartnerDetailsFragment.TAG, PartnerDetailsFragment.TAG);
    }

    /**
     * Decides clickability for every logo at every level. The result is computed once while rows
     * are built, so later edits to a partner's fields do not change it.
     */
    private boolean isPartnerDetailsEnable(PartnerModel partner) {
        // Short-circuit OR across eight fields returns true at the first non-empty one. For
        // example, a partner with only a phone number is clickable. Each getter must return
        // non-null, because equals is called on its result.
        return !partner.getDescription().equals("") || !partner.getWebsite().equals("") || !partner.getEmail().equals("")
                || !partner.getPhone().equals("") || !partner.getFacebookUrl().equals("") || !partner.getGooglePlusUrl().equals("")
                || !partner.getLinkedinUrl().equals("") || !partner.getTwitterUrl().equals("");
    }

}
