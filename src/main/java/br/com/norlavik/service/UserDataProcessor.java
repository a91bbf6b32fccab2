/*
 * Reads a Magento 2 customer account and copies its fields into ConfigSessao session properties
 * under fixed keys, returning a status code. process() runs the custom-attribute, basic-property
 * and address steps in that order and keeps the highest status. The private steps share the conf1
 * field, so a 2 set in an earlier step carries into the later steps' results. The address step
 * hands the phones to processPhones and the street parts to updateAddressProperties, each of which
 * takes conf1 and returns its new value. Missing data is reported to BugsnagManager and marked in
 * the status, and the run goes on.
 */
package br.com.norlavik.service;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.ValidationUtils;

import java.util.List;

import weldevel.models.Account;
import weldevel.models.Address;
import weldevel.models.CustomAttribute;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processa dados do usuário do Account do Magento 2
 */
public class UserDataProcessor {
    
    private final Account account;
    private final String email;
    /**
     * Status shared by all steps. It starts at 0 and is never reset, so a second process() call on
     * the same instance starts from the previous value.
     */
    private int conf1 = 0;
    
    private static final Logger LOGGER = LoggerFactory.getLogger(UserDataProcessor.class);

    /**
     * The email is read once here; process() calls contains on it, so a null email throws
     * NullPointerException there.
     */
    public UserDataProcessor(Account account) {
        this.account = account;
        this.email = account.getEmail();
    }

    /**
     * Processa todos os dados do usuário
     * @return 0 = OK, 2 = dados pendentes/incompletos, 3 = telefone inválido
     */
    public int process() {
        // Math.max keeps the worst result, for example step results 0, 2 and 3 give 3.
        int status = 0;
        
        // 1. Atributos personalizados
        status = Math.max(status, processCustomAttributes());
        
        // 2. Propriedades básicas
        status = Math.max(status, processBasicProperties());
        
        // 3. Endereço
        status = Math.max(status, processAddressProperties());
        
        // 4. Lógica de permissão (Ex: emails específicos)
        boolean atuser = !email.contains("@pcf.com") && !email.contains("@pcd.com");
        
        if (atuser) {
            ConfigSessao.setPropriedade("fator20", "0.0");
            ConfigSessao.setPropriedade("fator10", "0.0");
            if (status > 0) status = 2;
        }

        return status;
    }

