/*
 * Data holder for a number, contract, dr and an int array, with Lombok accessors.
 */
package correios.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CartaoPostagem {

	public String numero;
	public String contrato;
	public int dr;
	public int api[];

}
