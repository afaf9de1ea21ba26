/*
 * Holds a helper that drains a stream into a UTF-8 string.
 */
package com.fenleto.ananworker.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 工具类
 */
public class LoveUtils {

    /**
     * 把输入流读成字符串(UTF-8)
     */
    public static String getBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        is.close();
        // Decoding only after all bytes are collected keeps multi-byte characters intact when they
        // are split across 1024-byte reads.
        return out.toString("UTF-8");
    }
}
