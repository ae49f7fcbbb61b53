/*
 * Turns a string into its MD5 digest as 32 lowercase hex characters.
 */
package www.ybl365.com.Utils;

import java.security.MessageDigest;

public class MD5new {
    //字符串的 MD5，32位小写十六进制
    public String getMD5(String text) {
        try {
            // Hashes the UTF-8 bytes; a null text throws, and that exception is wrapped in an
            // unchecked one.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps a negative byte into 0..255, so -1 prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
