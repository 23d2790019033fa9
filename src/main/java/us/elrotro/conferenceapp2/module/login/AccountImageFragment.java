/*
 * Shows one intro page's image, title and subtitle, chosen by a position index. newInstance stores
 * the index in the arguments and onCreate reads it back. onCreateView inflates the views and sets
 * their fonts, and onActivityCreated fills them from parallel resource arrays in Constant.
 */
package us.elrotro.conferenceapp2.module.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Locale;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.customviews.CustomTextView;
import us.elrotro.conferenceappdemo.R;

/**
 * Fragment , responsible about showing photos for login page
 **/
public class AccountImageFragment extends Fragment {
  public static final String EXTRA_IMAGE_POSITION = "image_position";
  private ImageView accountIv;
  private CustomTextView accountTitleTv;
  private CustomTextView accountSubtileTv;
  /**
   * Stays 0, the first page, when no arguments are present.
   */
  private int imagePosition;

  public static AccountImageFragment newInstance(int position) {
    AccountImageFragment fragm = new AccountImageFragment();
    Bundle bun = new Bundle();
    bun.putInt(EXTRA_IMAGE_POSITION, position);
    fragm.setArguments(bun);
    return fragm;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bun = getArguments();
    if (bun != null) {
      imagePosition = bun.getInt(EXTRA_IMAGE_POSITION);
    }
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.authorization_account_image_fragment_layout, container, false);
    accountIv = (ImageView) v.findViewById(R.id.account_image);
    accountTitleTv = (CustomTextView) v.findViewById(R.id.account_title);
    accountSubtileTv = (CustomTextView) v.findViewById(R.id.account_subtitle);
    accountTitleTv.setFont(9);
    String languageCode = Locale.getDefault().getLanguage();
    // The title font depends on the device language: Vietnamese ("vi") and Serbian ("sr") get font
    // 1, and every other language gets font 9.
    if (languageCode.equals("vi") || languageCode.equals("sr")) {
      accountTitleTv.setFont(1);
    } else {
      accountTitleTv.setFont(9);
    }
    accountSubtileTv.setFont(1);
    return v;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // One index selects from three arrays, so it must be below all three lengths or
    // ArrayIndexOutOfBoundsException is thrown.
    int accountImageResId = Constant.ACCOUNT_IMAGES_RES_IDS[imagePosition];
    accountIv.setImageResource(accountImageResId);

    accountTitleTv.setText(Constant.ACCOUNT_TILE_RES_IDS[imagePosition]);
    accountSubtileTv.setText(Constant.ACCOUNT_SUBTILE_RES_IDS[imagePosition]);

  }

}
