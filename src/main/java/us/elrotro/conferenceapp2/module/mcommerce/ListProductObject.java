/*
 * Immutable product entry for a list, set fully in the constructor and read through getters;
 * having no setters, a changed product needs a new object.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

/**
 * A product as the product list shows it (read from the server, not stored).
 */
public class ListProductObject {

    private long id;
    private String name;
    private String smallImageUrl;
    private String bigImageUrl;
    private String color;
    private int width;
    private int height;
    private String shortDescription;
    private int shipmentId;
    private int available;
    private boolean isForSale;
    /**
     * A long like the id, so values past the int range fit.
     */
    private long timestamp;

    /**
     * Arguments are positional with runs of the same type (width and height; shipmentId and
     * available), so swapping two of them compiles and silently mixes the fields.
     */
    public ListProductObject(long id, String name, String smallImageUrl, String bigImageUrl, String color, int width, int height, String shortDescription, int shipmentId, int available, boolean isForSale, long timestamp) {
        this.id = id;
        this.name = name;
        this.smallImageUrl = smallImageUrl;
        this.bigImageUrl = bigImageUrl;
        this.color = color;
        this.width = width;
        this.height = height;
        this.shortDescription = shortDescription;
        this.shipmentId = shipmentId;
        this.available = available;
        this.isForSale = isForSale;
        this.timestamp = timestamp;
    }

    //------------------------------------------ getters -----------------------------

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public String getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public boolean isForSale() {
        return isForSale;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
