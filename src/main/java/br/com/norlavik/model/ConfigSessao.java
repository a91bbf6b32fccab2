/*
 * Keeps a process-wide string map of settings and session values behind static methods.
 * inicializar seeds the map with paths taken from JVM system properties and with defaults for
 * every known key. ConfigSys.configSys then reads those seeds to fill in per-user paths, and
 * reiniciar and setEstadoPorRegionId overwrite groups of keys while the program runs. Because the
 * map is static, every caller in the JVM reads and writes the same values. Calling inicializar
 * again overwrites every key it seeds, including data written since the last call.
 */
package br.com.norlavik.model;

import java.util.HashMap;
import java.util.Map;

public class ConfigSessao {

     /**
      * Single shared store with no per-instance state. HashMap keys are case-sensitive, so two
      * keys that differ only in case are separate entries.
      */
     private static final Map<String, String> configuracoes = new HashMap<>();

    /**
     * A null key or null value is silently ignored. This method can therefore neither store null
     * nor remove a key, and callers clear a value by setting an empty string, as reiniciar does.
     */
    public static void setPropriedade(String chave, String valor) {
        if (chave != null && valor != null) {
            configuracoes.put(chave, valor);
        }
    }

    /**
     * The default is returned only when the key has no entry at all. After inicializar most keys
     * exist with an empty string, so getPropriedade("CEP", "x") returns "" rather than "x".
     */
    public static String getPropriedade(String chave, String valorPadrao) {
        return configuracoes.getOrDefault(chave, valorPadrao);
    }

    /**
     * Returns null for any key that was never stored, such as ESTADO before setEstadoPorRegionId
     * has run.
     */
    public static String getPropriedade(String chave) {
        return configuracoes.get(chave);
    }

