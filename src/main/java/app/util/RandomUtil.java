/*
 * Builds random strings of letters and digits from SecureRandom; HttpPostTask takes 16-character
 * keys from it.
 */
package app.util;

import java.security.SecureRandom;

public class RandomUtil {

    public static SecureRandom RANDOM = new SecureRandom();

    public static String randomString(int length) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each position is a letter or a digit with equal odds. 65 and 97 are 'A' and 'a', so
            // letters are upper or lower case with equal odds.
            boolean isChar = (RANDOM.nextInt(2) % 2 == 0);
            if (isChar) {
                int choice = RANDOM.nextInt(2) % 2 == 0 ? 65 : 97;
                ret.append((char) (choice + RANDOM.nextInt(26)));
            } else {
                ret.append(Integer.toString(RANDOM.nextInt(10)));
            }
        }
        return ret.toString();
    }

}
