/*
 * Background task that builds a JSON order from values given through its setters and posts it to
 * the order endpoint of the given mcommerce component. Every setter must be called before execute,
 * since doInBackground reads the fields directly; doInBackground returns true only when the server
 * answered 200 or 201, and the listener passed to execute receives that result.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

/**
 * Sends the order of a product, with its quantity and the shipment address, to the server.
 */
public class OrderProductAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {

    public final static String TAG = OrderProductAsyncTask.class.getName();

    /**
     * Set from the first execute argument and called once the task finishes.
     */
    private AsyncTaskListener callback = null;

    private String componentId;
    private int productId;
    private String productName;
    private double price;
    private double promoPrice;
    private double vateRate;
    private int quantity;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String street;
    private String number;
    private String postCode;
    private String city;

    public OrderProductAsyncTask() {
        super(TAG);
    }

    /**
     * These constructors pass their flags on to AsyncTaskBase unchanged.
     */
    public OrderProductAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public OrderProductAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }

    @Override
    protected Boolean doInBackground(AsyncTaskListener... params) {
        if (params != null) {
            callback = params[0];
        }

        // A task cancelled before it starts returns false without building or sending anything.
        if (isCancelled()) {
            return false;
        }

        String data;
        try {
            // JSONObject.put throws for a NaN or infinite double, so a bad price, promo price or
            // VAT rate ends here with false and nothing sent.
            data = ServerManager.prepareJSONDataString(prepareJSONObject());
        } catch (JSONException e) {
            return false;
        }

        // send the order and check the server accepted it
        ServerResponseModel response = ServerManager.getInstance().postJSONToServer(
                Constant.CONFIGURATION_MCOMMERCE + "/" + componentId + "/order", data, true);

        // The component id is put into the path, so id "12" posts to the mcommerce base plus
        // /12/order. Cancellation is checked again after the request, so a task cancelled while
        // waiting returns false even if the server took the order.
        return !isCancelled() && response != null
                && (response.getStatusCode() == HttpURLConnection.HTTP_OK || response.getStatusCode() == HttpURLConnection.HTTP_CREATED);
    }

    private JSONObject prepareJSONObject() throws JSONException {
        // Keys use the server's snake_case names; prices and VAT rate go as numbers, and any
        // String field left unset is omitted because org.json drops null values.
        JSONObject json = new JSONObject();
        json.put("component_id", componentId);
        json.put("product_id", productId);
        json.put("product_name", productName);
        json.put("price", price);
        json.put("promo_price", promoPrice);
        json.put("vat_rate", vateRate);
        json.put("quantity", quantity);
        json.put("first_name", firstName);
        json.put("last_name", lastName);
        json.put("email", email);
        json.put("phone", phone);
        json.put("street", street);
        json.put("number", number);
        json.put("post_code", postCode);
        json.put("city", city);
        return json;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // notify callback
        if (callback != null) {
            // onPostExecute runs on the UI thread, so the listener may touch views.
            callback.onTaskFinished(result);
        }
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPromoPrice(double promoPrice) {
        this.promoPrice = promoPrice;
    }

    public void setVateRate(double vateRate) {
        this.vateRate = vateRate;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
