/*
 * Cart line sent when adding an item: SKU, quantity, quote id, custom options.
 */
package weldevel.models;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CartItem {

    private String sku;
    private double qty;
    private String quote_id;
    private Product_option product_option;

}
