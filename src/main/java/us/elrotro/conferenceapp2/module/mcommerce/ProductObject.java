/*
 * Holds one product's data as plain fields, set through one constructor and changed through
 * getters and setters, with no logic or validation of its own. It keeps two long identifiers, two
 * name strings, the price, promoPrice and vatRate doubles, vendor and website strings, four object
 * lists, and the shipmentId and available ints. The lists are kept by reference: the constructor
 * and setters store the caller's list, and the getters return that same list, so a change made
 * through either side shows up in both.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

import java.util.List;

public class ProductObject {


    /**
     * id and productId are separate long values; nothing here links them or checks one against the
     * other.
     */
    private long id;
    private long productId;
    /**
     * name and productName are likewise two independent strings.
     */
    private String name;
    private String description;
    /**
     * Stored as given; no unit is applied or checked here.
     */
    private long timestamp;
    private boolean isForSale;
    /**
     * price, promoPrice and vatRate are doubles taken as given, with no range check and no
     * relation enforced between them.
     */
    private double price;
    private String productName;
    private double promoPrice;
    private double vatRate;
    private String vendor;
    /**
     * images and media share the element type ProductMediaObject but are kept as two separate
     * lists.
     */
    private List<ProductMediaObject> images;
    private List<ProductMediaObject> media;
    private List<ProductFeatureObject> features;
    private List<ProductAttributeObject> attributes;
    /**
     * shipmentId is an int, while id and productId are longs.
     */
    private int shipmentId;
    /**
     * available is an int, not a boolean like isForSale.
     */
    private int available;
    private String website;

    /**
     * The argument order differs from the field order: productName comes right after name and
     * before description, so callers must follow this signature rather than the field list.
     */
    public ProductObject(long id, long productId, String name, String productName, String description, long timestamp, boolean isForSale, double price, double promoPrice, double vatRate, String vendor, List<ProductMediaObject> images, List<ProductMediaObject> media, List<ProductFeatureObject> features, List<ProductAttributeObject> attributes, int shipmentId, int available, String website) {
        this.id = id;
        this.productId = productId;
        this.name = name;
        this.description = description;
        this.timestamp = timestamp;
        this.isForSale = isForSale;
        this.price = price;
        this.productName = productName;
        this.promoPrice = promoPrice;
        this.vatRate = vatRate;
        this.vendor = vendor;
        this.images = images;
        this.media = media;
        this.features = features;
        this.attributes = attributes;
        this.shipmentId = shipmentId;
        this.available = available;
        this.website = website;
    }

    //------------------------------------------ getters and setters -----------------------------

    public double getVatRate() {
        return vatRate;
    }

    public void setVatRate(double vatRate) {
        this.vatRate = vatRate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isForSale() {
        return isForSale;
    }

    /**
     * Writes the isForSale field; the matching getter is isForSale(), not getForSale().
     */
    public void setForSale(boolean forSale) {
        isForSale = forSale;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPromoPrice() {
        return promoPrice;
    }

    public void setPromoPrice(double promoPrice) {
        this.promoPrice = promoPrice;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /**
     * Returns the stored list itself, so edits made to it change this object.
     */
    public List<ProductMediaObject> getImages() {
        return images;
    }

    public void setImages(List<ProductMediaObject> images) {
        this.images = images;
    }

    public List<ProductMediaObject> getMedia() {
        return media;
    }

    public void setMedia(List<ProductMediaObject> media) {
        this.media = media;
    }

    public List<ProductFeatureObject> getFeatures() {
        return features;
    }

    public void setFeatures(List<ProductFeatureObject> features) {
        this.features = features;
    }

    public List<ProductAttributeObject> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ProductAttributeObject> attributes) {
        this.attributes = attributes;
    }

    public int getShipmentId() {
        return shipmentId;
    }

    public void setShipmentId(int shipmentId) {
        this.shipmentId = shipmentId;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }


}
