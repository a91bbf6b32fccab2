/*
 * Launcher of the local stand-ins for PhotoKiosk's outside services: the HTTPS stand-in (Magento shop, downloads,
 * Mercado Pago, Correios, Google Directions, orders API) on 127.0.0.1:443, s3proxy for Amazon S3 on 127.0.0.1:9000
 * and Apache FtpServer for the lab's FTP server on 127.0.0.1:2121. Makes the TLS keystore/truststore with keytool.
 */
package standin;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.command.impl.LIST;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpRequest;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.UserManager;
import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;

/**
 * Starts the local servers once per JVM; iniciar returns at once after the first call has set
 * https. It first makes a self-signed PKCS12 keystore and truststore with keytool. These are kept
 * between runs once both exist, since only the s3 and ftp subfolders are deleted. It sets the JVM
 * truststore and AWS checksum properties only when they are unset. Then it starts s3proxy on a
 * filesystem store, the FTP server and the HTTPS server, in that order. Because the S3 and FTP
 * folders are emptied at each start, files from earlier runs are gone. magento() needs iniciar to
 * have run first, since https is null until then.
 */
public final class StandIns {

    public static final Path DIR = Paths.get(System.getProperty("standin.dir", "target/standin")).toAbsolutePath();
    public static final Path DATA_DIR = Paths.get(System.getProperty("standin.data", "stubs/data")).toAbsolutePath();
    public static final Path S3_DIR = DIR.resolve("s3");
    public static final Path FTP_DIR = DIR.resolve("ftp");
    public static final String BUCKET = "photokiosk-pedidos";
    public static final String SENHA_KEYSTORE = "changeit";

    private static final String[] NOMES = {"loja.example", "shop.example", "orders-api.example", "updates.example",
        "api.mercadopago.com", "api.correios.com.br", "maps.googleapis.com", "localhost"};

    private static HttpsStandIn https;

    private StandIns() {
    }

    public static void main(String[] args) throws Exception {
        iniciar();
        System.out.println("Stand-ins prontos. Ctrl+C para parar.");
        Thread.currentThread().join();
    }

