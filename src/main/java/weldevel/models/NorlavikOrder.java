/*
 * Holds one order's data as a plain mutable record: customer details, store and currency settings,
 * the amounts in both a base and an order currency, rates between them, counts, timestamps and a
 * list of items. Callers fill it through setters and read it back through getters. No method reads
 * another field, so the order in which setters run does not matter and nothing is checked or
 * recomputed. Numbers are all kept as float and text values as String, exactly as supplied. The
 * one shared object is the items list, which callers reach and change through its getter.
 */
package weldevel.models;

import java.util.ArrayList;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every float
 * field at 0.0f, every String field at null and items as an empty list. Until a setter runs, a
 * getter cannot tell an unset amount from a real zero.
 */
public class NorlavikOrder {

    /**
     * Currency codes are kept as raw text with no check on length, case or whether the code
     * exists, and nothing links them to the amounts that follow.
     */
    private String base_currency_code;
    /**
     * The base_ amounts are stored independently of their order-currency counterparts further
     * down. Nothing here applies base_to_order_rate, so keeping the two sets consistent is up to
     * whoever calls the setters.
     */
    private float base_discount_amount;
    private float base_grand_total;
    private float base_discount_tax_compensation_amount;
    private float base_shipping_amount;
    private float base_shipping_discount_amount;
    /**
     * Unlike the other fields, this one uses the shortened suffix amnt, and its getter and setter
     * use the same spelling. Any code that maps fields by name has to use that exact form.
     */
    private float base_shipping_discount_tax_compensation_amnt;
    private float base_shipping_incl_tax;
    private float base_shipping_tax_amount;
    private float base_subtotal;
    private float base_subtotal_incl_tax;
    private float base_tax_amount;
    private float base_total_due;
    /**
     * The conversion rates are stored only and never multiplied into any amount here. A float
     * keeps about seven significant decimal digits, so a rate such as 1.23456789 is held as
     * roughly 1.2345679.
     */
    private float base_to_global_rate;
    private float base_to_order_rate;
    /**
     * Identifiers such as this one are floats. A float represents every integer exactly only up to
     * 16777216, so storing 16777217 reads back as 16777216.0.
     */
    private float billing_address_id;
    /**
     * Timestamps and the date of birth are plain strings. No parsing or time zone handling happens
     * here, and the getters return the same text that was set.
     */
    private String created_at;
    private String customer_dob;
    private String customer_email;
    private String customer_firstname;
    /**
     * Gender is a number whose meaning this class does not define. It is returned exactly as set,
     * with 0.0f when never assigned.
     */
    private float customer_gender;
    private float customer_group_id;
    private float customer_id;
    /**
     * Flags such as guest status, note notification, email sent and virtual are numbers rather
     * than booleans. Any nonzero value passes through unchanged, and deciding what counts as true
     * is left to the caller.
     */
    private float customer_is_guest;
    private String customer_lastname;
    private float customer_note_notify;
    private String customer_taxvat;
    private float discount_amount;
    private float email_sent;
    private float entity_id;
    private String global_currency_code;
    private float grand_total;
    private float discount_tax_compensation_amount;
    /**
     * The increment id is text, while entity_id and quote_id are floats. Values stored in it keep
     * leading zeros and non-digit characters.
     */
    private String increment_id;
    private float is_virtual;
    private String order_currency_code;
    private String protect_code;
    private float quote_id;
    private String remote_ip;
    private float shipping_amount;
    private String shipping_description;
    private float shipping_discount_amount;
    private float shipping_discount_tax_compensation_amount;
    private float shipping_incl_tax;
    private float shipping_tax_amount;
    /**
     * State and status are independent free-form strings. Setting one never updates or checks the
     * other, and no set of allowed values or transitions is enforced.
     */
    private String state;
    private String status;
    private String store_currency_code;
    private float store_id;
    private String store_name;
    private float store_to_base_rate;
    private float store_to_order_rate;
    private float subtotal;
    private float subtotal_incl_tax;
    private float tax_amount;
    private float total_due;
    /**
     * The item count and ordered quantity are floats, so fractional values such as 2.5 are
     * accepted. The class does not compare them with items.size().
     */
    private float total_item_count;
    private float total_qty_ordered;
    private String updated_at;
    private float weight;
    /**
     * The items list has no declared element type beyond Object and is package-private. It is
     * created once per instance and never replaced, because no setter exists for it.
     */
    ArrayList<Object> items = new ArrayList<>();

