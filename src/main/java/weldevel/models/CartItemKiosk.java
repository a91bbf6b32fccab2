/*
 * Mutable cart item with Lombok accessors; ids, price and quantity are floats.
 */
package weldevel.models;

import lombok.Getter;
import lombok.Setter;

@Setter @Getter
public class CartItemKiosk {
    
    private String product_type;
    private float item_id;
    private float price;
    private float qty;
    private String quote_id;
    private String name;
    private String sku;
    /**
     * Package-private text kept beside a typed object that starts as a fresh instance, not null.
     */
    String Product_option;
    private Product_option Product_optionObject = new Product_option();
    
}
