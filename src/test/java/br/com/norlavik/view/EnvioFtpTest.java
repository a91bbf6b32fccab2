package br.com.norlavik.view;

import static br.com.norlavik.Telas.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.service.FileNameBuilder;
import br.com.norlavik.util.ImageProcessor;
import br.com.norlavik.util.Propertie;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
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
            // Rebuilds each photo's prepared file name from its index and its line in the order
            // file; split with limit -1 keeps trailing empty fields, so the field positions stay
            // fixed even when the last ones are blank.
            File local = new File(new FileNameBuilder(os).build(fotos[i], i, pedido.getVariavel2(fotos[i].getName()).split(";", -1)));
            assertEquals(local.length(), Files.size(pasta.resolve(local.getName())));
        }
        assertTrue(Files.exists(pasta.resolve(os + ".txt")));
        assertTrue(StandIns.magento().atualizacoesOs.stream()
                .anyMatch(a -> "e".equals(a.getString("confirma")) && os.equals(a.getString("numero_os"))));
    }

    /** A square photo ordered 'Com borda' at 10x15 is prepared for upload whole, with white bands, as its thumbnail shows. */
    @Test
    void comBordaPreparaAFotoInteira(@TempDir Path dir) throws Exception {
        File origem = dir.resolve("q.jpg").toFile();
        ImageIO.write(imagem(1500, 1500), "jpg", origem); // stripes, all with blue 128
        File preparada = dir.resolve("envio").resolve("q.jpg").toFile();
        String[] linha = ";1;10.2x15.2;Original;Fosco;Sem margem;;Com borda;Sem filete;;O;;q.jpg;rev;n;;;;;-".split(";", -1);

        new ImageProcessor().processAndSave(origem.getPath(), linha, preparada);

        BufferedImage foto = ImageIO.read(preparada);
        // Row 3 of the centre column falls in the white band that fitting a square photo into
        // 10x15 leaves above it, so its blue is near 255. The middle falls inside the photo, whose
        // blue of 128 may drift under JPEG but stays below 160.
        assertTrue(new Color(foto.getRGB(foto.getWidth() / 2, 3)).getBlue() > 240, "faixa branca em cima");
        assertTrue(new Color(foto.getRGB(foto.getWidth() / 2, foto.getHeight() / 2)).getBlue() < 160, "foto no meio");
    }
}
