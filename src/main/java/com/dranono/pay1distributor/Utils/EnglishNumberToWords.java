/*
 * Rounds the absolute value to whole paise and splits off the rupees. The rupees are broken into
 * crore, lakh, thousand, hundred and a remainder below 100, each group spelled by belowHundred or
 * UNITS. The paise are spelled by belowHundred, and the sign is added back as a prefix.
 */
package com.dranono.pay1distributor.Utils;

/**
 * Spells an amount in English words with the Indian grouping (thousand, lakh, crore), e.g.
 * 150000 gives "One Lakh Fifty Thousand" and 12.5 gives "Twelve and Fifty Paise".
 */
public class EnglishNumberToWords {

    private static final String[] UNITS = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven",
            "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen",
            "Seventeen", "Eighteen", "Nineteen"};
    private static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty",
            "Seventy", "Eighty", "Ninety"};

    public static String convert(double number) {
        // Rounds to whole paise first, so 12.499 becomes 1250 paise, that is "Twelve and Fifty
        // Paise".
        long paiseTotal = Math.round(Math.abs(number) * 100);
        long whole = paiseTotal / 100;
        long paise = paiseTotal % 100;
        String words = whole == 0 ? "Zero" : wholeToWords(whole);
        if (paise > 0) {
            words += " and " + belowHundred(paise) + " Paise";
        }
        return number < 0 ? "Minus " + words : words;
    }

    private static String wholeToWords(long n) {
        StringBuilder sb = new StringBuilder();
        long crore = n / 10000000;
        n %= 10000000;
        if (crore > 0) {
            // Crores are spelled recursively, so amounts of 100 crore and more still read right,
            // e.g. 1,000,000,000 gives "One Hundred Crore".
            sb.append(wholeToWords(crore)).append(" Crore ");
        }
        long lakh = n / 100000;
        n %= 100000;
        if (lakh > 0) {
            // After the modulo steps the lakh and thousand counts are always below 100, so
            // belowHundred covers them.
            sb.append(belowHundred(lakh)).append(" Lakh ");
        }
        long thousand = n / 1000;
        n %= 1000;
        if (thousand > 0) {
            sb.append(belowHundred(thousand)).append(" Thousand ");
        }
        long hundred = n / 100;
        n %= 100;
        if (hundred > 0) {
            sb.append(UNITS[(int) hundred]).append(" Hundred ");
        }
        if (n > 0) {
            sb.append(belowHundred(n));
        }
        return sb.toString().trim();
    }

    private static String belowHundred(long n) {
        if (n < 20) {
            return UNITS[(int) n];
        }
        String tens = TENS[(int) (n / 10)];
        return n % 10 == 0 ? tens : tens + " " + UNITS[(int) (n % 10)];
    }
}
