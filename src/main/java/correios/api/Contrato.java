/*
 * Data holder for a number, dr and an int array, with Lombok accessors.
 */
package correios.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Contrato {

    public String numero;
	public int dr;
	public int[] api;

}
