/*
 * Opens the shared fixed-size print dialog with 6.0x9.0 as both the recorded size and the price
 * lookup key, the "instax" product type, and its own preview image and message.
 */
package br.com.norlavik.beans;

import br.com.norlavik.mainApps.MainPhoto;

/**
 * Instax (6x9), recortada no PainelCropInstax.
 */
public class PainelConfigInstax extends PainelConfigPolaloid {

    private static final long serialVersionUID = 1L;

    public PainelConfigInstax(MainPhoto parent, boolean modal) {
        super(parent, modal, "Instax", "6.0x9.0", "instax", "instax-clique-200.png",
                "- Impressão fotográfica 6x9;<br>- Recorte cada foto<br>&nbsp;&nbsp;antes de enviar.<br>");
    }
}
