package us.elrotro.conferenceapp2.module.mcommerce;

/**
 * An attribute of a product (the product details hold none yet).
 */
public class ProductAttributeObject {
}
