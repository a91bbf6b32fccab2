package br.com.norlavik.view;

import static br.com.norlavik.Telas.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.norlavik.Telas;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.Propertie;
import com.alibaba.fastjson.JSONObject;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.MercadoPagoStandIn;
import standin.StandIns;

/** Payment jobs of the order screen (PainelThumbsPedido): card, pay at the store, Pix. */
class PagamentoPedidoTest {

    private static MainPhoto main;

    @BeforeAll
    static void entrarNoPedido() throws Exception {
        main = entrar(EMAIL, "pk-pagamento");
    }

    /** Instalments and their cost come from the price table; an empty card number sends nothing; a full form pays. */
    @Test
    void pagaComCartao() throws Exception {
        PainelThumbsPedido painel = painelComEntrega(250.0);
        Propertie tabela = new Propertie();
        tabela.setFilename(ConfigSessao.getPropriedade("AppTmp") + ".indice_price-m2");
        int maxParcelas = Math.max(1, Math.min(10, (int) (250.0 / Double.parseDouble(tabela.getVariavel("PCM")))));
        double total3 = new BigDecimal(250.0 * (1 + Double.parseDouble(tabela.getVariavel("003")) / 100.0))
                .setScale(2, RoundingMode.HALF_EVEN).doubleValue();

        clicar(painel, "jRadioPagarCc");
        PainelMercadoPagoView pmp = esperarJanela(PainelMercadoPagoView.class);
        JComboBox<?> parcelas = campo(pmp, "jComboParcelas");
        assertEquals(maxParcelas, parcelas.getItemCount());
        SwingUtilities.invokeAndWait(() -> parcelas.setSelectedItem(3));
        String parcela = String.format("%,.2f", new BigDecimal(total3 / 3).setScale(2, RoundingMode.HALF_EVEN).doubleValue());
        assertEquals("3x de R$ " + parcela + " (total R$ " + String.format("%,.2f", total3) + ")",
                Telas.<JLabel>campo(pmp, "jLabelValorParcela").getText());

        int antes = MercadoPagoStandIn.requisicoes().size();
        SwingUtilities.invokeAndWait(() -> {
            Telas.<JTextField>campo(pmp, "jTextNome").setText("JOAO DEMO");
            Telas.<JTextField>campo(pmp, "jPasswordCvv").setText("123");
            Telas.<JButton>campo(pmp, "jButtonConfirmar").doClick();
        });
        assertEquals("Informe o número do cartão.", Telas.<JLabel>campo(pmp, "jLabelMensagem").getText());
        assertEquals(antes, MercadoPagoStandIn.requisicoes().size());

        SwingUtilities.invokeAndWait(() -> {
            Telas.<JTextField>campo(pmp, "jTextNumero").setText("4111 1111 1111 1111");
            Telas.<JButton>campo(pmp, "jButtonConfirmar").doClick();
        });
        JOptionPane resposta = esperarMensagem(o -> true);
        List<String> recebidas = MercadoPagoStandIn.requisicoes();
        String pagamento = recebidas.get(recebidas.size() - 1);
        assertTrue(pagamento.startsWith("POST /v1/payments {"), pagamento);
        JSONObject enviado = JSONObject.parseObject(pagamento.substring(pagamento.indexOf('{')));
        assertEquals(total3, enviado.getDoubleValue("transaction_amount"), 1e-9);
        assertEquals(3, enviado.getIntValue("installments"));
        String id = ConfigSessao.getPropriedade("_paymentid");
        assertTrue(String.valueOf(resposta.getMessage()).contains("Pagamento pendente.\nNº do pagamento: " + id));
        responder(resposta, JOptionPane.OK_OPTION);

        esperar(() -> !Telas.<AbstractButton>campo(painel, "jRadioPagarCc").isEnabled());
        assertEquals("cc", ConfigSessao.getPropriedade("_pago"));
        assertEquals("pending", MercadoPagoStandIn.pagamento(Long.parseLong(id)).get("status").getAsString());
    }

    /** Paying at the store only sets the payment method and lets the order be finished. */
    @Test
    void pagaNaLoja() throws Exception {
        PainelThumbsPedido painel = painelComEntrega(40.0);
        clicar(painel, "jRadioPagarLoja");
        esperar(() -> Telas.<JButton>campo(painel, "jButtonFinalizar").isVisible());
        assertEquals("pl", ConfigSessao.getPropriedade("_pago"));
        assertEquals("pl", ConfigSessao.getPropriedade("paymentmethod_code"));
    }

