/*
 * Checks Brazilian CPF and CNPJ numbers by their two check digits. It also checks masked phone
 * strings by length, area code and the digit after it, storing each phone string in ConfigSessao.
 * validarDocumento strips the mask and dispatches on the digit count.
 */
package br.com.norlavik.util;

import br.com.norlavik.model.ConfigSessao;

public class ValidationUtils {

    /**
     * Valida um documento, podendo ser CPF (11 dígitos) ou CNPJ (14 dígitos).
     * @param documento O documento a ser validado, podendo conter máscaras.
     * @return true se o documento for válido, false caso contrário.
     */
    public static boolean validarDocumento(String documento) {
        if (documento == null || documento.trim().isEmpty()) {
            return false;
        }

        // Only the digit count decides the type, so 11 digits go to the CPF check and 14 to the
        // CNPJ check. Dots, slash and dash from masks are dropped here.
        String numeros = documento.replaceAll("\\D", "");

        if (numeros.length() == 11) {
            return validarCPF(numeros);
        } else if (numeros.length() == 14) {
            return validarCNPJ(numeros);
        } else {
            return false;
        }
    }

    /**
     * Valida um CPF.
     * @param cpf O CPF a ser validado, contendo 11 dígitos numéricos.
     * @return true se o CPF for válido, false caso contrário.
     */
    public static boolean validarCPF(String cpf) {
        if (cpf == null) {
            return false;
        }

        cpf = cpf.trim().replaceAll("[^0-9]", "");

        // Repeated-digit strings are rejected because, for any digit d, the weighted sums below
        // yield d for both check digits, so they would otherwise pass.
        if (cpf.isEmpty() || cpf.length() != 11 || cpf.matches("(\\d)\\1{10}")) {
            return false;
        }

        int soma = 0;
        for (int i = 0; i < 9; i++) {
            soma += (cpf.charAt(i) - '0') * (10 - i);
        }
        // For example, first nine digits with a weighted sum of 295 give 2950 % 11 = 2, so the
        // tenth digit must be 2. A remainder of 10 counts as 0.
        int resto = (soma * 10) % 11;
        if (resto == 10) {
            resto = 0;
        }
        if (resto != (cpf.charAt(9) - '0')) {
            return false;
        }

        // The second check digit repeats the sum over ten digits with weights 11 down to 2,
        // including the first check digit.
        soma = 0;
        for (int i = 0; i < 10; i++) {
            soma += (cpf.charAt(i) - '0') * (11 - i);
        }
        resto = (soma * 10) % 11;
        if (resto == 10) {
            resto = 0;
        }
        return resto == (cpf.charAt(10) - '0');
    }

    /**
     * Valida um CNPJ.
     * @param cnpj O CNPJ a ser validado, contendo 14 dígitos numéricos.
     * @return true se o CNPJ for válido, false caso contrário.
     */
    public static boolean validarCNPJ(String cnpj) {
        if (cnpj == null) {
            return false;
        }

        cnpj = cnpj.trim().replaceAll("[^0-9]", "");

        if (cnpj.isEmpty() || cnpj.length() != 14 || cnpj.matches("(\\d)\\1{13}")) {
            return false;
        }

        int[] pesos1 = {5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};
        int[] pesos2 = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};
        int soma = 0;
        for (int i = 0; i < 12; i++) {
            soma += (cnpj.charAt(i) - '0') * pesos1[i];
        }
        // Remainders 0 and 1 give digit 0 and others give 11 minus the remainder. For example, a
        // sum of 105 leaves 6, so the digit must be 5.
        int resto = soma % 11;
        int digito1 = resto < 2 ? 0 : 11 - resto;
        if (digito1 != (cnpj.charAt(12) - '0')) {
            return false;
        }

        soma = 0;
        for (int i = 0; i < 13; i++) {
            soma += (cnpj.charAt(i) - '0') * pesos2[i];
        }
        resto = soma % 11;
        int digito2 = resto < 2 ? 0 : 11 - resto;
        return digito2 == (cnpj.charAt(13) - '0');
    }

	/**
	 * Accepts a string only if it contains a parenthesis or dash, is at least 14 chars long, and
	 * has an area code at positions 1–2 that is not blank, 00 or 99. A 14-char mask also needs a
	 * non-9 digit at index 5, and a 15-char mask needs a 9 there. Strings longer than 15 pass once
	 * the first two checks hold. Null input throws from contains.
	 */
	public static boolean validaPrincipal(String principal) {

		boolean retorna = true;

		if (!principal.contains("(") && !principal.contains(")") && !principal.contains("-") && retorna) {
			retorna = false;
		} else if ((principal.length() < 14) && retorna) {
			retorna = false;
		} else if (principal.length() == 14 && ((principal.substring(1, 3).equals("  ")
				|| principal.substring(1, 3).equals("00") || principal.substring(1, 3).equals("99") && retorna))) {
			retorna = false;
		} else if (principal.length() == 15 && ((principal.substring(1, 3).equals("  ")
				|| principal.substring(1, 3).equals("00") || principal.substring(1, 3).equals("99") && retorna))) {
			retorna = false;
		} else if (principal.length() == 14 && (principal.substring(5, 6).equals("9") && retorna)) {
			retorna = false;
		} else if (principal.length() == 15 && (!principal.substring(5, 6).equals("9") && retorna)) {
			retorna = false;
		}

		// The string is stored under PRINCIPAL whether or not it is valid.
		ConfigSessao.setPropriedade("PRINCIPAL", principal);
		return retorna;

	}

	/**
	 * Same rules as validaPrincipal, storing the value under OPCIONAL instead.
	 */
	public static boolean validaOpcional(String opcional) {

		boolean retorna = true;

		if (!opcional.contains("(") && !opcional.contains(")") && !opcional.contains("-") && retorna) {
			retorna = false;
		} else if ((opcional.length() < 14) && retorna) {
			retorna = false;
		} else if (opcional.length() == 14 && ((opcional.substring(1, 3).equals("  ")
				|| opcional.substring(1, 3).equals("00") || opcional.substring(1, 3).equals("99") && retorna))) {
			retorna = false;
		} else if (opcional.length() == 15 && ((opcional.substring(1, 3).equals("  ")
				|| opcional.substring(1, 3).equals("00") || opcional.substring(1, 3).equals("99") && retorna))) {
			retorna = false;
		} else if (opcional.length() == 14 && (opcional.substring(5, 6).equals("9") && retorna)) {
			retorna = false;
		} else if (opcional.length() == 15 && (!opcional.substring(5, 6).equals("9") && retorna)) {
			retorna = false;
		}

		ConfigSessao.setPropriedade("OPCIONAL", opcional);
		return retorna;

	}

}
