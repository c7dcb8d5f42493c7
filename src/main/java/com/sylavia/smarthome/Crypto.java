package com.sylavia.smarthome;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Adler32;

class Crypto {

    /**
     * SHA-1 of the UTF-8 bytes as 40 lower-case hex digits.
     */
    static String sha1Hash(String text) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        byte[] hash = md.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /**
     * Adler-32 checksum; the 32 bits are returned as an int, so values above 0x7fffffff are
     * negative.
     */
    static int adler32(byte[] data) {
        Adler32 ad = new Adler32();
        ad.update(data);
        return (int) ad.getValue();
    }
}
