/*
 * Strips every character but digits and '+', so "+86 138-0013" becomes "+861380013".
 */
package alnezo;

class NumberNormalizer {
    static String normalize(String number) {
        return number.replaceAll("[^0-9+]", "");
    }
}
