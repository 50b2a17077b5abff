/*
 * Computes MD5 digests of files, streams, byte arrays and strings and renders them as 32-character
 * lowercase hex, plus a helper that drains a stream into a byte array. The variants differ in
 * their failure result: the file and stream methods return an empty string, md5Hex and
 * bytesToMd5Hex return null on any exception, and stringMd5Hex returns null only when MD5 is
 * unavailable.
 */
package com.calmedor.weightrecord.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * buffer_length must be positive because it sizes the read buffer; an empty stream yields an
     * empty array.
     */
    public static byte[] readAllBytes(InputStream is, int buffer_length) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[buffer_length];

        int read = 0;
        // Each read asks for up to buffer_length bytes. is is closed at the end.
        while ((read = is.read(buffer, 0, buffer.length)) != -1) {
            output.write(buffer, 0, read);
        }
        is.close();
        output.close();
        return output.toByteArray();
    }

    public static String fileMd5Hex(String path) {
        File file = new File(path);

        // A missing path or a directory returns the empty string before any digest work.
        if (!file.exists() || !file.isFile()) {
            return "";
        }

        byte[] buffer = new byte[4048];
        int len = 0;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            // Reads at most 2048 bytes per call, so only part of the 4048-byte buffer is used; the
            // digest is the same for any chunk size.
            while ((len = in.read(buffer, 0, 2048)) != -1) {
                md.update(buffer, 0, len);
            }
            in.close();
            byte[] bytes = md.digest();


            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff gives 0 to 255, and values under 16 get a leading 0 so every
                // byte is two hex digits, e.g. 0x0a prints as 0a rather than a.
                int bt = bytes[i] & 0xff;
                if (bt < 16)
                    sb.append(0);
                sb.append(Integer.toHexString(bt));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 生成文件的md5值
     *
     * @param filePath 文件路径
     * @return md5串 ，返回为空串表明生成md5错误
     */

    public static String filePathMd5(String filePath) {
        FileInputStream fis;
        BigInteger bigInteger = null;
        try {
            byte[] buffer = new byte[8192];
            int len;
            MessageDigest md = MessageDigest.getInstance("MD5");
            File f = new File(filePath);
            // A missing file throws FileNotFoundException, an IOException, so it ends as the empty
            // string.
            fis = new FileInputStream(f);
            while ((len = fis.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            fis.close();
            byte[] bytes = md.digest();
            // Signum 1 keeps the value positive; formatting pads to 32 characters like fileMd5Hex.
            bigInteger = new BigInteger(1, bytes);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return (null == bigInteger) ? "" : String.format("%032x", bigInteger);
    }

    /**
     * 计算md5值
     *
     * @param fis 输入流，读取后关闭
     * @return md5串
     */
    public static String streamMd5(InputStream fis) {
        BigInteger bigInteger = null;
        try {
            byte[] buffer = new byte[8192];
            int len;
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The stream is closed only after a full read; when a read throws, it is left open for
            // the caller.
            while ((len = fis.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            fis.close();
            byte[] bytes = md.digest();
            // Same padding as filePathMd5, so the result is always 32 characters.
            bigInteger = new BigInteger(1, bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return (null == bigInteger) ? "" : String.format("%032x", bigInteger);
    }


    public static String md5Hex(String source) {
        try {
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that charset; a null source ends in the catch and returns null.
            byte[] bytes = source.getBytes();
            return bytesToMd5Hex(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static String bytesToMd5Hex(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] buffer = md.digest();
            // Two hex characters per digest byte; an MD5 digest is always 16 bytes.
            char[] str = new char[16 * 2];

            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = buffer[i];
                // >>> on a byte first widens it to int with sign extension, so & 0xf is needed:
                // byte 0xAB (-85) becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA and masks to 0xA.
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    public static String stringMd5Hex(String string) {
        String result = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(string.getBytes());
            byte[] byteArray = md5.digest();
            StringBuffer md5StrBuff = new StringBuffer("");
            for (int i = 0; i < byteArray.length; i++) {
                // Adding 256 to a negative byte gives its unsigned value, e.g. -1 becomes 255
                // (ff), the same as masking with 0xff.
                int tmp = (int) byteArray[i];
                if (tmp < 0) {
                    tmp += 256;
                }
                if (tmp < 16) {
                    md5StrBuff.append("0");
                }
                md5StrBuff.append(Integer.toHexString(tmp));
            }
            result = md5StrBuff.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void main(String[] args) {
    }

}
