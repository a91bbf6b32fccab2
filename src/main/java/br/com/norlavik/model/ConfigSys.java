/*
 * Derives per-user directories and file paths from the login e-mail, stores them in ConfigSessao,
 * and creates the directories. It also prepares two settings files through Propertie. It depends
 * on ConfigSessao.inicializar having seeded the separator, the OS name and the home path, and it
 * reads each derived path back from ConfigSessao right after setting it, so the order of the
 * setPropriedade calls matters. It then picks an OS-specific resource folder, records the IP from
 * DefineIp and the jar location from WhereJar, and creates an empty .data file in the user's cache
 * folder if none exists.
 */
package br.com.norlavik.model;

import br.com.norlavik.util.DefineIp;
import br.com.norlavik.util.Propertie;
import br.com.norlavik.util.WhereJar;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigSys {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigSys.class);

    public static void configSys(String email, boolean salvar) {

        String sep = ConfigSessao.getPropriedade("file.separator");

        // For "abc@host", s[0] is "abc", so the user folder becomes ".abc". An address without @
        // keeps the whole string. An empty address, or one starting with @, gives just ".".
        String[] s = email.split("@");
        String user = "." + s[0];

        // This is null if inicializar has not run, and in that case the startsWith call in the
        // switch below throws.
        String SpecificSO = ConfigSessao.getPropriedade("so");
        ConfigSessao.setPropriedade("PhotoKioskResource", ConfigSessao.getPropriedade("PhotoKiosk.home") + "resource" + sep);
        // Every path below is built from this one, so it must be stored first. With the home
        // folder /h/.x/ and the user .abc, this becomes /h/.x/.abc/.
        ConfigSessao.setPropriedade("pv.user.home", ConfigSessao.getPropriedade("PhotoKiosk.home") + user + sep);
        ConfigSessao.setPropriedade("dir_heic", ConfigSessao.getPropriedade("pv.user.home") + "heicTojpg" + sep);
        ConfigSessao.setPropriedade("pv.tmp", ConfigSessao.getPropriedade("pv.user.home") + ".tmp" + sep);
        ConfigSessao.setPropriedade("cache_base_dir", ConfigSessao.getPropriedade("pv.user.home") + ".cache" + sep);
        ConfigSessao.setPropriedade("dir_template", ConfigSessao.getPropriedade("pv.user.home") + "Templates" + sep);
        ConfigSessao.setPropriedade("dir_tecido", ConfigSessao.getPropriedade("pv.user.home") + "Tecido" + sep);
        ConfigSessao.setPropriedade("foto_produto", ConfigSessao.getPropriedade("pv.user.home") + "FotoProduto" + sep);
        ConfigSessao.setPropriedade("dir_font", ConfigSessao.getPropriedade("pv.user.home") + "Font" + sep);
        ConfigSessao.setPropriedade("user_resource", ConfigSessao.getPropriedade("pv.user.home") + "Resource" + sep);

        Propertie p = new Propertie();
        // mkdir creates only the last path element, so the home folder and the per-user folder are
        // created before their children. The boolean result is not used, so if a parent is
        // missing, its child folders are simply not created.
        File diretorio = new File(ConfigSessao.getPropriedade("PhotoKiosk.home"));
        if (!diretorio.exists()) {
            diretorio.mkdir();
        }
        diretorio = new File(ConfigSessao.getPropriedade("pv.user.home"));
        if (!diretorio.exists()) {
            diretorio.mkdir();
        }

        diretorio = new File(ConfigSessao.getPropriedade("dir_heic"));
        if (!diretorio.exists()) {
            diretorio.mkdir();
        }
        diretorio = new File(ConfigSessao.getPropriedade("pv.tmp"));
        if (!diretorio.exists()) {
            diretorio.mkdir();
        }

        diretorio = new File(ConfigSessao.getPropriedade("dir_template"));
        if (!diretorio.exists()) {
            diretorio.mkdir();
        }
        diretorio = new File(ConfigSessao.getPropriedade("dir_tecido"));
        if (!diretorio.exists()) {
            diretorio.mkdir();
        }
        diretorio = new File(ConfigSessao.getPropriedade("foto_produto"));
        if (!diretorio.exists()) {
            diretorio.mkdir();
        }
        diretorio = new File(ConfigSessao.getPropriedade("dir_font"));
        if (!diretorio.exists()) {
            diretorio.mkdir();
        }
        diretorio = new File(ConfigSessao.getPropriedade("user_resource"));
        if (!diretorio.exists()) {
            diretorio.mkdir();
        }
        // The resource folder sits directly under the home folder created first. cache_base_dir is
        // not created in this sequence; mkdirs creates it near the end.
        diretorio = new File(ConfigSessao.getPropriedade("PhotoKioskResource"));
        if (!diretorio.exists()) {
            diretorio.mkdir();
        }
        // Only path strings are stored here, and no file is created. AppTmp points at the per-user
        // folder itself.
        ConfigSessao.setPropriedade("PEDIDOCFG", ConfigSessao.getPropriedade("pv.user.home") + ".pedido_kiosk.cfg");
        ConfigSessao.setPropriedade("TABELACFG", ConfigSessao.getPropriedade("pv.user.home") + "tabela.txt");
        ConfigSessao.setPropriedade("SKU", ConfigSessao.getPropriedade("pv.user.home") + "sku.txt");
        ConfigSessao.setPropriedade("AppTmp", ConfigSessao.getPropriedade("pv.user.home"));
        ConfigSessao.setPropriedade("OSCFG", ConfigSessao.getPropriedade("pv.user.home") + ".os_kiosk.cfg");
        ConfigSessao.setPropriedade("PhotoNews", ConfigSessao.getPropriedade("pv.user.home") + "Aviso.html");
        ConfigSessao.setPropriedade("CONFIG", ConfigSessao.getPropriedade("pv.user.home") + ".photokiosk.cfg");
        ConfigSessao.setPropriedade("CONFIG_ENCAD", ConfigSessao.getPropriedade("pv.user.home") + "encadernacao.cfg");
        // DefineIp receives the full e-mail, not the derived folder name.
        String ip = DefineIp.defineIp(email);
        ConfigSessao.setPropriedade("ip", ip);
        File PhotoKiosk;
        // Any OS name starting with Mac is folded to "Mac" so that versioned names match one case.
        // "Linux" must match exactly, and every other name, including all Windows names, falls
        // through to the Win folder.
        switch (SpecificSO.startsWith("Mac") ? "Mac" : SpecificSO) {
            case "Linux":
                // The resource path already ends with a separator, so a second one is added here.
                // java.io.File normalizes the doubled separator and drops the trailing one, so the
                // stored path ends in the folder name, for example .../resource/Linux.
                PhotoKiosk = new File(ConfigSessao.getPropriedade("PhotoKioskResource") + sep + "Linux" + sep);
                ConfigSessao.setPropriedade("PhotoKiosk", PhotoKiosk.getPath());
                break;
            case "Mac":
                PhotoKiosk = new File(ConfigSessao.getPropriedade("PhotoKioskResource") + sep + "Mac" + sep);
                ConfigSessao.setPropriedade("PhotoKiosk", PhotoKiosk.getPath());
                break;
            default:
                PhotoKiosk = new File(ConfigSessao.getPropriedade("PhotoKioskResource") + sep + "Win" + sep);
                ConfigSessao.setPropriedade("PhotoKiosk", PhotoKiosk.getPath());
                break;
        }

        if (!PhotoKiosk.exists()) {
            PhotoKiosk.mkdir();

        }
        // The checks below run with p's file set to the CONFIG path. Each variable that
        // getVariavel reports as null gets an empty value, so values already present are kept.
        p.setFilename(ConfigSessao.getPropriedade("CONFIG"));
        if (p.getVariavel("PADRAO_T") == null) {
            p.setVariavel("PADRAO_T", "");
        }

        if (p.getVariavel("PADRAO_P") == null) {
            p.setVariavel("PADRAO_P", "");
        }

        if (p.getVariavel("PADRAO_C") == null) {
            p.setVariavel("PADRAO_C", "");
        }

        if (p.getVariavel("PADRAO_B") == null) {
            p.setVariavel("PADRAO_B", "");
        }

        if (p.getVariavel("PADRAO_M") == null) {
            p.setVariavel("PADRAO_M", "");
        }

        if (p.getVariavel("PADRAO_F") == null) {
            p.setVariavel("PADRAO_F", "");
        }

        if (p.getVariavel("PADRAO_CM") == null) {
            p.setVariavel("PADRAO_CM", "");
        }

        if (p.getVariavel("PADRAO_CF") == null) {
            p.setVariavel("PADRAO_CF", "");
        }

        if (p.getVariavel("PRECO") == null) {
            p.setVariavel("PRECO", "");
        }

        if (p.getVariavel("E-MAIL") == null) {
            p.setVariavel("E-MAIL", "");
        }
        if (p.getVariavel("LIBERADO") == null) {
            p.setVariavel("LIBERADO", "");
        }
        
        if (p.getVariavel("PADRAO_Q") == null) {
            p.setVariavel("PADRAO_Q", "");
        }
        
        if (p.getVariavel("ENTREGA") == null) {
            p.setVariavel("ENTREGA", "");
        }
        
        if (p.getVariavel("SERVICO") == null) {
            p.setVariavel("SERVICO", "");
        }
        if (p.getVariavel("NOMECLI") == null) {
            p.setVariavel("NOMECLI", "");
        }
        if (p.getVariavel("TELCLI") == null) {
            p.setVariavel("TELCLI", "");
        }
        if (p.getVariavel("CELCLI") == null) {
            p.setVariavel("CELCLI", "");
        }
        if (p.getVariavel("CODCLI") == null) {
            p.setVariavel("CODCLI", "");
        }
        if (p.getVariavel("EMAILCLI") == null) {
            p.setVariavel("EMAILCLI", "");
        }
        if (p.getVariavel("CODV") == null) {
            p.setVariavel("CODV", "");
        }
        if (p.getVariavel("SINAL") == null) {
            p.setVariavel("SINAL", "");
        }
        if (p.getVariavel("OBS") == null) {
            p.setVariavel("OBS", "");
        }
        if (p.getVariavel("ADICIONAR") == null) {
            p.setVariavel("ADICIONAR", "");
        }

        // ORDER is reset every time this runs, and E-MAIL is then overwritten with the login
        // address whatever the check above found.
        p.setVariavel("ORDER", "");

        p.setVariavel("E-MAIL", email);
        WhereJar mc = new WhereJar();

        String pathjar = mc.getPath();

        ConfigSessao.setPropriedade("PhotoKiosk_path", pathjar);

        // After p's file is switched to the binding config, every variable is set to ""
        // unconditionally. Values from a previous run are therefore replaced each time, not kept
        // as in the first file.
        p.setFilename(ConfigSessao.getPropriedade("CONFIG_ENCAD"));
        p.setVariavel("LAMINACAO FOTO", "");
        p.setVariavel("CORTE", "");
        p.setVariavel("ESTOJO", "");
        p.setVariavel("DETALHES", "");
        p.setVariavel("CAPA", "");
        p.setVariavel("INICIAIS", "");
        p.setVariavel("NOMES", "");
        p.setVariavel("COR DA LINHA", "");
        p.setVariavel("CONTRA CAPA", "");
        p.setVariavel("CANTONEIRA", "");
        p.setVariavel("COR CANTONEIRA", "");
        p.setVariavel("LAMINACAO CAPA", "");
        p.setVariavel("OBSENCAD", "");
        p.setVariavel("ALBUM FECHADO", "");
        p.setVariavel("ALBUM ABERTO", "");
        p.setVariavel("ORIENTACAO", "");
        p.setVariavel("TIPO DE PAGINAS", "");
        p.setVariavel("NUMERO DE PAGINAS", "");
        p.setVariavel("MATERIAL DA CAPA", "");
        p.setVariavel("MATERIAL DO ESTOJO", "");
        p.setVariavel("FOTO ESTOJO", "");
        p.setVariavel("ACRILICO ESTOJO", "");
        p.setVariavel("NUMERO DE LAMINAS", "");
        p.setVariavel("NUMERO CAPA", "");
        p.setVariavel("NUMERO ESTOJO", "");
        p.setVariavel("URL CAPA", "");
        p.setVariavel("URL ESTOJO", "");
        p.setVariavel("ALBUM BOX", "");
        p.setVariavel("VALOR", "");

        // Cria o arquivo .data no diretório de cache, se ainda não existir
        String cacheBaseDir = ConfigSessao.getPropriedade("cache_base_dir");
        // cache_base_dir ends with a separator, so this names a file called .data inside the cache
        // folder, such as /h/.x/.abc/.cache/.data. Its parent is the cache folder, which mkdirs
        // creates along with any missing parents.
        File dataFile = new File(cacheBaseDir + ".data");
        File dataDir = dataFile.getParentFile();
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        if (!dataFile.exists()) {
            try {
                // createNewFile returns true only when it actually made the file, and only then is
                // p pointed at the file. If the file already existed, or an IOException was
                // caught, p stays on the binding config.
                if (dataFile.createNewFile()) {
                    p.setFilename(cacheBaseDir + ".data");
                }
            } catch (IOException e) {

            }
        }
    }

}