    /**
     * Must run before ConfigSys.configSys, which reads file.separator, so and the home path set
     * here. Values are written with put directly, not through setPropriedade, and every listed key
     * is overwritten each time this runs.
     */
    public static void inicializar() {
        configuracoes.put("file.separator", System.getProperty("file.separator"));
        configuracoes.put("so", System.getProperty("os.name"));
        configuracoes.put("os.name", System.getProperty("os.name"));
        configuracoes.put("os.version", System.getProperty("os.version"));
        configuracoes.put("os.arch", System.getProperty("os.arch"));
        configuracoes.put("java", System.getProperty("java.vm.version"));
        configuracoes.put("VERSION", "PhotoKiosk 4.0.2");
        configuracoes.put("user.home", System.getProperty("user.home"));
        // Builds the app home as a hidden folder under user.home and ends it with a separator.
        // ConfigSys appends folder names straight onto it without adding another separator.
        configuracoes.put("PhotoKiosk.home", System.getProperty("user.home") + System.getProperty("file.separator") + ".photokiosk" + System.getProperty("file.separator"));
        // Uses the same base plus a resource subfolder. ConfigSys recomputes this value from the
        // home key and gets the same result.
        configuracoes.put("PhotoKioskResource", System.getProperty("user.home") + System.getProperty("file.separator") + ".photokiosk" + System.getProperty("file.separator") + "resource" + System.getProperty("file.separator"));
        // The per-user path keys start empty and are filled by ConfigSys.configSys once the login
        // e-mail is known.
        configuracoes.put("pv.user.home", "");
        configuracoes.put("dir_heic", "");
        configuracoes.put("pv.tmp", "");
        configuracoes.put("cache_base_dir", "");
        configuracoes.put("dir_template", "");
        configuracoes.put("dir_tecido", "");
        configuracoes.put("foto_produto", "");
        configuracoes.put("dir_font", "");
        configuracoes.put("user_resource", "");

        configuracoes.put("ip", "");
        // Numeric and flag settings are stored as strings, like every other value in the map.
        configuracoes.put("fator20", "0.0");
        configuracoes.put("fator10", "0.0");
        configuracoes.put("fechar", "0");
        configuracoes.put("aws.accessKeyId", "");
        configuracoes.put("aws.secretKey", "");
        configuracoes.put("usc", "");
        configuracoes.put("cpc", "");
        configuracoes.put("cac", "");
        configuracoes.put("pcfi", "");
        configuracoes.put("pcfk", "");
        configuracoes.put("pcdi", "");
        configuracoes.put("pcdk", "");
        configuracoes.put("rdbconn", "");
        configuracoes.put("udb", "");
        configuracoes.put("sdb", "");
        configuracoes.put("photokiosk", "");
        configuracoes.put("apicloudm", "");
        configuracoes.put("PEDIDOCFG", "");
        configuracoes.put("TABELACFG", "");
        configuracoes.put("SKU", "");
        configuracoes.put("OSCFG", "");
        configuracoes.put("PhotoNews", "");
        configuracoes.put("CONFIG", "");
        configuracoes.put("bucketThumbs", "BUCKET_THUMBS_PLACEHOLDER");
        configuracoes.put("bucketName", "BUCKET_NAME_PLACEHOLDER");
        configuracoes.put("PhotoKiosk_path", "");
        configuracoes.put(".tmp", "");
        configuracoes.put("PATH_OS", "");
        configuracoes.put("PATH_OS_TMP", "");
        configuracoes.put("_numero_os", "");
        configuracoes.put("ceporigem", "");
        configuracoes.put("enviado", "");
        configuracoes.put("finalizado", "");
        configuracoes.put("userftp", "");
        configuracoes.put("pwdftp", "");
        configuracoes.put("portaftp", "");
        configuracoes.put("URLBASE", "https://loja.example/");

        configuracoes.put("email", "");
        configuracoes.put("senha", "");
        configuracoes.put("CNPJ", "");
        configuracoes.put("IE", "");
        configuracoes.put("TRADENAME", "");
        configuracoes.put("SOCIALNAME", "");
        configuracoes.put("TIPO", "");
        configuracoes.put("CPF", "");
        configuracoes.put("RG", "");
        configuracoes.put("CONVENIO", "");
        configuracoes.put("CODIGO", "");
        configuracoes.put("DESCONTO", "");
        configuracoes.put("desc", "1");
        configuracoes.put("SITE", "");
        configuracoes.put("GRUPOID", "");
        configuracoes.put("WEBSITEID", "");
        configuracoes.put("STOREID", "");
        configuracoes.put("NOME", "");
        configuracoes.put("SOBRE", "");
        configuracoes.put("EMAIL", "");
        configuracoes.put("CUSTOMERID", "");
        configuracoes.put("TAXVAT", "");
        configuracoes.put("CELULAR", "");
        configuracoes.put("TELEFONE", "");
        configuracoes.put("PRINCIPAL", "");
        configuracoes.put("OPCIONAL", "");
        configuracoes.put("CEP", "");
        configuracoes.put("sCEP", "");
        configuracoes.put("ENDERECO", "");
        configuracoes.put("sENDERECO", "");
        configuracoes.put("NUMERO", "");
        configuracoes.put("sNUMERO", "");
        configuracoes.put("BAIRRO", "");
        configuracoes.put("sBAIRRO", "");
        configuracoes.put("COMPLEMENTO", "");
        configuracoes.put("sCOMPLEMENTO", "");
        configuracoes.put("CIDADE", "");
        configuracoes.put("sCIDADE", "");
        configuracoes.put("PAISID", "BR");
        configuracoes.put("sPAISID", "");
        configuracoes.put("ENDERECOID", "0");
        configuracoes.put("BILLING", "");
        configuracoes.put("SHIPPING", "");
        configuracoes.put("NASCIMENTO", "");
        configuracoes.put("SEXO", "");
        // Per-order keys start here. reiniciar blanks all of them except _os, _id_cli, _os_cli,
        // _pago and _confirma, which keep their values across orders.
        configuracoes.put("shipping_carrier_code", "");
        configuracoes.put("shipping_method_code", "");
        configuracoes.put("paymentmethod_code", "");
        configuracoes.put("paymentmethod_titulo", "");
        configuracoes.put("_os", "");
        configuracoes.put("_id_cli", "");
        configuracoes.put("_os_cli", "");
        configuracoes.put("_quote", "");
        configuracoes.put("_entrega", "");
        configuracoes.put("_pedido", "");
        configuracoes.put("_pago", "");
        configuracoes.put("_ordermagento", "");
        configuracoes.put("_confirma", "");
        configuracoes.put("_returnmessage", "");
        configuracoes.put("_reasonmessage", "");
        configuracoes.put("_paymentid", "");
        configuracoes.put("_responsebodycaptura", "");
        configuracoes.put("_bandeira", "");
        configuracoes.put("_responsebody", "");
        configuracoes.put("_vr_cartao", "");
        configuracoes.put("_captura", "");
        configuracoes.put("_status", "");
        configuracoes.put("_autorizacao", "");
        configuracoes.put("_informacoes_adicionais", "");
        configuracoes.put("CardNumber", "");
        configuracoes.put("Usuario", "");
        configuracoes.put("Validade", "");
        configuracoes.put("cancelacc", "");
    }

