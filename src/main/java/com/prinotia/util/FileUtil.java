/*
 * Saves and loads one object per file, named by the caller, under getFilesDir(). Errors are logged
 * and never thrown, so callers only see null on load.
 */
package com.prinotia.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java-serializes objects to files named by key in the app's private files folder.
 */
public class FileUtil {

    private static final String tag = FileUtil.class.getSimpleName();

    /**
     * Overwrites any file of the same name. An object that cannot be serialized only produces a
     * log line.
     */
    public static void serializableToFile(Context context, String name, Object object) {
        // try-with-resources closes the stream even when writeObject throws.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)))) {
            out.writeObject(object);
        } catch (Exception e) {
            LogUtil.i(tag, "serializableToFile " + name + " failed: " + e);
        }
    }

    /**
     * Returns null when the file is missing or unreadable.
     */
    public static Object unSerializableFromFile(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        // A missing file returns null without opening a stream or logging.
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The caller casts the result, so the stored class must still match the one written.
            return in.readObject();
        } catch (Exception e) {
            LogUtil.i(tag, "unSerializableFromFile " + name + " failed: " + e);
            return null;
        }
    }
}
