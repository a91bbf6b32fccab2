package br.com.norlavik.mainApps;

import static br.com.norlavik.Telas.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.norlavik.Telas;
import br.com.norlavik.controller.UpManagerS3;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.service.MercadoPago;
import br.com.norlavik.view.PainelMeusPedidos;
import br.com.norlavik.view.PainelThumbsPedido;
import br.com.norlavik.view.QrcodePixView;
import br.com.norlavik.view.dialog.OrderPreviewDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.awt.Container;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.MercadoPagoStandIn;
import standin.StandIns;

/** Finalizing the order, going back and "Meus pedidos", from the main window against the stand-ins. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FinalizarPedidoTest {

    static MainPhoto main;
    private static String osFinalizada;

    @BeforeAll
    static void iniciar() throws Exception {
        main = entrar(EMAIL, "pk-finalizar");
    }

    /** Leaving the order screen pauses the running upload and shows the selection again. */
    @Test
    @Order(1)
    void voltarPausaOEnvio() throws Exception {
        PainelThumbsPedido painel = enviar(main, 6);
        esperar(() -> campo(main, "currentS3Thread") != null && ((Thread) campo(main, "currentS3Thread")).isAlive());
        SwingUtilities.invokeAndWait(() -> ((JButton) campo(painel, "btRetorna")).doClick());
        assertTrue(((UpManagerS3) campo(main, "currentS3Task")).isPaused());
        assertTrue(((Thread) campo(main, "currentS3Thread")).isAlive());
        assertEquals(campo(main, "jTabbedPane"), ((javax.swing.JSplitPane) campo(main, "jSplitPane1")).getRightComponent());
    }

    /** Finalizing fails: the shop refuses the order, the card payment is refunded and the message says so. */
    @Test
    @Order(2)
    void lojaRecusaEstornaOCartao() throws Exception {
        enviar(main, 1);
        esperar(() -> Boolean.TRUE.equals(campo(main, "enviado"))); // the upload done, as setTaskComplete waits for it
        String token = ConfigSessao.getPropriedade("pcfk");
        MercadoPago mp = new MercadoPago(token);
        JSONObject pago = JSON.parseObject(mp.returnPayment(
                mp.getToken("JOAO DEMO", ConfigSessao.getPropriedade("CPF"), "4111111111111111", 12, 2030, "123", "visa"),
                1, 40.0, "PKc" + ConfigSessao.getPropriedade("_numero_os"), "visa"));
        long id = pago.getLongValue("id");
        MercadoPagoStandIn.aprovar(id);
        ConfigSessao.setPropriedade("_pago", "cc");
        ConfigSessao.setPropriedade("paymentmethod_code", "ccphotokiosk");
        ConfigSessao.setPropriedade("_paymentid", String.valueOf(id));
        ConfigSessao.setPropriedade("cancelacc", "40.0;accredited;" + id);
        int pedidos = StandIns.magento().pedidos.size();

        main.setTaskComplete("metodoEntregaEnviado", true);
        main.finalizarOS();
        JOptionPane aviso = esperarMensagem("Reinício Necessário", null);
        assertTrue(String.valueOf(aviso.getMessage()).contains("Pagamento " + id + " estornado. Valor: R$ 40"),
                String.valueOf(aviso.getMessage()));
        assertEquals("refunded", MercadoPagoStandIn.pagamento(id).get("status").getAsString());
        assertEquals(pedidos, StandIns.magento().pedidos.size());
        assertEquals("", ConfigSessao.getPropriedade("cancelacc"));
        // the program then goes to 'Sair'; 'Continuar' keeps it open
        SwingUtilities.invokeAndWait(() -> aviso.setValue(JOptionPane.OK_OPTION));
        JOptionPane sair = esperarMensagem(null, "Continuar");
        SwingUtilities.invokeAndWait(() -> sair.setValue("Continuar"));
    }

    /** Finalizing by card: the shop gets the order, the OS goes to "s" with its numbers, the dialog offers a new order. */
    @Test
    @Order(3)
    void finalizaPedidoComCartao() throws Exception {
        PainelThumbsPedido painel = enviarComRetirada(3);
        String os = ConfigSessao.getPropriedade("_os");
        osFinalizada = ConfigSessao.getPropriedade("_numero_os");
        clicar(painel, "jRadioPagarCc");
        JDialog cartao = esperarJanela(br.com.norlavik.view.PainelMercadoPagoView.class);
        SwingUtilities.invokeAndWait(() -> {
            ((javax.swing.JTextField) campo(cartao, "jTextNome")).setText("JOAO DEMO");
            ((javax.swing.JTextField) campo(cartao, "jTextNumero")).setText("4111 1111 1111 1111");
            ((javax.swing.JTextField) campo(cartao, "jPasswordCvv")).setText("123");
            ((JButton) campo(cartao, "jButtonConfirmar")).doClick();
        });
        JOptionPane pago = esperarMensagem("MercadoPago", null);
        SwingUtilities.invokeAndWait(() -> pago.setValue(JOptionPane.OK_OPTION));

        JOptionPane fim = esperarMensagem("Atenção", null);
        assertArrayEquals(new Object[] {"Enviar novo pedido", "Sair"}, fim.getOptions());
        assertTrue(String.valueOf(fim.getMessage()).contains(osFinalizada));
        JSONObject pedido = StandIns.magento().pedidos.get(StandIns.magento().pedidos.size() - 1);
        assertEquals(EMAIL, pedido.getString("customer_email"));
        JSONObject ordem = StandIns.magento().ordensServico.get(os);
        assertEquals("s", ordem.getString("confirma"));
        assertEquals(pedido.getString("increment_id"), ordem.getString("pedido"));
        assertEquals(pedido.getString("entity_id"), ordem.getString("order_magento"));
        assertEquals(pedido.getString("quote_id"), ordem.getString("quote_id"));

        SwingUtilities.invokeAndWait(() -> fim.setValue("Enviar novo pedido"));
        esperar(() -> !osFinalizada.equals(ConfigSessao.getPropriedade("_numero_os")));
    }

    /** Finalizing by Pix: the OS goes to "p" and the QR code QrcodePix saved for it is shown before the success dialog. */
    @Test
    @Order(4)
    void finalizaPedidoComPixMostraQr() throws Exception {
        PainelThumbsPedido painel = enviarComRetirada(1);
        String os = ConfigSessao.getPropriedade("_os");
        // what QrcodePix leaves after generating the code
        ImageIO.write(imagem(200, 200), "png",
                new File(ConfigSessao.getPropriedade("pv.user.home") + "QR_" + ConfigSessao.getPropriedade("_numero_os") + ".png"));
        ConfigSessao.setPropriedade("_pago", "px");
        ConfigSessao.setPropriedade("paymentmethod_code", "pix");
        SwingUtilities.invokeLater(() -> {
            ((AbstractButton) campo(painel, "jRadioQrPix")).setSelected(true);
            painel.FinalizaPagamento();
        });

        QrcodePixView view = esperarJanela(QrcodePixView.class);
        assertEquals(200, ((JLabel) campo(view, "jLabelQr")).getIcon().getIconWidth());
        // the window opens at its content's size: the whole code and the OK button inside it
        JLabel qr = campo(view, "jLabelQr");
        JButton ok = campo(view, "jButtonOk");
        // read once the EDT has laid the window out (qrmp's label changes queue a revalidate)
        esperar(() -> qr.getHeight() >= 200 && ok.getY() + ok.getHeight() <= view.getContentPane().getHeight());
        assertEquals("p", StandIns.magento().ordensServico.get(os).getString("confirma"));
        SwingUtilities.invokeAndWait(() -> ((JButton) campo(view, "jButtonOk")).doClick());
        JOptionPane fim = esperarMensagem("Atenção", null);
        SwingUtilities.invokeAndWait(() -> fim.setValue("Enviar novo pedido"));
        esperar(() -> !os.equals(ConfigSessao.getPropriedade("_os")));
    }

    /** 'Meus pedidos' lists the finalized order; choosing it shows its photos; without photos, the code's message. */
    @Test
    @Order(5)
    void meusPedidosMostraFotosDoPedido() throws Exception {
        JButton meusPedidos = campo(main, "btMeusPedidos");
        esperar(meusPedidos::isEnabled); // enabled again for the new order
        SwingUtilities.invokeAndWait(meusPedidos::doClick);
        PainelMeusPedidos painel = (PainelMeusPedidos) campo(main, "painelMeusPedidos");
        JPanel visualizacao = (JPanel) campo(main, "painelVisualizacaoMeusPedidos");
        @SuppressWarnings("unchecked")
        JList<br.com.norlavik.model.Pedido> lista = (JList<br.com.norlavik.model.Pedido>) campo(painel, "listaPedidos");
        esperar(() -> lista.getModel().getSize() > 0);
        JSONObject pedido = StandIns.magento().pedidos.stream()
                .filter(o -> JSON.toJSONString(o).contains(osFinalizada)).findFirst().orElseThrow();
        int indice = 0;
        while (!osFinalizada.equals(lista.getModel().getElementAt(indice).getOs())) {
            indice++;
        }
        final int escolhido = indice;
        br.com.norlavik.model.Pedido p = lista.getModel().getElementAt(escolhido);
        assertEquals(osFinalizada, p.getOs());
        assertEquals(pedido.getString("created_at"), p.getData());
        assertEquals("pending", p.getStatus());
        assertEquals(String.format(java.util.Locale.forLanguageTag("pt-BR"), "%,.2f", pedido.getDoubleValue("grand_total")),
                p.getValor());

        SwingUtilities.invokeAndWait(() -> lista.setSelectedIndex(escolhido));
        esperar(() -> botoes(visualizacao).size() == 3 && botoes(visualizacao).stream().allMatch(b -> b.getIcon() != null));
        assertTrue(botoes(visualizacao).get(0).getName().startsWith(osFinalizada + "_"));
        // under each photo: its copies, size and paper, from the order's form file
        assertTrue(botoes(visualizacao).stream().allMatch(b -> b.getText().contains("1 x 10x15 Brilho")));
        SwingUtilities.invokeLater(() -> botoes(visualizacao).get(0).doClick());
        OrderPreviewDialog preview = esperarJanela(OrderPreviewDialog.class);
        esperar(() -> componentes(preview, JLabel.class).stream().anyMatch(l -> l.getIcon() != null));
        SwingUtilities.invokeAndWait(preview::dispose);

        // photos no longer held for that order
        StandIns.esvaziar(StandIns.S3_DIR.resolve(StandIns.BUCKET).resolve(osFinalizada));
        SwingUtilities.invokeAndWait(() -> {
            lista.clearSelection();
            lista.setSelectedIndex(escolhido);
        });
        esperar(() -> componentes(visualizacao, JLabel.class).stream()
                .anyMatch(l -> "Miniaturas ainda não disponíveis.".equals(l.getText())));

    }

    // ---- helpers ----

    /** 'Enviar', then pickup at the store: the cart goes to the shop (AddProdutoCart) and payment can be chosen. */
    static PainelThumbsPedido enviarComRetirada(int fotos) throws Exception {
        PainelThumbsPedido painel = enviar(main, fotos);
        esperar(() -> Telas.<AbstractButton>campo(painel, "jRadioPcf").isEnabled());
        clicar(painel, "jRadioPcf");
        esperar(() -> Boolean.TRUE.equals(campo(main, "adicionado")));
        return painel;
    }

    /** The thumbnail buttons (named after their photo). */
    static List<JButton> botoes(Container c) {
        return componentes(c, JButton.class).stream().filter(b -> b.getName() != null).toList();
    }

    /** The option pane shown in a dialog with that title (when given) that offers that option (when given). */
    static JOptionPane esperarMensagem(String titulo, String opcao) throws Exception {
        return Telas.esperarMensagem(o -> (titulo == null || titulo.equals(titulo(o)))
                && (opcao == null || o.getOptions() != null && Arrays.asList(o.getOptions()).contains(opcao)));
    }
}
