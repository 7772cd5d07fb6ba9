/*
 * File helpers that swallow every I/O failure. resolveFile builds a File under a directory or from
 * a bare path and can create it empty. readFileText reads a file into a string, and writeString
 * and writeBytes write data to a file resolved and created through resolveFile.
 */
package app.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import app.StringDecoder;

public final class FileUtils {

    public static final String defval = StringDecoder.decode("");

    /**
     * Returns null when rootPath is null, or when create is set and creation fails. If file is
     * non-null but not a directory, target stays null. With create set, ensureFileExists then
     * fails on it; without create, null is returned directly. Calls are serialized on the class.
     */
    public static synchronized File resolveFile(File file, String rootPath, boolean create) {
        File target = null;

        if (rootPath == null) {
            return null;
        }

        if (null != file && file.isDirectory()) {
            target = new File(file, rootPath);
        } else if (null == file) {
            target = new File(rootPath);
        }
        if (create) {
            if (!ensureFileExists(target)) {
                return null;
            }
        }
        return target;
    }

    /**
     * Reads character by character in the platform default charset. If opening or reading fails it
     * returns null rather than a partial string.
     */
    public static String readFileText(File file) {
        StringBuilder sb = new StringBuilder();
        FileInputStream inputStream = null;
        BufferedReader br = null;

        try {
            inputStream = new FileInputStream(file);
            br = new BufferedReader(new InputStreamReader(inputStream));
            int c;
            while (-1 != (c = br.read())) {
                sb.append((char) c);
            }
            return sb.toString();
        } catch (Exception | Error ignored) {
        } finally {
            // Each close has its own try, so a stream left null by a failed open just throws and
            // is ignored.
            try {
                inputStream.close();
            } catch (Exception | Error ignored) {
            }
            try {
                br.close();
            } catch (Exception | Error ignored) {
            }
        }

        return null;
    }

    public static void writeString(String content, File path, String fileName, boolean append) {

        writeBytes(content.getBytes(), path, fileName, append);
    }

    /**
     * A null file from resolveFile makes the FileOutputStream constructor throw, which is ignored,
     * so nothing is written. append chooses between adding to and replacing existing contents.
     */
    public static void writeBytes(byte[] data, File path, String fileName, boolean append) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(resolveFile(path, fileName, true), append);
            fos.write(data);
            fos.flush();
        } catch (Exception | Error ignored) {
        } finally {
            try {
                fos.close();
            } catch (Exception | Error ignored) {
            }
        }
    }

    /**
     * Returns true when the path already exists, file or directory, or was just created. Returns
     * false when creation fails or on any exception, a null argument included.
     */
    public static boolean ensureFileExists(File file) {
        try {
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return false;
                }
            }
            return true;
        } catch (Exception | Error ignored) {
            return false;
        }
    }
}