    private int processCustomAttributes() {
        List<CustomAttribute> attributes = account.getCustom_attributes();
        
        // An empty list returns 2 without touching conf1 or writing desc; a null list would throw
        // at isEmpty.
        if (attributes.isEmpty()) {
            BugsnagManager.notify(new IllegalStateException("Sem atributos personalizados"), 
                report -> report.addToTab("Context", "email", email));
            return 2;
        }

        String[] requiredAttributes = {
            "cpf", "cnpj", "ie", "tradename", "socialname", "rg", "cadloja", "codloja", "desconto"
        };

        // Extrair atributos do Magento 2
        for (CustomAttribute attr : attributes) {
            String code = attr.getAttributeCode();
            String value = attr.getValue();
            
            // Blank values are skipped, so any value already stored under that key is left as it
            // was.
            if (value == null || value.trim().isEmpty()) continue;
            
            // Unknown codes are ignored. If a code appears twice, the last non-blank value wins.
            switch (code) {
                case "cpf":
                    ConfigSessao.setPropriedade("CPF", value);
                    break;
                case "cnpj":
                    ConfigSessao.setPropriedade("CNPJ", value);
                    break;
                case "ie":
                    ConfigSessao.setPropriedade("IE", value);
                    break;
                case "tradename":
                    ConfigSessao.setPropriedade("TRADENAME", value);
                    break;
                case "socialname":
                    ConfigSessao.setPropriedade("SOCIALNAME", value);
                    break;
                case "rg":
                    ConfigSessao.setPropriedade("RG", value);
                    break;
                case "cadloja":
                    ConfigSessao.setPropriedade("CONVENIO", value);
                    break;
                case "codloja":
                    ConfigSessao.setPropriedade("CODIGO", value);
                    break;
                case "desconto":
                    ConfigSessao.setPropriedade("DESCONTO", value);
                    break;
            }
        }
        
        // Validação CPF/CNPJ
        String cpf = ConfigSessao.getPropriedade("CPF", "").trim();
        // CPF and CNPJ are read back from the session, so values stored earlier in the session
        // count even when this account lacks them.
        String cnpj = ConfigSessao.getPropriedade("CNPJ", "").trim();
        
        boolean validaCpf = !cpf.isEmpty() && ValidationUtils.validarCPF(cpf);
        boolean validaCnpj = !cnpj.isEmpty() && ValidationUtils.validarCNPJ(cnpj);
        
        if (!validaCpf && !validaCnpj) {
            conf1 = 2;
        }
        
        // CNPJ takes precedence: if both are valid, TIPO is "j". If neither is valid, TIPO is not
        // written.
        if (validaCnpj) {
            ConfigSessao.setPropriedade("TIPO", "j");
        } else if (validaCpf) {
            ConfigSessao.setPropriedade("TIPO", "f");
        }
        
        // Verificar atributos vazios
        for (String attr : requiredAttributes) {
            if ("cpf".equals(attr) || "cnpj".equals(attr)) continue;
            String value = ConfigSessao.getPropriedade(attr.toUpperCase(), "").trim();
            if (value.isEmpty()) {
            }
        }

        String desc = ConfigSessao.getPropriedade("DESCONTO", "").trim();
        // desc is reassigned below, so the lambda captures this unchanged copy.
        String desconto = desc;
        // Only whole digits are accepted, for example "15" gives 1 - 15/100 = 0.85 stored as
        // "0.85". "10.5", "-5" or an empty value store "1".
        if (!desc.isEmpty() && desc.matches("[0-9]+")) {
            try {
                desc = String.valueOf(1 - (Double.parseDouble(desc) / 100));
                ConfigSessao.setPropriedade("desc", desc);
            } catch (NumberFormatException e) {
                BugsnagManager.notify(e, report -> report.addToTab("Context", "desconto", desconto));
                ConfigSessao.setPropriedade("desc", "1");
            }
        } else {
            ConfigSessao.setPropriedade("desc", "1");
        }
        
        return conf1;
    }

    private int processBasicProperties() {
        String[] properties = {"NOME", "SOBRE", "EMAIL", "CUSTOMERID", "TAXVAT"};
        // Values are paired by index with properties. String.valueOf never yields null, so
        // CUSTOMERID is always stored.
        String[] values = {
            account.getFirstname(),
            account.getLastname(),
            account.getEmail(),
            String.valueOf(account.getId()),
            account.getTaxvat()
        };
        
        for (int i = 0; i < properties.length; i++) {
            if (values[i] != null && !values[i].trim().isEmpty()) {
                ConfigSessao.setPropriedade(properties[i], values[i]);
                if (properties[i].equals("EMAIL")) ConfigSessao.setPropriedade(properties[i], values[i]);
            } else {
                // Copied to a local because the loop index i is not effectively final and cannot
                // be captured by the lambda.
                String property = properties[i];
                BugsnagManager.notify(new IllegalStateException("Propriedade ausente"), 
                    report -> report.addToTab("Context", "property", property)
                                    .addToTab("Context", "email", email));
                conf1 = 2;
            }
        }
        
        // Propriedades extras
        ConfigSessao.setPropriedade("GRUPOID", String.valueOf(account.getGroup_id()));
        ConfigSessao.setPropriedade("WEBSITEID", String.valueOf(account.getWebsite_id()));
        ConfigSessao.setPropriedade("STOREID", String.valueOf(account.getStore_id()));
        ConfigSessao.setPropriedade("SEXO", String.valueOf(account.getGender()));
        
        // Without a dob, NASCIMENTO is not written and any earlier value remains.
        if (account.getDob() != null) {
            ConfigSessao.setPropriedade("NASCIMENTO", account.getDob());
        }

        return conf1;
    }