    //Getters
    public ArrayList<Object> getItems() {
        // The live list is returned, not a copy. Adding or removing elements through the result
        // changes this order's items directly, and every caller sees the same list.
        return items;
    }

    /**
     * Each getter returns its field as it is with no conversion or default substitution, so String
     * getters may return null.
     */
    public String getBase_currency_code() {
        return base_currency_code;
    }

    public float getBase_discount_amount() {
        return base_discount_amount;
    }

    public float getBase_grand_total() {
        return base_grand_total;
    }

    public float getBase_discount_tax_compensation_amount() {
        return base_discount_tax_compensation_amount;
    }

    public float getBase_shipping_amount() {
        return base_shipping_amount;
    }

    public float getBase_shipping_discount_amount() {
        return base_shipping_discount_amount;
    }

    /**
     * Shares the amnt spelling of its field, so a caller looking for a name ending in amount will
     * not find this value.
     */
    public float getBase_shipping_discount_tax_compensation_amnt() {
        return base_shipping_discount_tax_compensation_amnt;
    }

    public float getBase_shipping_incl_tax() {
        return base_shipping_incl_tax;
    }

    public float getBase_shipping_tax_amount() {
        return base_shipping_tax_amount;
    }

    public float getBase_subtotal() {
        return base_subtotal;
    }

    public float getBase_subtotal_incl_tax() {
        return base_subtotal_incl_tax;
    }

    public float getBase_tax_amount() {
        return base_tax_amount;
    }

    public float getBase_total_due() {
        return base_total_due;
    }

    public float getBase_to_global_rate() {
        return base_to_global_rate;
    }

    public float getBase_to_order_rate() {
        return base_to_order_rate;
    }