    /** An invalid CPF is corrected first; then the Pix QR code is shown, saved, and the OS goes to status "w". */
    @Test
    void pagaComPix() throws Exception {
        PainelThumbsPedido painel = painelComEntrega(87.5);
        String cpf = ConfigSessao.getPropriedade("CPF");
        ConfigSessao.setPropriedade("CPF", "111.111.111-11");
        ConfigSessao.setPropriedade("CNPJ", "");
        clicar(painel, "jRadioQrPix");

        EdicaoCpfCnpj edicao = esperarJanela(EdicaoCpfCnpj.class);
        SwingUtilities.invokeAndWait(() -> {
            Telas.<JTextField>campo(edicao, "jTextCpf").setText(cpf);
            Telas.<JButton>campo(edicao, "jButtonOk").doClick();
        });
        responder(esperarMensagem(o -> true), JOptionPane.OK_OPTION);

        JDialog pix = esperarJanela(br.com.norlavik.beans.QrcodePix.class);
        esperar(() -> Telas.<JButton>campo(pix, "jButtonOk").isEnabled());
        Path qr = Path.of(ConfigSessao.getPropriedade("pv.user.home") + "QR_" + ConfigSessao.getPropriedade("_numero_os"));
        assertTrue(Files.size(Path.of(qr + ".png")) > 0);
        String emv = Files.readString(Path.of(qr + ".txt"));
        assertTrue(emv.contains("540587.505802BR"), emv);
        assertTrue(StandIns.magento().atualizacoesOs.stream().anyMatch(
                u -> "w".equals(u.getString("confirma")) && ConfigSessao.getPropriedade("_os").equals(u.getString("os"))));
        SwingUtilities.invokeAndWait(() -> Telas.<JButton>campo(pix, "jButtonOk").doClick());
        esperar(() -> !Telas.<AbstractButton>campo(painel, "jRadioQrPix").isEnabled() && "px".equals(ConfigSessao.getPropriedade("_pago")));
    }

    /** A wrong origin CEP is reported and stops the Pix before any payment is created. */
    @Test
    void pixComCepDeOrigemInvalidoNaoCriaPagamento() throws Exception {
        PainelThumbsPedido painel = painelComEntrega(12.0);
        ConfigSessao.setPropriedade("ceporigem", "30112020");
        int antes = MercadoPagoStandIn.requisicoes().size();
        clicar(painel, "jRadioQrPix");
        responder(esperarMensagem("Verifique o CEP de origem"), JOptionPane.OK_OPTION);
        JDialog pix = esperarJanela(br.com.norlavik.beans.QrcodePix.class);
        esperar(() -> "Erro ao gerar QR Code".equals(Telas.<JLabel>campo(pix, "jLabel7").getText()));
        assertEquals(antes, MercadoPagoStandIn.requisicoes().size());
        SwingUtilities.invokeAndWait(() -> Telas.<JButton>campo(pix, "jButtonSair").doClick());
    }

    /** The order screen with the service total set and a pickup delivery chosen, as the screen has it before paying. */
    private PainelThumbsPedido painelComEntrega(double servico) throws Exception {
        PainelThumbsPedido[] p = new PainelThumbsPedido[1];
        SwingUtilities.invokeAndWait(() -> {
            p[0] = new PainelThumbsPedido(main, main.magentoClient);
            try {
                Field f = PainelThumbsPedido.class.getDeclaredField("vrservico");
                f.setAccessible(true);
                f.setDouble(p[0], servico);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            p[0].setTotal();
            p[0].setPagamento();
            p[0].clearButtonPgto();
            ConfigSessao.setPropriedade("ceporigem", "00000-100");
            Telas.<ButtonGroup>campo(p[0], "buttonGroupEntrega").setSelected(Telas.<AbstractButton>campo(p[0], "jRadioPcf").getModel(), true);
        });
        return p[0];
    }

    private void clicar(PainelThumbsPedido painel, String botao) {
        SwingUtilities.invokeLater(() -> {
            AbstractButton b = campo(painel, botao);
            b.setEnabled(true);
            b.doClick();
        });
    }
}
