/*
 * Attribute code and value pair; attributeCode is read and written as JSON key attribute_code.
 */
package weldevel.models;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CustomAttribute {

    @JSONField(name = "attribute_code")
    private String attributeCode;
    private String value;

}
