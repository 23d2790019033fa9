/*
 * Shows one product, lets the user pick a quantity and fill in a shipping address, and submits an
 * order for it. onCreate reads the product id and registers for events, and onCreateView inflates
 * the layout into the view field. onActivityCreated hands that view to the progress container,
 * binds widgets through generate, then starts the product download. When the product arrives,
 * updateData fills the pager, labels and prices, styles the buttons and wires the listeners. The
 * fields count, product and shipmentMethod feed refreshCost and order, while the order result and
 * the dialog's cancel, retry and finish steps travel as EventBus events to the onEvent handlers.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.customviews.CustomImageViewPager;
import us.elrotro.conferenceapp2.managers.CustomFragmentManager;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.BaseProgressFragment;
import us.elrotro.conferenceapp2.network.NetworkUtils;
import us.elrotro.conferenceapp2.utils.StringUtils;
import us.elrotro.conferenceapp2.utils.graphics.GraphicsUtils;
import us.elrotro.conferenceapp2.utils.state_lists.PressedEffectViewStateListDrawable;
import us.elrotro.conferenceappdemo.R;
import us.elrotro.conferenceapp2.managers.ActionBarHelper;

public class MCommerceProductOrderFragment extends BaseProgressFragment {
    public static final String TAG = MCommerceProductOrderFragment.class.getName();

    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    private GetProductDetailsAsyncTask getProductDetailsTask;

    private CirclePageIndicator pageIndicator;
    private TextView priceTv, promoPriceTv, nameTv, countTv;
    private View priceLayout, promoPriceLayout, orderAddressHeaderLayout, productDetailsHeaderLayout, orderAddressHeaderBar, productDetailsHeaderBar;
    private EditText firstNameEt, lastNameEt, emailEt, phoneEt, streetEt, numberEt, postalCodeEt, cityEt;
    private Button orderBtn;
    private ImageView availableDotView, lowerCountBtn, riseCountBtn;
    private TextView productDetailsHeaderTv, orderAddressHeaderTv, summaryNameTv, summaryProductPriceTv, summaryShipmentPriceTv, summaryCountTv, summaryTotalCostTv;

    private ViewStub emptyView;

    /**
     * Read from the "product_id" argument; it stays 0 when the fragment has no arguments.
     */
    private long productId;
    /**
     * Null until a download succeeds. updateData, refreshCost and order all dereference it, and
     * they are only reached after it is set, because the order listener is attached in updateData.
     */
    private ProductObject product;
    /**
     * Quantity ordered. It starts at 1, the minus button never takes it below 1, and the plus
     * button has no upper limit.
     */
    private int count = 1;

    /**
     * May be null for a module with no shipment method, in which case shipping counts as 0.
     */
    private ShipmentMethodModel shipmentMethod;

    /**
     * Layout inflated in onCreateView; generate and onActivityCreated search it for widgets, so
     * they depend on onCreateView having run first.
     */
    private View view;

    private CustomImageViewPager viewPager;
    private MCommerceProductImagesPagerAdapter pagerAdapter;

    /**
     * Kept so the cancel event and onDestroy can stop an order that is still being sent.
     */
    private OrderProductAsyncTask orderProductTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy; the onEvent handlers only receive events
        // between these two calls.
        EventBus.getDefault().register(this);

        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON);

        Bundle args = getArguments();
        if (args != null) {
            productId = args.getLong("product_id");
        }

        // Must run before order, which calls getInstance on the dialog.
        MCommerceOrderDialog.initialize(getActivity());

        setHasOptionsMenu(true);
    }

    /**
     * Caches every widget reference and must be called once the view is inflated. Both header
     * layouts reuse the ids header_bar and header_label, so those widgets are looked up inside
     * their own header layout rather than in the whole view.
     */
    public void generate() {

        priceLayout = view.findViewById(R.id.price_layout);
        priceTv = (TextView) view.findViewById(R.id.price);
        promoPriceTv = (TextView) view.findViewById(R.id.promo_price);
        promoPriceLayout = view.findViewById(R.id.promo_price_layout);

        firstNameEt = (EditText) view.findViewById(R.id.first_name);
        lastNameEt = (EditText) view.findViewById(R.id.last_name);
        emailEt = (EditText) view.findViewById(R.id.email);
        numberEt = (EditText) view.findViewById(R.id.number);
        phoneEt = (EditText) view.findViewById(R.id.phone);
        streetEt = (EditText) view.findViewById(R.id.street);
        postalCodeEt = (EditText) view.findViewById(R.id.postal_code);
        cityEt = (EditText) view.findViewById(R.id.city);

        nameTv = (TextView) view.findViewById(R.id.name);
        countTv = (TextView) view.findViewById(R.id.count);

        summaryNameTv = (TextView) view.findViewById(R.id.summary_product_name);
        summaryProductPriceTv = (TextView) view.findViewById(R.id.summary_price);
        summaryShipmentPriceTv = (TextView) view.findViewById(R.id.summary_shipment_cost);
        summaryCountTv = (TextView) view.findViewById(R.id.summary_count);
        summaryTotalCostTv = (TextView) view.findViewById(R.id.total_cost);

        productDetailsHeaderLayout = view.findViewById(R.id.product_details_header_layout);
        productDetailsHeaderBar = productDetailsHeaderLayout.findViewById(R.id.header_bar);
        productDetailsHeaderTv = (TextView) productDetailsHeaderLayout.findViewById(R.id.header_label);

        orderAddressHeaderLayout = view.findViewById(R.id.order_address_header_layout);
        orderAddressHeaderBar = orderAddressHeaderLayout.findViewById(R.id.header_bar);
        orderAddressHeaderTv = (TextView) orderAddressHeaderLayout.findViewById(R.id.header_label);

        availableDotView = (ImageView) view.findViewById(R.id.available_dot);

        orderBtn = (Button) view.findViewById(R.id.order_button);
        lowerCountBtn = (ImageView) view.findViewById(R.id.lower_count_button);
        riseCountBtn = (ImageView) view.findViewById(R.id.rise_count_button);

        viewPager = (CustomImageViewPager) view.findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.viewpager_indicator);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Content starts hidden so the progress indicator shows until the product download reports
        // back.
        setContentView(view);
        setContentShown(false);

        emptyView = (ViewStub) view.findViewById(R.id.empty_view);

        generate();

        // Runs last, because its callback writes into the widgets that generate binds.
        getProductInfo();
    }

    /**
     * Downloads the product when online and the fragment is visible. When offline with no product
     * yet, it shows a full-screen no-internet empty view; when a product is already shown, it only
     * shows a toast and keeps the current content.
     */
    private void getProductInfo() {
        if (isFragmentVisible()) {
            if (NetworkUtils.isNetworkAvailable()) {
                getProductDetailsTask = new GetProductDetailsAsyncTask();
                getProductDetailsTask.setComponentId(mModuleId);
                getProductDetailsTask.setProductId(productId);
                getProductDetailsTask.executeTask(new AsyncTaskListener() {
                    @Override
                    public void onTaskFinished(Object result) {
                        // The callback can arrive after the fragment has left the screen; in that
                        // case the result is dropped and the UI is left untouched.
                        if (isFragmentVisible()) {
                            product = (ProductObject) result;
                            setContentShown(true);
                            // A null result counts as a failed download and shows the download
                            // error as the empty view.
                            if (product != null) {
                                updateData();
                                setEmptyShown(false);
                            } else {
                                setupEmptyView(emptyView, getString(R.string.mcommerce_cannot_download_product_info), R.drawable.droid_empty_data);
                                setEmptyShown(true);
                            }
                        }
                    }

                });
            } else if (isFragmentVisible()) {
                if (product == null) {
                    setContentShown(true);
                    setupEmptyView(emptyView, R.string.common_no_internet_txt, R.drawable.droid_empty_wifi);
                    setEmptyShown(true);
                } else {
                    Toast.makeText(getActivity(), StringUtils.getInternetError(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void updateData() {
        // The screen width in pixels is handed to the image pager adapter.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        pagerAdapter = new MCommerceProductImagesPagerAdapter(getChildFragmentManager(), product.getImages(), width);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);

        // Uppercased with the device's default locale.
        nameTv.setText(product.getProductName().toUpperCase(Locale.getDefault()));

        productDetailsHeaderBar.setBackgroundColor(getResources().getColor(R.color.mcommerce_accent_color));
        productDetailsHeaderTv.setText(getString(R.string.mcommerce_product_card_header_label));

        orderAddressHeaderBar.setBackgroundColor(getResources().getColor(R.color.mcommerce_accent_color));
        orderAddressHeaderTv.setText(getString(R.string.mcommerce_shipment_addres_header_label));

        if (product.isForSale()) {
            priceLayout.setVisibility(View.VISIBLE);
            // Prices are stored net, and the gross is net + net × vat / 100. For example, 10.00
            // with a VAT rate of 23 gives 12.30.
            priceTv.setText(String.format(getString(R.string.mcommerce_price_default_extension), product.getPrice() + product.getPrice() * (product.getVatRate() / 100.0)));

            // A promo price of -1 or 0 means there is no promotion, and the same test picks the
            // price in refreshCost.
            if (product.getPromoPrice() != -1 && product.getPromoPrice() != 0) {
                promoPriceLayout.setVisibility(View.VISIBLE);
                promoPriceTv.setText(String.format(getString(R.string.mcommerce_price_default_extension), product.getPromoPrice() + product.getPromoPrice() * (product.getVatRate() / 100.0)));
            } else {
                promoPriceLayout.setVisibility(View.GONE);
            }
        } else {
            priceLayout.setVisibility(View.GONE);
        }

        setUpButtons();
        // Looked up by module id before the first refreshCost, which adds its price to the total.
        shipmentMethod = ShipmentMethodModel.getByModuleId(mModuleId);

        summaryShipmentPriceTv.setText(String.format(getString(R.string.mcommerce_price_default_extension), shipmentMethod != null ? shipmentMethod.getPrice() : 0));

        orderBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.logEvent(getActivity(), "mCommerce - Product Order - Order Product", null);

                order();
            }
        });

        lowerCountBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Keeps the quantity at 1 or more; a press at 1 does nothing.
                if (count > 1) {
                    count = count - 1;

                    refreshCost();
                }
            }
        });


        riseCountBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each press raises the quantity by one and recomputes both totals.
                count = count + 1;
                refreshCost();
            }
        });

        summaryNameTv.setText(product.getName());
        // Fills in the summary for the starting quantity of 1.
        refreshCost();
    }

    /**
     * Styles the order, minus and plus buttons. Each has a white body with an accent stroke when
     * idle and the colours reversed when pressed. Every view gets its own drawable instances
     * because a Drawable keeps its own bounds and state.
     */
    @SuppressWarnings("deprecation")
    private void setUpButtons() {
        GradientDrawable orderNormalState = new GradientDrawable();
        orderNormalState.setShape(GradientDrawable.RECTANGLE);
        orderNormalState.setColor(Color.WHITE);
        orderNormalState.setStroke((int)getResources().getDimension(R.dimen.main_rounded_button_stroke_width), getResources().getColor(R.color.mcommerce_accent_color));
        orderNormalState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable orderPressedState = new GradientDrawable();
        orderPressedState.setShape(GradientDrawable.RECTANGLE);
        orderPressedState.setColor(getResources().getColor(R.color.mcommerce_accent_color));
        orderPressedState.setStroke((int)getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
        orderPressedState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));


        GradientDrawable minusNormalState = new GradientDrawable();
        minusNormalState.setShape(GradientDrawable.RECTANGLE);
        minusNormalState.setColor(Color.WHITE);
        minusNormalState.setStroke((int)getResources().getDimension(R.dimen.main_rounded_button_stroke_width), getResources().getColor(R.color.mcommerce_accent_color));
        minusNormalState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable minusPressedState = new GradientDrawable();
        minusPressedState.setShape(GradientDrawable.RECTANGLE);
        minusPressedState.setColor(getResources().getColor(R.color.mcommerce_accent_color));
        minusPressedState.setStroke((int)getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
        minusPressedState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable plusNormalState = new GradientDrawable();
        plusNormalState.setShape(GradientDrawable.RECTANGLE);
        plusNormalState.setColor(Color.WHITE);
        plusNormalState.setStroke((int)getResources().getDimension(R.dimen.main_rounded_button_stroke_width), getResources().getColor(R.color.mcommerce_accent_color));
        plusNormalState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable plusPressedState = new GradientDrawable();
        plusPressedState.setShape(GradientDrawable.RECTANGLE);
        plusPressedState.setColor(getResources().getColor(R.color.mcommerce_accent_color));
        plusPressedState.setStroke((int)getResources().getDimension(R.dimen.main_rounded_button_stroke_width), Color.WHITE);
        plusPressedState.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable roundedShape = new GradientDrawable();
        roundedShape.setShape(GradientDrawable.RECTANGLE);
        roundedShape.setColor(getResources().getColor(R.color.mcommerce_accent_color));
        roundedShape.setCornerRadius(getResources().getDimension(R.dimen.main_rounded_button_corner_radius));

        GradientDrawable ovalShape = new GradientDrawable();
        ovalShape.setShape(GradientDrawable.OVAL);
        ovalShape.setColor(getResources().getColor(R.color.mcommerce_available_color));

        // The first matching state wins, so the text is white whenever the button is pressed,
        // focused or selected, which matches its accent-filled pressed background, and
        // accent-coloured otherwise.
        orderBtn.setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        Color.WHITE,
                        Color.WHITE,
                        Color.WHITE,
                        getResources().getColor(R.color.mcommerce_accent_color)
                }
                ));

        // The icon is tinted accent when idle and white when pressed, so it stays visible against
        // the reversed background.
        lowerCountBtn.setImageDrawable(new PressedEffectViewStateListDrawable(GraphicsUtils.maskingImageWithoutLayerDrawable(getResources(), R.drawable.shop_minus, getResources().getColor(R.color.mcommerce_accent_color)),
                GraphicsUtils.maskingImageWithoutLayerDrawable(getResources(), R.drawable.shop_minus, Color.WHITE)));

        riseCountBtn.setImageDrawable(new PressedEffectViewStateListDrawable(GraphicsUtils.maskingImageWithoutLayerDrawable(getResources(), R.drawable.shop_plus, getResources().getColor(R.color.mcommerce_accent_color)),
                GraphicsUtils.maskingImageWithoutLayerDrawable(getResources(), R.drawable.shop_plus, Color.WHITE)));

        // View.setBackground exists only from API 16; older devices use the deprecated
        // setBackgroundDrawable, which is why the method suppresses deprecation warnings.
        if(Build.VERSION.SDK_INT>=16) {
            orderBtn.setBackground(new PressedEffectViewStateListDrawable(orderNormalState,
                    orderPressedState));
            lowerCountBtn.setBackground(new PressedEffectViewStateListDrawable(minusNormalState,
                    minusPressedState));
            riseCountBtn.setBackground(new PressedEffectViewStateListDrawable(plusNormalState,
                    plusPressedState));
            availableDotView.setBackground(ovalShape);
            summaryCountTv.setBackground(roundedShape);
        } else{
            orderBtn.setBackgroundDrawable(new PressedEffectViewStateListDrawable(orderNormalState,
                    orderPressedState));
            lowerCountBtn.setBackgroundDrawable(new PressedEffectViewStateListDrawable(minusNormalState,
                    minusPressedState));
            riseCountBtn.setBackgroundDrawable(new PressedEffectViewStateListDrawable(plusNormalState,
                    plusPressedState));
            availableDotView.setBackgroundDrawable(ovalShape);
            summaryCountTv.setBackgroundDrawable(roundedShape);
        }
    }

    /**
     * Uses the promo price when one is set, otherwise the regular price. The line cost is count ×
     * gross price, and the total adds the shipping price. For example, price 10, VAT 23, count 3
     * and shipping 5 give 36.90 and 41.90.
     */
    private void refreshCost() {
        double price = product.getPromoPrice() != -1 && product.getPromoPrice() != 0 ? product.getPromoPrice() : product.getPrice();
        countTv.setText(String.valueOf(count));
        // The amount is first rounded to two decimals with %.2f in the default locale, then placed
        // into the resource price pattern as text.
        summaryProductPriceTv.setText(String.format(getString(R.string.mcommerce_price_default_extension), String.format("%.2f", ((float) count) * (price + price * (product.getVatRate() / 100.0)))));
        summaryTotalCostTv.setText(String.format(getString(R.string.mcommerce_price_default_extension), String.format("%.2f", ((float) count) * (price + price * (product.getVatRate() / 100.0)) + (float) (shipmentMethod != null ? shipmentMethod.getPrice() : 0))));
        summaryCountTv.setText(String.valueOf(count));
    }

    /**
     * Clears old errors, then checks the fields from top to bottom and stops at the first failure,
     * so at most one field shows an error. The request is only sent if every check passes and the
     * network is available.
     */
    private void order() {
        firstNameEt.setError(null);
        lastNameEt.setError(null);
        emailEt.setError(null);
        phoneEt.setError(null);
        streetEt.setError(null);
        numberEt.setError(null);
        postalCodeEt.setError(null);
        cityEt.setError(null);

        if (firstNameEt.getText().toString().trim().equals("")) {
            firstNameEt.setError(getString(R.string.common_empty_field_error));
        } else if (lastNameEt.getText().toString().trim().equals("")) {
            lastNameEt.setError(getString(R.string.common_empty_field_error));
        } else if (emailEt.getText().toString().trim().equals("")) {
            emailEt.setError(getString(R.string.common_empty_field_error));
        } else if (!emailEt.getText().toString().trim().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            emailEt.setError(getString(R.string.common_invalid_email_format));
        } else if (phoneEt.getText().toString().trim().equals("")) {
            phoneEt.setError(getString(R.string.common_empty_field_error));
        } else if (streetEt.getText().toString().trim().equals("")) {
            streetEt.setError(getString(R.string.common_empty_field_error));
        } else if (numberEt.getText().toString().trim().equals("")) {
            numberEt.setError(getString(R.string.common_empty_field_error));
        } else if (postalCodeEt.getText().toString().trim().equals("")) {
            postalCodeEt.setError(getString(R.string.common_empty_field_error));
        } else if (cityEt.getText().toString().trim().equals("")) {
            cityEt.setError(getString(R.string.common_empty_field_error));
        } else if (NetworkUtils.isNetworkAvailable()) {
            // The dialog opens before the task starts; it learns the outcome through the
            // OrderTaskFinishedEvent posted on completion.
            MCommerceOrderDialog.getInstance().show();

            orderProductTask = new OrderProductAsyncTask();
            orderProductTask.setComponentId(mModuleId);
            // The field values are sent as typed, without the trim used during validation.
            orderProductTask.setCity(cityEt.getText().toString());
            orderProductTask.setFirstName(firstNameEt.getText().toString());
            orderProductTask.setLastName(lastNameEt.getText().toString());
            orderProductTask.setNumber(numberEt.getText().toString());
            orderProductTask.setPostCode(postalCodeEt.getText().toString());
            orderProductTask.setPhone(phoneEt.getText().toString());
            orderProductTask.setStreet(streetEt.getText().toString());
            orderProductTask.setEmail(emailEt.getText().toString());
            // The product id is narrowed from long to int for the request.
            orderProductTask.setProductId((int) product.getProductId());
            orderProductTask.setProductName(product.getName());
            // The net price, promo price and VAT rate are sent separately rather than the gross
            // totals shown on screen.
            orderProductTask.setPrice(product.getPrice());
            orderProductTask.setPromoPrice(product.getPromoPrice());
            orderProductTask.setVateRate(product.getVatRate());
            orderProductTask.setQuantity(count);
            orderProductTask.executeTask(new AsyncTaskListener() {

                @Override
                public void onTaskFinished(Object result) {
                    // Posted sticky so that a subscriber registering after the post still receives
                    // the latest result.
                    Boolean res = (Boolean) result;
                    EventBus.getDefault().postSticky(new OrderTaskFinishedEvent(res));
                }

            });
        } else {
            // When the dialog is already open, for example on a retry, the failure is reported
            // through it as a false result; otherwise a toast is shown.
            if (MCommerceOrderDialog.isInitialized() && MCommerceOrderDialog.getInstance().isShowing()) {
                EventBus.getDefault().postSticky(new OrderTaskFinishedEvent(false));
            } else {
                Toast.makeText(MainFragmentActivity.getContext(), StringUtils.getInternetError(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears the field so onDestroy does not try to cancel the same task again.
     */
    public void onEvent(OrderCanceledEvent event) {
        // In the case the task has not finished yet we just cancel it.
        if (orderProductTask != null && orderProductTask.getStatus() == AsyncTask.Status.RUNNING) {
            orderProductTask.cancelTask();
            orderProductTask = null;
        }
    }

    /**
     * A retry reruns the full flow, including field validation and the network check.
     */
    public void onEvent(TryAgainOrderEvent event) {
        order();
    }

    /**
     * Removes this fragment once the order dialog signals that the user is done.
     */
    public void onEvent(FinishOrderEvent event) {
        CustomFragmentManager.getInstance().remove(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no more events reach the fragment, then cancels any download or
        // order still running.
        EventBus.getDefault().unregister(this);

        if(getProductDetailsTask != null && getProductDetailsTask.getStatus() == AsyncTask.Status.RUNNING){
            getProductDetailsTask.cancelTask();
            getProductDetailsTask = null;
        }

        if (orderProductTask != null && orderProductTask.getStatus() == AsyncTask.Status.RUNNING) {
            orderProductTask.cancelTask();
            orderProductTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Logs the screen view on every start, not only the first one.
        GoogleAnalyticsManager.logScreen(getActivity(), "mCommerce - Product Order");

        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is only stored here; the base class's view is returned, and the
        // layout is attached later through setContentView in onActivityCreated.
        view = inflater.inflate(R.layout.mcommerce_product_order_fragment_layout, container, false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