    private int processAddressProperties() {
        List<Address> addresses = account.getAddresses();
        
        // With no address, the method returns early, so no phone or address keys are written for
        // this account.
        if (addresses == null || addresses.isEmpty()) {
            BugsnagManager.notify(new IllegalStateException("Sem endereços"), 
                report -> report.addToTab("Context", "email", email));
            conf1 = 2;
            return conf1;
        }

        // Pegar o primeiro endereço
        Address addr = addresses.get(0);

        // Mapeia o region_id do Magento para o estado da sessão
        if (addr.getRegion_id() != null) {
            // A non-numeric region_id is reported and marks 2. A null region_id, handled below,
            // marks 2 without a report.
            try {
                int regionId = Integer.parseInt(addr.getRegion_id());
                ConfigSessao.setEstadoPorRegionId(regionId); 
            } catch (NumberFormatException e) {
                BugsnagManager.notify(e, report -> report.addToTab("Context", "region_id", addr.getRegion_id()));
                conf1 = 2;
            }
        } else {
            conf1 = 2;
        }

        // Telefones
            conf1 = processPhones(
                addr.getTelephone(),
                addr.getFax(),
                conf1,
                email
            );

        // Endereço
        List<String> street = addr.getStreet();
        String logradouro = "";
        String numero = "";
        String complemento = "";
        String bairro = "";

        // Street lines are positional: street, number, then optional district and complement. For
        // example ["Rua A","100","Centro"] gives bairro "Centro" and complemento "". Fewer than
        // two lines leaves all four empty and marks 2.
        int streetSize = (street != null) ? street.size() : 0;
        
        if (streetSize >= 2) {
            logradouro = street.get(0);
            numero = street.get(1);
            if (streetSize >= 3) bairro = street.get(2);
            if (streetSize >= 4) complemento = street.get(3);
        } else {
            conf1 = 2;
        }

        conf1 = updateAddressProperties(logradouro, numero, bairro, complemento, addr, account, conf1, email);
        
        return conf1;
    }

    /**
     * "(11) 98765-4321" becomes "11987654321".
     */
    private String cleanPhone(String phone) {
        if (phone == null || phone.trim().isEmpty()) return "";
        return phone.replaceAll("[^0-9]", ""); // Remove tudo que não for número
    }

