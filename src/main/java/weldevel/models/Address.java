/*
 * Mutable address record with Lombok accessors; unlike Account, its text fields start null, while
 * street starts as an empty list.
 */
package weldevel.models;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Address {
    
    private long   id;
    private String region = null;
    private String region_id = null;
    private String region_code = null;
    private String country_id = null;
    private String telephone = null;
    private String fax = null;
    private List<String> street = new ArrayList<>();
    private String postcode = null;
    private String city = null;
    private String firstname = null;
    private String lastname = null;
    private String email = null;
    private String company = null;
    private String vat_id = null;
    /**
     * Both flags start true, so a new address counts as default billing and shipping until set
     * otherwise.
     */
    private boolean isDefault_billing = true;
    private boolean isDefault_shipping = true;
    
}
