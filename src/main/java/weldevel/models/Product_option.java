/*
 * Option bean whose extension_attributes map starts empty, so callers can put entries into it
 * directly.
 */
package weldevel.models;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Product_option {

    private Map<String, Object> extension_attributes = new HashMap<>();

}
