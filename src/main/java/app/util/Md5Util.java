/*
 * Computes MD5 digests. md5 turns a string into a 32-character lowercase hex string, and md5Stream
 * hashes a stream through updateDigest.
 */
package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static MessageDigest getMessageDigest(String algorithm) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm);
    }

    public static String md5(String input) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII input the hash depends
            // on that charset.
            messageDigest.update(input.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            // Each byte becomes two hex digits: -1 is shifted to 255 and written "ff", and 10 is
            // padded to "0a".
            for (byte b : messageDigest.digest()) {
                int value = b;
                if (value < 0) {
                    value += 256;
                }
                if (value < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(value));
            }
            return stringBuffer.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if MD5 is unavailable, in which case callers get an empty string.
        return "";
    }

    public static byte[] md5Stream(InputStream input) throws NoSuchAlgorithmException, IOException {
        return updateDigest(getMessageDigest("MD5"), input).digest();
    }

    /**
     * Reads 1024-byte chunks until read returns -1 and leaves the stream open for the caller.
     */
    public static MessageDigest updateDigest(MessageDigest digest, InputStream data) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead = data.read(buffer, 0, 1024);
        while (bytesRead > -1) {
            digest.update(buffer, 0, bytesRead);
            bytesRead = data.read(buffer, 0, 1024);
        }
        return digest;
    }

}
