/*
 * Computes MD5 of a string's UTF-8 bytes or of a file streamed in 8 KB chunks; both results go
 * through the same hex formatter.
 */
package com.telvebex.core.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 摘要（小写十六进制）
 */
public class HashHelper {

    public static String getMD5Code(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Any failure, a null text included, gives an empty string instead of an exception.
            return "";
        }
    }

    public static String getFileMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop; a missing or unreadable file
            // lands in the catch and returns empty.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two lowercase digits, so a 16-byte digest gives 32 characters; a
            // negative byte formats as its unsigned value, e.g. -1 as ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
