package br.com.norlavik.view;

import static br.com.norlavik.Telas.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.service.FileNameBuilder;
import br.com.norlavik.util.Propertie;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.StandIns;

/** The upload for the lab-alfa account on Linux: the order goes through UpManagerFtp to the lab's FTP server. */
class EnvioFtpTest {

    static MainPhoto main;

    @BeforeAll
    static void iniciar() throws Exception {
        main = entrar("bruno@lab-alfa.example.com", "pk-ftp");
    }

    @AfterAll
    static void liberar() throws Exception {
        fechar(main);
    }

    @Test
    void enviaPorFtp() throws Exception {
        String os = ConfigSessao.getPropriedade("_numero_os");
        PainelThumbsPedido painel = enviar(main, 2);
        esperar(() -> "true".equals(ConfigSessao.getPropriedade("enviado")));

        Path pasta = StandIns.FTP_DIR.resolve(os);
        File[] fotos = campo(painel, "full_file_list");
        Propertie pedido = new Propertie();
        pedido.setFilename(ConfigSessao.getPropriedade("PATH_OS") + os + ".txt");
        for (int i = 0; i < fotos.length; i++) {
            File local = new File(new FileNameBuilder(os).build(fotos[i], i, pedido.getVariavel2(fotos[i].getName()).split(";", -1)));
            assertEquals(local.length(), Files.size(pasta.resolve(local.getName())));
        }
        assertTrue(Files.exists(pasta.resolve(os + ".txt")));
        assertTrue(StandIns.magento().atualizacoesOs.stream()
                .anyMatch(a -> "e".equals(a.getString("confirma")) && os.equals(a.getString("numero_os"))));
    }
}
