/*
 * Product bean keeping only its options list, empty rather than null by default.
 */
package weldevel.models;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Product {

    private List<Object> options = new JSONArray();

}
