/*
 * Reuses the sublimated-product dialog with two models. The small one is priced from the fixed
 * code R21, while the large one has a null code, so its price code is looked up from its size
 * 21.7x17.8 when it is selected.
 */
package br.com.norlavik.beans;

import br.com.norlavik.mainApps.MainPhoto;

/**
 * Mouse pad sublimado, pequeno (19.8x14.5, máscara mousepad-550x402.png) ou grande
 * (21.7x17.8, máscara mousepad-550x451.png).
 */
public class PainelConfigMousePad extends PainelConfigAlmofada {

    private static final long serialVersionUID = 1L;

    public PainelConfigMousePad(MainPhoto parent, boolean modal) {
        super(parent, modal, "Mouse Pad", "mousepad", new String[][]{
            {"Mouse pad pequeno", "19.8x14.5", "R21", "mousepad-200p.png"},
            {"Mouse pad grande", "21.7x17.8", null, "mousepad-200g.png"}},
                "- Mouse pad sublimado;<br>- Pequeno ou grande;<br>- Escreva uma breve descrição<br>&nbsp;&nbsp;de como gostaria a arte e<br>&nbsp;&nbsp;enviaremos para aprovação.<br>");
    }
}
