/*
 * Computes a mod-10 check digit for a digit string, doubling every second digit starting from the
 * rightmost one, and returns it as text.
 */
package br.com.norlavik.util;

public class DigitoVerificador {

    public static String DigitoVerificador(String numero) {
        char[] digitos = numero.toCharArray();
        int soma = 0;

        for (int i = digitos.length - 1; i >= 0; i--) {
            int digito = Character.getNumericValue(digitos[i]);
            if ((digitos.length - i) % 2 == 1) {
                digito *= 2;
                if (digito > 9) {
                    digito = (digito / 10) + (digito % 10);
                }
            }
            soma += digito;
        }

        // For example, "12" gives 2*2=4 plus 1, a sum of 5, so the digit is 5. A sum ending in 0,
        // or an empty string, yields 0.
        int digitoVerificador = (10 - (soma % 10));
        if (digitoVerificador == 10) {
            digitoVerificador = 0;
        }

        return String.valueOf(digitoVerificador);
    }

}
