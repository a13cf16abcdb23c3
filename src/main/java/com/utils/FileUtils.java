package com.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/** Text files under the device's shared storage. */
public class FileUtils {

    /** The shared storage root, ending with a slash. */
    public static String getEnvPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /** The text of the file at path in the given charset, or null when it can't be read. */
    public static StringBuilder readFile(String path, String charset, Context context) {
        File file = new File(path);
        if (!file.isFile()) return null;
        StringBuilder content = new StringBuilder();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), charset)) {
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) > 0; ) {
                content.append(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return content;
    }

    /** Writes data (UTF-8) to path, appending or replacing, making its folders when mkdirs; true when written. */
    public static boolean writeFile(String path, String data, Context context, boolean append, boolean mkdirs) {
        File file = new File(path);
        if (mkdirs && file.getParentFile() != null) file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            writer.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
