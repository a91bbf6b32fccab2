/*
 * Modal form for the customer's document, names, phones, address and state, prefilled from session
 * properties. Save first validates locally, then logs in with the session's email and password and
 * fetches the account. It overwrites the names, taxvat, the cpf or cnpj attribute and the first
 * address, sends the update, reruns UserDataProcessor and downloads the configuration again. The
 * dialog closes with confirma set to true only when the processor returns 0; any other result or
 * failure leaves it open with a message.
 */
package br.com.norlavik.mainApps;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.infra.LoginFailedException;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.service.UserDataProcessor;
import br.com.norlavik.util.ConfigDownloader;
import br.com.norlavik.util.ValidationUtils;

import java.awt.Frame;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import weldevel.WeldeVel;
import weldevel.models.Account;
import weldevel.models.Address;
import weldevel.models.CustomAttribute;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Completa o cadastro do cliente na loja quando o UserDataProcessor encontra dados faltando (2)
 * ou telefone inválido (3). Valida com as regras de ValidationUtils, grava pela conta do cliente
 * (PUT customers/me) e refaz o processamento do login. {@link #getConfirma()} é true se o cadastro
 * ficou completo.
 */
public class CadastroUsuario extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(CadastroUsuario.class);
    /**
     * Region ids shown in the combo. Index i >= 1 maps to id PRIMEIRO_ESTADO + i - 1, and index 0
     * is the placeholder, so 485 to 511 gives 27 states.
     */
    private static final int PRIMEIRO_ESTADO = 485;
    private static final int ULTIMO_ESTADO = 511;

    private boolean confirma = false;
    /**
     * Only affects the warning text: 3 selects the invalid-phone text, and any other value selects
     * the incomplete-registration text.
     */
    private final int conf;

    public CadastroUsuario(Frame parent, boolean modal, int conf) {
        super(parent, modal);
        this.conf = conf;
        // Fields must exist before preencheCampos fills them.
        initComponents();
        preencheCampos();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {

        jLabelAviso = new JLabel();
        txtDocumento = new JTextField();
        txtNome = new JTextField();
        txtSobrenome = new JTextField();
        txtTelefone = new JTextField();
        txtTelefone2 = new JTextField();
        txtCep = new JTextField();
        txtEndereco = new JTextField();
        txtNumero = new JTextField();
        txtBairro = new JTextField();
        txtComplemento = new JTextField();
        txtCidade = new JTextField();
        cbEstado = new JComboBox<>();
        btSalvar = new JButton();
        btCancelar = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Complete seu cadastro");
        setResizable(false);
        // Absolute positioning; adicionaLinha supplies each row's coordinates.
        getContentPane().setLayout(null);

        jLabelAviso.setFont(new java.awt.Font("Roboto", 1, 13)); // NOI18N
        jLabelAviso.setText(conf == 3
                ? "<html>O telefone do seu cadastro é inválido.<br>Corrija-o para continuar.</html>"
                : "<html>Seu cadastro na loja está incompleto.<br>Preencha os dados abaixo para continuar.</html>");
        getContentPane().add(jLabelAviso);
        jLabelAviso.setBounds(20, 10, 470, 40);

        // Each row advances y by 30. Twelve rows starting at 60 end at 420, so the buttons sit at
        // 430 and the dialog is 520 by 515.
        int y = 60;
        y = adicionaLinha("CPF ou CNPJ", txtDocumento, "documento", y);
        y = adicionaLinha("Nome", txtNome, "nome", y);
        y = adicionaLinha("Sobrenome", txtSobrenome, "sobrenome", y);
        y = adicionaLinha("Telefone (DDD)", txtTelefone, "telefone", y);
        y = adicionaLinha("Outro telefone", txtTelefone2, "telefone2", y);
        y = adicionaLinha("CEP", txtCep, "cep", y);
        y = adicionaLinha("Endereço", txtEndereco, "endereco", y);
        y = adicionaLinha("Número", txtNumero, "numero", y);
        y = adicionaLinha("Bairro", txtBairro, "bairro", y);
        y = adicionaLinha("Complemento", txtComplemento, "complemento", y);
        y = adicionaLinha("Cidade", txtCidade, "cidade", y);
        y = adicionaLinha("Estado", cbEstado, "estado", y);

        btSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/acessar.png"))); // NOI18N
        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        getContentPane().add(btSalvar);
        btSalvar.setBounds(150, y + 10, 130, 35);

        btCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/norlavik/imagens/sair.png"))); // NOI18N
        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        getContentPane().add(btCancelar);
        btCancelar.setBounds(360, y + 10, 130, 35);

        setSize(new java.awt.Dimension(520, y + 95));
    }

    private int adicionaLinha(String rotulo, javax.swing.JComponent campo, String nome, int y) {
        JLabel label = new JLabel(rotulo);
        getContentPane().add(label);
        label.setBounds(20, y, 125, 25);
        // The component name is used in the validation message, for example "Preencha o campo
        // nome.".
        campo.setName(nome);
        getContentPane().add(campo);
        campo.setBounds(150, y, 340, 25);
        return y + 30;
    }

    private void preencheCampos() {
        String cnpj = ConfigSessao.getPropriedade("CNPJ", "");
        // CNPJ takes precedence, and CPF is used only when CNPJ is empty.
        txtDocumento.setText(cnpj.isEmpty() ? ConfigSessao.getPropriedade("CPF", "") : cnpj);
        txtNome.setText(ConfigSessao.getPropriedade("NOME", ""));
        txtSobrenome.setText(ConfigSessao.getPropriedade("SOBRE", ""));
        txtTelefone.setText(ConfigSessao.getPropriedade("PRINCIPAL", ""));
        txtTelefone2.setText(ConfigSessao.getPropriedade("OPCIONAL", ""));
        txtCep.setText(ConfigSessao.getPropriedade("CEP", ""));
        txtEndereco.setText(ConfigSessao.getPropriedade("ENDERECO", ""));
        txtNumero.setText(ConfigSessao.getPropriedade("NUMERO", ""));
        txtBairro.setText(ConfigSessao.getPropriedade("BAIRRO", ""));
        txtComplemento.setText(ConfigSessao.getPropriedade("COMPLEMENTO", ""));
        txtCidade.setText(ConfigSessao.getPropriedade("CIDADE", ""));

        // Os estados vêm do mapa region_id -> estado da ConfigSessao (485 a 511)
        String estadoAtual = ConfigSessao.getPropriedade("ESTADOID", "");
        // The placeholder at index 0 shifts every state one index up from its offset in the id
        // range.
        cbEstado.addItem("Selecione");
        for (int id = PRIMEIRO_ESTADO; id <= ULTIMO_ESTADO; id++) {
            // Loads ESTADOCODE and ESTADO into the session for this id so the label can read them.
            // This overwrites the session's current state, and the loop leaves 511 loaded.
            ConfigSessao.setEstadoPorRegionId(id);
            cbEstado.addItem(id + " - " + ConfigSessao.getPropriedade("ESTADOCODE") + " " + ConfigSessao.getPropriedade("ESTADO"));
        }
        // Reloads the saved id into the session even when it is out of range, but selects it only
        // inside the range; for example, 496 selects index 12.
        if (estadoAtual.matches("\\d+")) {
            int id = Integer.parseInt(estadoAtual);
            ConfigSessao.setEstadoPorRegionId(id);
            if (id >= PRIMEIRO_ESTADO && id <= ULTIMO_ESTADO) {
                cbEstado.setSelectedIndex(id - PRIMEIRO_ESTADO + 1);
            }
        }
    }

    private void btSalvarActionPerformed(java.awt.event.ActionEvent evt) {
        // Local validation runs before any network call.
        String erro = validaCampos();
        if (erro != null) {
            JOptionPane.showMessageDialog(this, erro, "Cadastro", JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            WeldeVel cliente = new WeldeVel(ConfigSessao.getPropriedade("URLBASE"));
            String token = cliente.loginAsClient(ConfigSessao.getPropriedade("email"), ConfigSessao.getPropriedade("senha"));
            // A null token or one containing "incorre" counts as a failed login, and the account
            // is fetched only otherwise.
            Account conta = token == null || token.contains("incorre") ? null : cliente.getMyAccount();
            if (conta == null) {
                throw new LoginFailedException("Não foi possível acessar sua conta na loja.");
            }
            // Sends the fetched account after preencheConta changes it, so fields not set there go
            // back as the store returned them.
            Account atualizada = cliente.updateMyAccount(preencheConta(conta));
            if (atualizada == null) {
                throw new LoginFailedException("A loja recusou os dados do cadastro.");
            }
            // Reruns the completeness check on the account the store returned; 0 means complete.
            // The configuration is downloaded again whatever the result.
            int resultado = new UserDataProcessor(atualizada).process();
            ConfigDownloader.baixarConfiguracoes();
            logger.info("Cadastro de {} atualizado na loja (resultado {})", atualizada.getEmail(), resultado);
            if (resultado == 0) {
                confirma = true;
                dispose();
            } else {
                JOptionPane.showMessageDialog(this, "O cadastro ainda está incompleto. Confira os dados.", "Cadastro",
                        JOptionPane.WARNING_MESSAGE);
            }
        } catch (LoginFailedException | IOException | GeneralSecurityException | RuntimeException e) {
            BugsnagManager.notify(e);
            JOptionPane.showMessageDialog(this, "Erro ao gravar o cadastro: " + e.getMessage(), "Cadastro",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        confirma = false;
        dispose();
    }

    /** @return a mensagem do primeiro problema, ou null se tudo estiver certo. */
    private String validaCampos() {
        // Checks run in order, and the first failure is returned.
        if (!ValidationUtils.validarDocumento(txtDocumento.getText())) {
            return "CPF ou CNPJ inválido.";
        }
        JTextField[] obrigatorios = {txtNome, txtSobrenome, txtCep, txtEndereco, txtNumero, txtBairro, txtCidade};
        for (JTextField campo : obrigatorios) {
            if (campo.getText().trim().isEmpty()) {
                return "Preencha o campo " + campo.getName() + ".";
            }
        }
        // The CEP must have exactly 8 digits after stripping, so "30140-071" passes.
        if (txtCep.getText().replaceAll("\\D", "").length() != 8) {
            return "CEP inválido.";
        }
        if (txtBairro.getText().chars().anyMatch(Character::isDigit)) {
            return "O bairro não pode conter números.";
        }
        if (cbEstado.getSelectedIndex() < 1) {
            return "Selecione o estado.";
        }
        // Phones are normalized to the checked format before validation; the second phone is
        // checked only when it is not blank.
        if (!ValidationUtils.validaPrincipal(formataTelefone(txtTelefone.getText()))) {
            return "Telefone inválido. Use DDD + número (celular com 9 dígitos).";
        }
        if (!txtTelefone2.getText().trim().isEmpty() && !ValidationUtils.validaOpcional(formataTelefone(txtTelefone2.getText()))) {
            return "Outro telefone inválido.";
        }
        return null;
    }

    /** (31) 3456-7890 ou (31) 98765-4321, o formato que ValidationUtils verifica. */
    private static String formataTelefone(String telefone) {
        // Example: "31987654321" becomes "(31) 98765-4321" and "3134567890" becomes "(31)
        // 3456-7890". Any other digit count is returned trimmed, as typed.
        String d = telefone.replaceAll("\\D", "");
        if (d.length() == 10) {
            return "(" + d.substring(0, 2) + ") " + d.substring(2, 6) + "-" + d.substring(6);
        }
        if (d.length() == 11) {
            return "(" + d.substring(0, 2) + ") " + d.substring(2, 7) + "-" + d.substring(7);
        }
        return telefone.trim();
    }

    private Account preencheConta(Account conta) {
        String documento = txtDocumento.getText().trim();
        // 14 digits selects the cnpj attribute, and any other count selects cpf.
        String codigo = documento.replaceAll("\\D", "").length() == 14 ? "cnpj" : "cpf";
        conta.setFirstname(txtNome.getText().trim());
        conta.setLastname(txtSobrenome.getText().trim());
        conta.setTaxvat(documento);

        // Copied into a new list so removeIf and add work on a mutable list. Removing entries with
        // the same code keeps a single document attribute.
        List<CustomAttribute> atributos = new ArrayList<>(conta.getCustom_attributes());
        atributos.removeIf(a -> codigo.equals(a.getAttributeCode()));
        CustomAttribute doc = new CustomAttribute();
        doc.setAttributeCode(codigo);
        doc.setValue(documento);
        atributos.add(doc);
        conta.setCustom_attributes(atributos);

        Address endereco;
        // The address list is used directly and is added to, so it must be non-null and mutable. A
        // new address gets id 0.
        if (conta.getAddresses().isEmpty()) {
            endereco = new Address();
            endereco.setId(0);
            conta.getAddresses().add(endereco);
        } else {
            endereco = conta.getAddresses().get(0);
        }
        // Inverse of the combo mapping: index 1 gives 485. validaCampos guarantees the index is at
        // least 1.
        int regionId = cbEstado.getSelectedIndex() - 1 + PRIMEIRO_ESTADO;
        // Loads the state code and name into the session before they are read below.
        ConfigSessao.setEstadoPorRegionId(regionId);
        endereco.setRegion_id(String.valueOf(regionId));
        endereco.setRegion_code(ConfigSessao.getPropriedade("ESTADOCODE"));
        endereco.setRegion(ConfigSessao.getPropriedade("ESTADO"));
        endereco.setCountry_id("BR");
        endereco.setFirstname(conta.getFirstname());
        endereco.setLastname(conta.getLastname());
        endereco.setTelephone(formataTelefone(txtTelefone.getText()));
        // An empty string is stored when the second phone is blank.
        endereco.setFax(txtTelefone2.getText().trim().isEmpty() ? "" : formataTelefone(txtTelefone2.getText()));
        // Street lines are stored in the order street, number, district, complement, wrapped in an
        // ArrayList because List.of is immutable.
        endereco.setStreet(new ArrayList<>(List.of(txtEndereco.getText().trim(), txtNumero.getText().trim(),
                txtBairro.getText().trim(), txtComplemento.getText().trim())));
        endereco.setPostcode(txtCep.getText().trim());
        endereco.setCity(txtCidade.getText().trim());
        return conta;
    }

    public boolean getConfirma() {
        return confirma;
    }

    private JLabel jLabelAviso;
    private JTextField txtDocumento;
    private JTextField txtNome;
    private JTextField txtSobrenome;
    private JTextField txtTelefone;
    private JTextField txtTelefone2;
    private JTextField txtCep;
    private JTextField txtEndereco;
    private JTextField txtNumero;
    private JTextField txtBairro;
    private JTextField txtComplemento;
    private JTextField txtCidade;
    private JComboBox<String> cbEstado;
    private JButton btSalvar;
    private JButton btCancelar;
}
