/*
 * Reads a whole file into memory and returns its bytes Base64-encoded as a single line with no
 * breaks.
 */
package com.common.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片文件转 Base64(上传用)
 */
public class Base64 {

    /**
     * 读取图片文件并编码为不换行的 Base64 字符串(会嵌入 JS 调用与表单参数)
     */
    public static String encodeBase64Photo(String path) throws IOException {
        // A missing path throws before the try; once open, the stream is closed in finally even
        // when a read fails.
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }
}
