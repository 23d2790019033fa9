package us.elrotro.conferenceapp2.module.mcommerce;

/**
 * A feature of a product (the product details hold none yet).
 */
public class ProductFeatureObject {
}
