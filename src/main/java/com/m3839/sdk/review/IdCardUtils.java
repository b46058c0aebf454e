/*
 * Checks identity card numbers by a weighted mod-11 check character: a 15-digit number is widened
 * to 18 characters, then the last character is compared with the one recomputed from the first 17
 * digits.
 */
package com.m3839.sdk.review;

/**
 * Description: 身份证号校验工具类
 */
public final class IdCardUtils {
    public static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1};
    public static final int[] CHECK_CODES = {1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2};

    /**
     * 校验身份证号是否有效
     */
    public static boolean isValidIdCard(String cardId) {
        // matches() needs the whole string to fit, so input must be exactly 15 digits, or 17
        // digits plus any one character; null input throws.
        if (!cardId.matches("\\d{15}|\\d{17}."))
            return false;
        if (cardId.length() == 15) {
            cardId = cardId.substring(0, 6) + "19" + cardId.substring(6, 15);
            cardId = cardId + calculateCheckCode(cardId);
        }
        if (cardId.length() != 18)
            return false;
        String checkCode = cardId.substring(17, 18);
        // The comparison is case-sensitive, so a trailing lowercase x never matches the "X"
        // produced for remainder 2.
        return checkCode.equals(calculateCheckCode(cardId));
    }

    /**
     * 计算校验码
     */
    public static String calculateCheckCode(String cardId) {
        int[] cardNums = new int[18];
        if (cardId.length() == 18)
            cardId = cardId.substring(0, 17);
        int code = 0;
        // Any length other than 17 after trimming leaves code at 0, which gives "1".
        if (cardId.length() == 17) {
            for (int i = 0; i < 17; i++)
                cardNums[i] = Integer.parseInt(cardId.substring(i, i + 1));
            int result = 0;
            for (int i = 0; i < 17; i++)
                result += ID_WEIGHTS[i] * cardNums[i];
            // Example: a weighted sum of 190 gives 190 % 11 = 3, so CHECK_CODES[3] yields "9"; a
            // sum of 189 leaves 2 and yields "X".
            code = result % 11;
        }
        if (code == 2)
            return "X";
        return String.valueOf(CHECK_CODES[code]);
    }
}