    /**
     * The third digit (index 2) decides the type. Ten digits with a third digit other than 9 are a
     * landline, for example "1133334444". Eleven digits with 9 there are a mobile and set
     * typeOut[0] to true. Any other length, including empty, fails before charAt runs.
     */
    private boolean isValidPhone(String cleanPhone, boolean[] typeOut) {
        typeOut[0] = false; // Default
        switch (cleanPhone.length()) {
            case 10:
                if (cleanPhone.charAt(2) != '9') {
                    typeOut[0] = false; // Fixo
                    return true;
                }
                return false;
            case 11:
                if (cleanPhone.charAt(2) == '9') {
                    typeOut[0] = true; // Celular
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    
    /**
     * Returns 3 if the main phone is invalid, or if the optional phone is non-empty and invalid;
     * otherwise it returns currentConf1 unchanged.
     */
    private int processPhones(String telPrincipalRaw, String telOpcionalRaw, int currentConf1, String email) {
        String p = (telPrincipalRaw != null) ? telPrincipalRaw.trim() : "";
        String o = (telOpcionalRaw != null) ? telOpcionalRaw.trim() : "";

        // The blank input mask counts as no optional phone.
        boolean emptyOpt = o.isEmpty() || "(  )     -".equals(o);

        String pClean = cleanPhone(p);
        String oClean = cleanPhone(o);

        boolean[] pType = new boolean[1];
        boolean validP = isValidPhone(pClean, pType);
        boolean isCellP = validP && pType[0];

        boolean[] oType = new boolean[1];
        // An empty optional phone counts as valid, and isCellO is forced false.
        boolean validO = emptyOpt || isValidPhone(oClean, oType);
        boolean isCellO = !emptyOpt && validO && oType[0];

        int newConf1 = currentConf1;
        if (!validP || !validO) newConf1 = 3;

        // The trimmed raw strings are stored, not the digit-only forms.
        ConfigSessao.setPropriedade("PRINCIPAL", p);
        ConfigSessao.setPropriedade("OPCIONAL", o);

        String celular = "";
        String telefone = "";

        // Apenas válido O (e não vazio)
        if (!validP && validO && !emptyOpt) {
            // Only the optional phone is valid, so the two are swapped. For example p "123" and o
            // "(11) 98765-4321" store o as PRINCIPAL and as CELULAR, and the status is 3.
            ConfigSessao.setPropriedade("PRINCIPAL", o);
            ConfigSessao.setPropriedade("OPCIONAL", p);
            if (isCellO) {
                celular = o;
            } else {
                telefone = o;
            }
        } 
        // P válido
        else if (validP) {
            if (isCellP) {
                celular = p;
            } else {
                telefone = p;
            }

            // Possível atribuir O ao outro slot
            if (!emptyOpt && validO) {
                // The optional phone only fills the slot the main phone left empty. If both are
                // mobiles, the optional one is not written to CELULAR or TELEFONE.
                if (celular.isEmpty() && isCellO) {
                    celular = o;
                } else if (telefone.isEmpty() && !isCellO) {
                    telefone = o;
                }
            }
        }

        // Both are always written, so when neither phone is valid, both keys become empty.
        ConfigSessao.setPropriedade("CELULAR", celular);
        ConfigSessao.setPropriedade("TELEFONE", telefone);

        return newConf1;
    }

    /**
     * Each value is stored under both its plain key and its "s" key. A missing one is reported and
     * marks 2.
     */
    private int updateAddressProperties(String logradouro, String numero, String bairro, String complemento, Address addr, Account myAccount, int conf1, String email) {
        String[] requiredProps = {"CEP", "ENDERECO", "NUMERO", "BAIRRO", "CIDADE"};
        String[] values = {addr.getPostcode(), logradouro, numero, bairro, addr.getCity()};
        String[] suffixProps = {"sCEP", "sENDERECO", "sNUMERO", "sBAIRRO", "sCIDADE"};
        
        for (int i = 0; i < requiredProps.length; i++) {
            if (values[i] != null && !values[i].trim().isEmpty()) {
                ConfigSessao.setPropriedade(requiredProps[i], values[i]);
                ConfigSessao.setPropriedade(suffixProps[i], values[i]);
            } else {
                String property = requiredProps[i];
                BugsnagManager.notify(new IllegalStateException("Propriedade ausente"), 
                    report -> report.addToTab("Context", "property", property)
                                    .addToTab("Context", "email", email));
                conf1 = 2;
            }
        }
        
        ConfigSessao.setPropriedade("COMPLEMENTO", complemento);
        ConfigSessao.setPropriedade("sCOMPLEMENTO", complemento);
        
        // The complement moves into the district when the district is empty. The loop above has
        // already reported the missing BAIRRO and marked 2.
        if (bairro.isEmpty() && !complemento.isEmpty()) {
            ConfigSessao.setPropriedade("BAIRRO", complemento);
            ConfigSessao.setPropriedade("sBAIRRO", complemento);
            ConfigSessao.setPropriedade("COMPLEMENTO", "");
            ConfigSessao.setPropriedade("sCOMPLEMENTO", "");
        }
        
        // A district containing digits is swapped with the complement and marks 2. For example
        // ["Rua A","100","Apto 12","Centro"] stores BAIRRO "Centro" and COMPLEMENTO "Apto 12".
        // With no complement, BAIRRO becomes empty.
        if (!bairro.isEmpty()) {
            boolean hasDigit = bairro.chars().anyMatch(Character::isDigit);
            if (hasDigit) {
                ConfigSessao.setPropriedade("BAIRRO", complemento);
                ConfigSessao.setPropriedade("sBAIRRO", complemento);
                ConfigSessao.setPropriedade("COMPLEMENTO", bairro);
                ConfigSessao.setPropriedade("sCOMPLEMENTO", bairro);
                conf1 = 2;
            }
        }
        
        String paisID = addr.getCountry_id();
        // A null country defaults to "BR".
        ConfigSessao.setPropriedade("PAISID", (paisID != null) ? paisID : "BR");
        ConfigSessao.setPropriedade("sPAISID", (paisID != null) ? paisID : "BR");
        
        long addressId = addr.getId();
        // Ids of zero or below are stored as "0".
        ConfigSessao.setPropriedade("ENDERECOID", String.valueOf(addressId > 0 ? addressId : 0));
        
        // PROFISSAO is written only when company is non-null.
        if (addr.getCompany() != null) {
            ConfigSessao.setPropriedade("PROFISSAO", addr.getCompany());
        }
        
        ConfigSessao.setPropriedade("BILLING", myAccount.getDefault_billing());
        ConfigSessao.setPropriedade("SHIPPING", myAccount.getDefault_shipping());

        return conf1;
    }
}