    /** Starts every stand-in once per JVM (tests call it before each job). */
    public static synchronized void iniciar() throws Exception {
        if (https != null) {
            return;
        }
        Files.createDirectories(DIR);
        Path keystore = DIR.resolve("keystore.p12");
        Path truststore = DIR.resolve("truststore.p12");
        criarCertificado(keystore, truststore);
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", truststore.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", SENHA_KEYSTORE);
        }
        if (System.getProperty("aws.requestChecksumCalculation") == null) {
            // s3proxy 2.6.0 can't read the SDK's checksum-trailer uploads over http (400 x-amz-content-sha256)
            System.setProperty("aws.requestChecksumCalculation", "when_required");
        }

        iniciarS3();
        System.out.println("s3proxy: http://127.0.0.1:9000 (bucket " + BUCKET + ", arquivos em " + S3_DIR + ")");
        iniciarFtp();
        System.out.println("FtpServer: ftp://kiosk@127.0.0.1:2121 (passivo 2122-2130, arquivos em " + FTP_DIR + ")");
        HttpsStandIn h = new HttpsStandIn();
        h.iniciar(keystore, SENHA_KEYSTORE.toCharArray());
        https = h;
        System.out.println("HTTPS: https://127.0.0.1:443 para " + String.join(", ", NOMES)
                + " (truststore " + truststore + ")");
    }

    /** The shop stand-in's state, for tests. */
    public static MagentoStandIn magento() {
        return https.magento();
    }

    private static void criarCertificado(Path keystore, Path truststore) throws IOException, InterruptedException {
        if (Files.exists(keystore) && Files.exists(truststore)) {
            return;
        }
        Files.deleteIfExists(keystore);
        Files.deleteIfExists(truststore);
        Path cer = DIR.resolve("standin.cer");
        StringBuilder san = new StringBuilder("SAN=");
        for (String n : NOMES) {
            san.append("dns:").append(n).append(',');
        }
        san.append("ip:127.0.0.1");
        keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=PhotoKiosk stand-in", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", keystore.toString(), "-storepass", SENHA_KEYSTORE, "-keypass", SENHA_KEYSTORE);
        keytool("-exportcert", "-rfc", "-alias", "standin", "-keystore", keystore.toString(), "-storepass", SENHA_KEYSTORE,
                "-file", cer.toString());
        keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cer.toString(), "-storetype", "PKCS12",
                "-keystore", truststore.toString(), "-storepass", SENHA_KEYSTORE);
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        String javaHome = System.getenv("JAVA_HOME");
        Path exe = javaHome == null ? null : Paths.get(javaHome, "bin", "keytool");
        if (exe == null || !Files.isExecutable(exe)) {
            exe = Paths.get(System.getProperty("java.home"), "bin", "keytool");
        }
        List<String> cmd = new ArrayList<>();
        cmd.add(exe.toString());
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String saida = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IOException("keytool falhou: " + saida);
        }
    }

    private static void iniciarS3() throws Exception {
        esvaziar(S3_DIR); // the shop's state starts empty each run, and so do the files it names
        Files.createDirectories(S3_DIR);
        Properties props = new Properties();
        props.setProperty("jclouds.filesystem.basedir", S3_DIR.toString());
        // s3proxy's filesystem-nio2 store: jclouds' "filesystem" lists each folder as an object "<os>/" of 4096 bytes,
        // which the upload would take for an orphan
        BlobStoreContext ctx = ContextBuilder.newBuilder("filesystem-nio2")
                .credentials("identity", "credential")
                .overrides(props)
                .build(BlobStoreContext.class);
        BlobStore store = ctx.getBlobStore();
        store.createContainerInLocation(null, BUCKET);
        S3Proxy s3 = S3Proxy.builder()
                .blobStore(store)
                .endpoint(URI.create("http://127.0.0.1:9000"))
                .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, "photokiosk", "photokiosk-secret")
                // DeleteObjects comes with x-amz-checksum-crc32, which s3proxy 2.6.0 would refuse (501)
                .ignoreUnknownHeaders(true)
                .build();
        s3.start();
        while (!s3.getState().equals("STARTED")) {
            Thread.sleep(20);
        }
    }

    private static void iniciarFtp() throws Exception {
        esvaziar(FTP_DIR);
        Files.createDirectories(FTP_DIR);
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(2121);
        DataConnectionConfigurationFactory dados = new DataConnectionConfigurationFactory();
        dados.setPassivePorts("2122-2130");
        dados.setPassiveAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(dados.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());

        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser kiosk = new BaseUser();
        kiosk.setName("kiosk");
        kiosk.setPassword("kiosk-ftp");
        kiosk.setHomeDirectory(FTP_DIR.toString());
        List<Authority> permissoes = new ArrayList<>();
        permissoes.add(new WritePermission());
        permissoes.add(new ConcurrentLoginPermission(0, 0));
        kiosk.setAuthorities(permissoes);
        users.save(kiosk);
        factory.setUserManager(users);

        // The lab's server lists a name with '[' literally; FtpServer would read it as a pattern.
        CommandFactoryFactory comandos = new CommandFactoryFactory();
        LIST list = new LIST();
        comandos.addCommand("LIST", (session, context, request) -> {
            String arg = request.getArgument();
            if (arg != null && arg.indexOf('[') > -1 && arg.indexOf('*') < 0 && arg.indexOf('?') < 0) {
                request = new DefaultFtpRequest("LIST " + arg.replace("[", "[[]"));
            }
            list.execute(session, context, request);
        });
        factory.setCommandFactory(comandos.createCommandFactory());

        FtpServer ftp = factory.createServer();
        ftp.start();
    }

    /** Deletes that folder with all it holds, if it is there. */
    public static void esvaziar(Path pasta) throws IOException {
        if (Files.exists(pasta)) {
            try (var arquivos = Files.walk(pasta)) {
                arquivos.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }
}
