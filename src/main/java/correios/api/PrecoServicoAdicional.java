/*
 * Holds one added service inside a price reply: its code, its type and its price.
 */
package correios.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
class PrecoServicoAdicional {
    public String coServAdicional;
    public String tpServAdicional;
    public String pcServicoAdicional;
}
