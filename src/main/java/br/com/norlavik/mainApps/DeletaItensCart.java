/*
 * Removes each item from the logged-in customer's store cart, with one delete call per item id.
 */
package br.com.norlavik.mainApps;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import weldevel.WeldeVel;
import weldevel.models.CartItemKiosk;

/**
 * Esvazia o carrinho do cliente na loja antes de incluir os itens do pedido.
 */
public class DeletaItensCart {

    private static final Logger logger = LoggerFactory.getLogger(DeletaItensCart.class);

    public void deleta(WeldeVel magentoClient) {
        List<CartItemKiosk> itens = magentoClient.myCart().getItems();
        // A null item list means nothing to remove; there is no error handling, so a failing
        // delete stops the loop with items left in the cart.
        if (itens == null) {
            return;
        }
        for (CartItemKiosk item : itens) {
            magentoClient.myCart().deleteItem((long) item.getItem_id());
            logger.info("Item {} ({}) removido do carrinho", (long) item.getItem_id(), item.getSku());
        }
    }
}
