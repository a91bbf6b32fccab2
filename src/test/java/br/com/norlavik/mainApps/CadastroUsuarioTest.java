/*
 * Logs in with an account whose data is incomplete, fills in CadastroUsuario, and checks the
 * form's rejection of digits in the neighbourhood field. It then confirms through WeldeVel that
 * the saved data reached the account. @BeforeAll points user.home at a temp folder, starts
 * StandIns, runs PhotoKiosk.main once and disposes its first window. The test then opens its own
 * login window through PhotoKioskTest's helpers.
 */
package br.com.norlavik.mainApps;

import static br.com.norlavik.Telas.esperarJanela;
import static br.com.norlavik.Telas.esperarMensagem;
import static br.com.norlavik.Telas.responder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.service.UserDataProcessor;
import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.StandIns;
import weldevel.WeldeVel;
import weldevel.models.Account;

/** An account with missing data: the login opens CadastroUsuario, what is filled in reaches the shop, login goes on. */
class CadastroUsuarioTest {

    static final String EMAIL = "incompleto@cliente.test";

    @BeforeAll
    static void iniciar() throws Exception {
        // Set before PhotoKiosk.main, so the program's settings go into the temp folder.
        System.setProperty("user.home", Files.createTempDirectory("pk-cadastro").toString());
        StandIns.iniciar();
        PhotoKiosk.main(new String[0]);
        esperarJanela(PhotoKiosk.class).dispose();
    }

    @Test
    void cadastroIncompletoEhCompletadoNaLojaEOLoginSegue() throws Exception {
        PhotoKiosk pk = PhotoKioskTest.abrir(EMAIL, "photo123");
        PhotoKioskTest.acessar(pk);
        CadastroUsuario cadastro = esperarJanela(CadastroUsuario.class);

        // Fields are found by component name. Map.of has no fixed order, but each field is set on
        // its own, so order does not matter.
        Map<String, String> dados = Map.of("documento", "123.456.789-09", "nome", "Carla", "sobrenome", "Souza",
                "telefone", "31 3456-7890", "cep", "30140-071", "endereco", "Rua dos Timbiras", "numero", "1200",
                "bairro", "Funcionários", "cidade", "Belo Horizonte");
        SwingUtilities.invokeAndWait(() -> {
            dados.forEach((nome, valor) -> ((JTextField) componente(cadastro, nome)).setText(valor));
            ((JTextField) componente(cadastro, "bairro")).setText("Funcionarios 2");
            ((JComboBox<?>) componente(cadastro, "estado")).setSelectedIndex(496 - 485 + 1);
        });
        clicarSalvar(cadastro);
        responder(esperarMensagem("O bairro não pode conter números."), JOptionPane.OK_OPTION);

        // With bairro fixed, the second save is expected to close the form and let login go on to
        // MainPhoto.
        SwingUtilities.invokeAndWait(() -> ((JTextField) componente(cadastro, "bairro")).setText("Funcionários"));
        clicarSalvar(cadastro);
        esperarJanela(MainPhoto.class).dispose();
        assertTrue(cadastro.getConfirma());

        WeldeVel loja = new WeldeVel(ConfigSessao.getPropriedade("URLBASE"));
        loja.loginAsClient(EMAIL, "photo123");
        Account conta = loja.getMyAccount();
        // Expected to return 0 for the account once its data is complete.
        assertEquals(0, new UserDataProcessor(conta).process());
        // Typed as '31 3456-7890', the phone is expected back with the area code in parentheses.
        assertEquals("(31) 3456-7890", conta.getAddresses().get(0).getTelephone());
        assertEquals("MG", ConfigSessao.getPropriedade("ESTADOCODE"));
        assertEquals("123.456.789-09", ConfigSessao.getPropriedade("CPF"));
    }

    private static void clicarSalvar(CadastroUsuario cadastro) {
        // invokeLater keeps the test thread free when Salvar opens a modal message. Every direct
        // content-pane button labelled Salvar is clicked.
        SwingUtilities.invokeLater(() -> {
            for (Component c : cadastro.getContentPane().getComponents()) {
                if (c instanceof JButton b && "Salvar".equals(b.getText())) {
                    b.doClick();
                }
            }
        });
    }

    private static Component componente(Container c, String nome) {
        // For a JDialog the content pane is searched. Only direct children are checked, so a field
        // inside a nested panel is not found, and the name is thrown as an AssertionError.
        for (Component f : c instanceof javax.swing.JDialog d ? d.getContentPane().getComponents() : c.getComponents()) {
            if (nome.equals(f.getName())) {
                return f;
            }
        }
        throw new AssertionError(nome);
    }
}
