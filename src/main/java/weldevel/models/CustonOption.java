/*
 * Bean holding a single option_id as a long, with Lombok accessors.
 */
package weldevel.models;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CustonOption {

    private long option_id;

}