    /**
     * Returns the identifier as a float. Compare it with other ids carefully, because values above
     * 16777216 may already have been rounded when stored.
     */
    public float getBilling_address_id() {
        return billing_address_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCustomer_dob() {
        return customer_dob;
    }

    public String getCustomer_email() {
        return customer_email;
    }

    public String getCustomer_firstname() {
        return customer_firstname;
    }

    public float getCustomer_gender() {
        return customer_gender;
    }

    public float getCustomer_group_id() {
        return customer_group_id;
    }

    public float getCustomer_id() {
        return customer_id;
    }

    public float getCustomer_is_guest() {
        return customer_is_guest;
    }

    public String getCustomer_lastname() {
        return customer_lastname;
    }

    public float getCustomer_note_notify() {
        return customer_note_notify;
    }

    public String getCustomer_taxvat() {
        return customer_taxvat;
    }

    public float getDiscount_amount() {
        return discount_amount;
    }

    public float getEmail_sent() {
        return email_sent;
    }

    public float getEntity_id() {
        return entity_id;
    }

    public String getGlobal_currency_code() {
        return global_currency_code;
    }

    public float getGrand_total() {
        return grand_total;
    }

    public float getDiscount_tax_compensation_amount() {
        return discount_tax_compensation_amount;
    }

    public String getIncrement_id() {
        return increment_id;
    }

    public float getIs_virtual() {
        return is_virtual;
    }

    public String getOrder_currency_code() {
        return order_currency_code;
    }

    public String getProtect_code() {
        return protect_code;
    }

    public float getQuote_id() {
        return quote_id;
    }

    public String getRemote_ip() {
        return remote_ip;
    }

    public float getShipping_amount() {
        return shipping_amount;
    }

    public String getShipping_description() {
        return shipping_description;
    }

    public float getShipping_discount_amount() {
        return shipping_discount_amount;
    }

    public float getShipping_discount_tax_compensation_amount() {
        return shipping_discount_tax_compensation_amount;
    }

    public float getShipping_incl_tax() {
        return shipping_incl_tax;
    }

    public float getShipping_tax_amount() {
        return shipping_tax_amount;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public String getStore_currency_code() {
        return store_currency_code;
    }

    public float getStore_id() {
        return store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public float getStore_to_base_rate() {
        return store_to_base_rate;
    }

    public float getStore_to_order_rate() {
        return store_to_order_rate;
    }

    public float getSubtotal() {
        return subtotal;
    }

    public float getSubtotal_incl_tax() {
        return subtotal_incl_tax;
    }

    public float getTax_amount() {
        return tax_amount;
    }

    public float getTotal_due() {
        return total_due;
    }

    public float getTotal_item_count() {
        return total_item_count;
    }

    public float getTotal_qty_ordered() {
        return total_qty_ordered;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public float getWeight() {
        return weight;
    }

    //Setters

    public void setBase_currency_code(String base_currency_code) {
        // Each setter overwrites the previous value with no validation. Null strings, negative
        // amounts and NaN are all accepted.
        this.base_currency_code = base_currency_code;
    }

    public void setBase_discount_amount(float base_discount_amount) {
        this.base_discount_amount = base_discount_amount;
    }

    public void setBase_grand_total(float base_grand_total) {
        this.base_grand_total = base_grand_total;
    }

    public void setBase_discount_tax_compensation_amount(float base_discount_tax_compensation_amount) {
        this.base_discount_tax_compensation_amount = base_discount_tax_compensation_amount;
    }

    public void setBase_shipping_amount(float base_shipping_amount) {
        this.base_shipping_amount = base_shipping_amount;
    }

    /**
     * The parameter is spelled differently from the field, but the assignment still writes
     * base_shipping_discount_amount through this.
     */
    public void setBase_shipping_discount_amount(float base_shippping_discount_amount) {
        this.base_shipping_discount_amount = base_shippping_discount_amount;
    }

    public void setBase_shipping_discount_tax_compensation_amnt(float base_shipping_discount_tax_compensation_amnt) {
        this.base_shipping_discount_tax_compensation_amnt = base_shipping_discount_tax_compensation_amnt;
    }

    public void setBase_shipping_incl_tax(float base_shipping_incl_tax) {
        this.base_shipping_incl_tax = base_shipping_incl_tax;
    }

    public void setBase_shipping_tax_amount(float base_shipping_tax_amount) {
        this.base_shipping_tax_amount = base_shipping_tax_amount;
    }

    public void setBase_subtotal(float base_subtotal) {
        this.base_subtotal = base_subtotal;
    }

    public void setBase_subtotal_incl_tax(float base_subtotal_incl_tax) {
        this.base_subtotal_incl_tax = base_subtotal_incl_tax;
    }

    public void setBase_tax_amount(float base_tax_amount) {
        this.base_tax_amount = base_tax_amount;
    }

    public void setBase_total_due(float base_total_due) {
        this.base_total_due = base_total_due;
    }

    public void setBase_to_global_rate(float base_to_global_rate) {
        this.base_to_global_rate = base_to_global_rate;
    }

    public void setBase_to_order_rate(float base_to_order_rate) {
        this.base_to_order_rate = base_to_order_rate;
    }

    /**
     * The parameter name is shorter than the field, and the explicit this. prefix is what directs
     * the value into billing_address_id.
     */
    public void setBilling_address_id(float bil_address_id) {
        this.billing_address_id = bil_address_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCustomer_dob(String customer_dob) {
        this.customer_dob = customer_dob;
    }

    public void setCustomer_email(String customer_email) {
        this.customer_email = customer_email;
    }

    public void setCustomer_firstname(String customer_firstname) {
        this.customer_firstname = customer_firstname;
    }

    public void setCustomer_gender(float customer_gender) {
        this.customer_gender = customer_gender;
    }

    public void setCustomer_group_id(float customer_group_id) {
        this.customer_group_id = customer_group_id;
    }

    public void setCustomer_id(float customer_id) {
        this.customer_id = customer_id;
    }

    public void setCustomer_is_guest(float customer_is_guest) {
        this.customer_is_guest = customer_is_guest;
    }

    public void setCustomer_lastname(String customer_lastname) {
        this.customer_lastname = customer_lastname;
    }

    public void setCustomer_note_notify(float customer_note_notify) {
        this.customer_note_notify = customer_note_notify;
    }

    public void setCustomer_taxvat(String customer_taxvat) {
        this.customer_taxvat = customer_taxvat;
    }

    public void setDiscount_amount(float discount_amount) {
        this.discount_amount = discount_amount;
    }

    /**
     * Stores whatever number is given. Calling this has no side effect, and setting 1.0f sends
     * nothing.
     */
    public void setEmail_sent(float email_sent) {
        this.email_sent = email_sent;
    }

    public void setEntity_id(float entity_id) {
        this.entity_id = entity_id;
    }

    public void setGlobal_currency_code(String global_currency_code) {
        this.global_currency_code = global_currency_code;
    }

    /**
     * The grand total is not derived from subtotal, shipping, tax or discount. For example, with
     * subtotal 100, shipping 10 and discount −5, grand_total stays at whatever value was passed
     * here.
     */
    public void setGrand_total(float grand_total) {
        this.grand_total = grand_total;
    }

    public void setDiscount_tax_compensation_amount(float discount_tax_compensation_amount) {
        this.discount_tax_compensation_amount = discount_tax_compensation_amount;
    }

    public void setIncrement_id(String increment_id) {
        this.increment_id = increment_id;
    }

    /**
     * Setting a nonzero value does not clear the shipping fields or change weight. The flag and
     * the shipping data are kept independently.
     */
    public void setIs_virtual(float is_virtual) {
        this.is_virtual = is_virtual;
    }

    public void setOrder_currency_code(String order_currency_code) {
        this.order_currency_code = order_currency_code;
    }

    public void setProtect_code(String protect_code) {
        this.protect_code = protect_code;
    }

    public void setQuote_id(float quote_id) {
        this.quote_id = quote_id;
    }

    public void setRemote_ip(String remote_ip) {
        this.remote_ip = remote_ip;
    }

    public void setShipping_amount(float shipping_amount) {
        this.shipping_amount = shipping_amount;
    }

    public void setShipping_description(String shipping_description) {
        this.shipping_description = shipping_description;
    }

    public void setShipping_discount_amount(float shipping_discount_amount) {
        this.shipping_discount_amount = shipping_discount_amount;
    }

    public void setShipping_discount_tax_compensation_amount(float shipping_discount_tax_compensation_amount) {
        this.shipping_discount_tax_compensation_amount = shipping_discount_tax_compensation_amount;
    }

    public void setShipping_incl_tax(float shipping_incl_tax) {
        this.shipping_incl_tax = shipping_incl_tax;
    }

    public void setShipping_tax_amount(float shipping_tax_amount) {
        this.shipping_tax_amount = shipping_tax_amount;
    }

    /**
     * Replaces the state text only, and status keeps its previous value.
     */
    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStore_currency_code(String store_currency_code) {
        this.store_currency_code = store_currency_code;
    }

    public void setStore_id(float store_id) {
        this.store_id = store_id;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public void setStore_to_base_rate(float store_to_base_rate) {
        this.store_to_base_rate = store_to_base_rate;
    }

    public void setStore_to_order_rate(float store_to_order_rate) {
        this.store_to_order_rate = store_to_order_rate;
    }

    public void setSubtotal(float subtotal) {
        this.subtotal = subtotal;
    }

    public void setSubtotal_incl_tax(float subtotal_incl_tax) {
        this.subtotal_incl_tax = subtotal_incl_tax;
    }

    public void setTax_amount(float tax_amount) {
        this.tax_amount = tax_amount;
    }

    public void setTotal_due(float total_due) {
        this.total_due = total_due;
    }

    /**
     * Accepts any float, including values that disagree with the current contents of items.
     */
    public void setTotal_item_count(float total_item_count) {
        this.total_item_count = total_item_count;
    }

    public void setTotal_qty_ordered(float total_qty_ordered) {
        this.total_qty_ordered = total_qty_ordered;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Weight has no unit attached here. It is stored and returned unchanged, with 0.0f when never
     * set.
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }
}
