package br.com.norlavik.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CartCalculationModelTest {

    @TempDir
    Path dir;

    /** The order's total comes from the order file, the SKU table and the price table. */
    @Test
    void totalDoPedidoSomaAsLinhasPelasTabelas() throws Exception {
        CartCalculationModel model = calcular("10x15 = R10\n15x21 = R15\n", "R10 = 1.5\nR15 = 3.0\n",
                "1-a.jpg = ;3;10x15;Cor;Brilho;n;;n;n;;n;t;/f/a.jpg;rev;n;;;;;-\n"
                + "1-b.jpg = ;2;10x15;Cor;Brilho;n;;n;n;;n;t;/f/b.jpg;rev;n;;;;;-\n"
                + "1-c.jpg = ;1;15x21;Cor;Brilho;n;;n;n;;n;t;/f/c.jpg;rev;n;;;;;-\n");

        assertEquals(5 * 1.5 + 3.0, model.getTotalPrice(), 1e-9);
        assertEquals(2, model.getSummary().size());
    }

    /** A fine art print on Cezanne paper is priced by the length of the cheapest roll it fits. */
    @Test
    void fineArtCezannePeloRolo() throws Exception {
        CartCalculationModel model = calcular("", "X81 = 100.0\nX82 = 200.0\n",
                "1-d.jpg = ;1;50x70;Cor;Cezanne;n;;n;n;;n;t;/f/d.jpg;gf;n;;;;;-\n");

        assertEquals(0.70 * 100.0, model.getTotalPrice(), 1e-9);
    }

    /** An item priced by area below the minimum area, and an extra service on a small print, are charged the minimum area. */
    @Test
    void areaMinimaNoPrecoDoItemEDoExtra() throws Exception {
        CartCalculationModel model = calcular("5x5 = R05\n", "R05 = 1.0\nI01 = 100.0\n",
                "1-e.jpg = ;2;5x5;Cor;Ima;n;;n;n;;n;t;/f/e.jpg;rev;n;;;;;-\n"
                + "1-f.jpg = ;1;5x5;Cor;Brilho;n;;n;n;;n;t;/f/f.jpg;rev;n;;;Ima;;-\n");

        assertEquals(2 * 0.005 * 100.0 + 1.0 + 0.005 * 100.0, model.getTotalPrice(), 1e-9);
    }

    /** The cart of these order lines, with these SKU and price tables. */
    private CartCalculationModel calcular(String skus, String precos, String linhas) throws Exception {
        ConfigSessao.inicializar();
        ConfigSessao.setPropriedade("email", "demo@cliente.test");
        ConfigSessao.setPropriedade("AppTmp", dir + "/");
        Files.writeString(dir.resolve(".indice_sku-m2"), skus);
        Files.writeString(dir.resolve(".indice_price-m2"), precos);
        Path pedido = dir.resolve(".pedido_kiosk.cfg");
        Files.writeString(pedido, linhas);
        ConfigSessao.setPropriedade("PEDIDOCFG", pedido.toString());
        ListaHashMap.produto();

        CartCalculationModel model = new CartCalculationModel();
        model.calculateCart();
        return model;
    }
}
