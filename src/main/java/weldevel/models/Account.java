/*
 * Mutable account record with Lombok getters and setters; strings mostly default to empty text and
 * ids to zero, so unset values read as blank, not null.
 */
package weldevel.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Account {
    
    private long id = 0;
    private long group_id = 0;
    private Date created_at;
    private Date updated_at;
    private String created_in = "";
    private String email = "";
    private String firstname = "";
    private String lastname = "";
    private String taxvat = "";
    private String password_hash = "";
    private long store_id;
    private long website_id;
    private String default_shipping = "";
    private String default_billing = "";
    /**
     * dob and both dates start null, so callers must check them before use.
     */
    private String dob = null;
    private int gender = 0;
    /**
     * Both lists start empty rather than null, so a new account can be iterated or appended to at
     * once.
     */
    private List<Address> addresses = new ArrayList<>();
    private List<CustomAttribute> custom_attributes = new ArrayList<>();
    private int disable_auto_group_change;
    
    
}
