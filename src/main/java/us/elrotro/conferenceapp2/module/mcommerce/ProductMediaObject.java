/*
 * Holds the descriptive data of one product image or media item: names, links, a type code, a
 * source, a pixel size and a color string. All nine values are set once by the constructor, and
 * nothing in the class changes them afterwards; the getters return six of them unchanged.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

/**
 * An image or a media item (e.g. a video) of a product.
 */
public class ProductMediaObject {

    private String name;
    private String url;
    private String imageUrl;
    private int type;
    private String description;
    private String source;
    private int width;
    private int height;
    private String color;

    /**
     * Stores every argument as given, without checking for null, empty strings or non-positive
     * sizes.
     */
    public ProductMediaObject(String name, String url, String imageUrl, int type, String description, String source, int width, int height, String color) {
        this.name = name;
        this.url = url;
        this.imageUrl = imageUrl;
        this.type = type;
        this.description = description;
        this.source = source;
        this.width = width;
        this.height = height;
        this.color = color;
    }

    //------------------------------------------ getters -----------------------------

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSource() {
        return source;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getColor() {
        return color;
    }
}
