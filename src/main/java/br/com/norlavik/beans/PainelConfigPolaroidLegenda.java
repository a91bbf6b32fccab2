package br.com.norlavik.beans;

import br.com.norlavik.mainApps.MainPhoto;

/**
 * Polaroid com legenda (9x11 com texto e ícone, postos no PainelCropPolaroidLeg).
 */
public class PainelConfigPolaroidLegenda extends PainelConfigPolaloid {

    private static final long serialVersionUID = 1L;

    public PainelConfigPolaroidLegenda(MainPhoto parent, boolean modal) {
        // The size "9.0x11.1", the "polaroidlegenda" key and the icon name are passed through
        // unchanged; only the superclass reads them.
        super(parent, modal, "Polaroid com legenda", "9.0x11.1", "polaroidlegenda", "pol-clique-200.png",
                "- Impressão fotográfica 9x11;<br>- Legenda com fonte à escolha<br>&nbsp;&nbsp;e ícone, no recorte;<br>- Recorte cada foto<br>&nbsp;&nbsp;antes de enviar.<br>");
    }
}
