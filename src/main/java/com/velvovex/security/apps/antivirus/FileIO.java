/*
 * Copies streams and strings into files, and reads raw resources or files under the app's files
 * directory into byte arrays. When asked, the bytes read are passed through ByteCodec.decode.
 * readAllBytes is the shared reader behind readRawResource and readFileBytes. Most I/O failures
 * are printed and reported as false or null.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileIO {
    /**
     * Creates missing parent directories and the file, then overwrites it with the whole stream
     * through a 1444-byte buffer. The result is true only when the copy reaches end of stream. A
     * non-null input stream is closed in every case, so the caller must not reuse it.
     */
    public static boolean writeStreamToFile(InputStream input, String filePath) {
        boolean bResult = false;
        if (input != null) {
            File file = new File(filePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(filePath);
                byte[] buffer = new byte[1444];
                int end = -1;
                while ((end = input.read(buffer)) != -1) {
                    output.write(buffer, 0, end);
                }
                bResult = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bResult;
    }

    /**
     * 读取 raw 资源文件的内容
     *
     * @param resourceID 指定文件在包中的ID
     */
    public static byte[] readRawResource(Context context, int resourceID, boolean bDecode) {

        if (context == null) {
            return null;
        }

        byte[] bytes = null;
        InputStream inputStream = null;
        try {
            // An unknown resource id makes openRawResource throw. That exception is not caught
            // here and reaches the caller, and the finally block then has nothing to close.
            inputStream = context.getResources().openRawResource(resourceID);
            if (inputStream != null) {
                bytes = readAllBytes(inputStream);
                // For an empty resource readAllBytes returns an empty array, not null, so decode
                // still runs on it when bDecode is true.
                if (bytes != null && bDecode) {
                    bytes = ByteCodec.decode(bytes);
                }
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * 根据指定文件名，读取文件/data/data/包名/files/下的文件内容
     *
     * @param strFileName 文件名
     */
    public static byte[] readFileBytes(Context context, String strFileName, boolean bDecode) {
        byte[] bFileContent = null;
        try {
            // strFileName is resolved against getFilesDir(). A missing file, or a directory with
            // that name, is logged and gives null.
            File file = new File(context.getFilesDir(), strFileName);
            if (file.isFile() && file.exists()) {
                InputStream input = new FileInputStream(file);
                bFileContent = readAllBytes(input);
                input.close();
                if (bDecode) {
                    bFileContent = ByteCodec.decode(bFileContent);
                }
            } else {
                BaseLog.log("找不到指定的文件");
            }
        } catch (Exception e) {
            BaseLog.log("读取文件内容出错");
            e.printStackTrace();
        }
        return bFileContent;
    }

    /**
     * 将字符串写入文件
     *
     * @param file  写入的目标文件
     * @param value 写入的字符串内容
     * @return 是否写入成功
     */
    public static boolean writeStringToFile(File file, String value) {
        // Overwrites the file, without appending, with value encoded in the platform default
        // charset, creating missing parent directories first. The result is true only when the
        // write completed.
        boolean writeSuccess = false;
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(value.getBytes());
            writeSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return writeSuccess;
    }

    /**
     * Reads in 1 KB chunks until read returns -1. A read exception ends the loop and the bytes
     * collected so far are returned, so the result is never null.
     */
    private static byte[] readAllBytes(InputStream is) {
        ByteArrayOutputStream byteaos = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];// 1K 的读取缓冲区
        int len = -1;
        do {
            try {
                len = is.read(buf);
                if (len > 0) {
                    byteaos.write(buf, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
                len = -1;
            }
        } while (len > 0);
        return byteaos.toByteArray();
    }

}
