package com.galvotro.polls.surveys;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Resolves a picked or inserted media Uri to a file path that can be uploaded.
 */
public class FileUtils {

    /**
     * file:// Uris give their path; content:// Uris give the MediaStore _data column, or, when the
     * provider has no file path, a copy of the content in the cache folder. Returns null when
     * nothing can be read.
     */
    public static String getPath(Context context, Uri uri) {
        // No Uri, no path.
        if (uri == null) {
            return null;
        }
        // The path is returned without checking that the file exists.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Schemes such as http are not read.
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }

        String path = null;
        String name = null;
        Cursor cursor = null;
        try {
            // A null projection asks for every column; only the first row is read, for the file
            // path and the display name.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider lacks the column, so each value stays
                // null then.
                if (dataIndex >= 0) {
                    path = cursor.getString(dataIndex);
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            // A failed query is logged and the method goes on to the copy below.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A path the provider reports but that is not on disk, or cannot be seen, falls through to
        // the copy.
        if (path != null && new File(path).exists()) {
            return path;
        }
        return copyToCache(context, uri, name);
    }

    private static String copyToCache(Context context, Uri uri, String name) {
        if (name == null || name.length() == 0) {
            // Without a display name the copy is named from the clock, for example file_ followed
            // by the milliseconds.
            name = "file_" + System.currentTimeMillis();
        }
        // getName keeps only the last part of the display name, so "a/b.jpg" becomes cache/b.jpg;
        // a later copy with the same name overwrites it.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                // The resolver could not open the content.
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // Both streams close even when the copy fails; the catch then returns null.
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