    /**
     * Blanks the shipping, payment and order-result keys so they can be refilled for another
     * order. Customer identity, address and state keys keep their values. Because the value is
     * always "", each call stores it, and a key that was never seeded is created empty.
     */
    public static void reiniciar() {
        setPropriedade("shipping_carrier_code", "");
        setPropriedade("shipping_method_code", "");
        setPropriedade("paymentmethod_code", "");
        setPropriedade("paymentmethod_titulo", "");
        setPropriedade("_quote", "");
        setPropriedade("_entrega", "");
        setPropriedade("_pedido", "");
        setPropriedade("_ordermagento", "");
        setPropriedade("_returnmessage", "");
        setPropriedade("_reasonmessage", "");
        setPropriedade("_paymentid", "");
        setPropriedade("_responsebodycaptura", "");
        setPropriedade("_bandeira", "");
        setPropriedade("_responsebody", "");
        setPropriedade("_vr_cartao", "");
        setPropriedade("_captura", "");
        setPropriedade("_status", "");
        setPropriedade("_autorizacao", "");
        setPropriedade("_informacoes_adicionais", "");
        setPropriedade("CardNumber", "");
        setPropriedade("Usuario", "");
        setPropriedade("Validade", "");
        setPropriedade("cancelacc", "");
    }
   /**
    * Maps a numeric region id to a state name and a two-letter code. For example, 508 gives "São
    * Paulo" and "SP". Any id outside the listed cases, such as 0, gives "Estado desconhecido" and
    * "XX".
    */
   public static void setEstadoPorRegionId(int regionId) {
    String estado, estadoCode;

    switch (regionId) {
        case 508 -> {
            estado = "S\u00e3o Paulo";
            estadoCode = "SP";
        }
        case 502 -> {
            estado = "Rio de Janeiro";
            estadoCode = "RJ";
        }
        case 511 -> {
            estado = "Distrito Federal";
            estadoCode = "DF";
        }
        case 492 -> {
            estado = "Goias";
            estadoCode = "GO";
        }
        case 485 -> {
            estado = "Acre";
            estadoCode = "AC";
        }
        case 486 -> {
            estado = "Alagoas";
            estadoCode = "AL";
        }
        case 487 -> {
            estado = "Amap\u00e1";
            estadoCode = "AP";
        }
        case 488 -> {
            estado = "Amazonas";
            estadoCode = "AM";
        }
        case 489 -> {
            estado = "Bahia";
            estadoCode = "BA";
        }
        case 490 -> {
            estado = "Cear\u00e1";
            estadoCode = "CE";
        }
        case 491 -> {
            estado = "Espirito do Santo";
            estadoCode = "ES";
        }
        case 493 -> {
            estado = "Maranh\u00e3o";
            estadoCode = "MA";
        }
        case 494 -> {
            estado = "Mato Grosso";
            estadoCode = "MT";
        }
        case 495 -> {
            estado = "Mato Grosso do Sul";
            estadoCode = "MS";
        }
        case 496 -> {
            estado = "Minas Gerais";
            estadoCode = "MG";
        }
        case 497 -> {
            estado = "Par\u00e1";
            estadoCode = "PA";
        }
        case 498 -> {
            estado = "Para\u00edba";
            estadoCode = "PB";
        }
        case 499 -> {
            estado = "Paran\u00e1";
            estadoCode = "PR";
        }
        case 500 -> {
            estado = "Penambuco";
            estadoCode = "PE";
        }
        case 501 -> {
            estado = "Piau\u00ed";
            estadoCode = "PI";
        }
        case 503 -> {
            estado = "Rio Grande do Norte";
            estadoCode = "RN";
        }
        case 504 -> {
            estado = "Rio Grande do Sul";
            estadoCode = "RS";
        }
        case 505 -> {
            estado = "Rond\u00f2nia";
            estadoCode = "RO";
        }
        case 506 -> {
            estado = "Roraima";
            estadoCode = "RR";
        }
        case 507 -> {
            estado = "Santa Catarina";
            estadoCode = "SC";
        }
        case 509 -> {
            estado = "Sergipe";
            estadoCode = "SE";
        }
        case 510 -> {
            estado = "Tocantins";
            estadoCode = "TO";
        }
        // ESTADOID below still records the raw input, so for an unknown id it holds that id next
        // to the fallback name and code.
        default -> {
            estado = "Estado desconhecido";
            estadoCode = "XX";
        }
    }

    // Writes the same three values to the plain keys and the s-prefixed keys. For example, id 502
    // sets both ESTADO and sESTADO to "Rio de Janeiro" and both ESTADOID and sESTADOID to "502".
    setPropriedade("ESTADO", estado);
    setPropriedade("ESTADOCODE", estadoCode);
    setPropriedade("ESTADOID", String.valueOf(regionId));
    setPropriedade("sESTADO", estado);
    setPropriedade("sESTADOCODE", estadoCode);
    setPropriedade("sESTADOID", String.valueOf(regionId));
}


    public static void listarPropriedades() {
        configuracoes.forEach((key, value) -> {
        });
    }
}
