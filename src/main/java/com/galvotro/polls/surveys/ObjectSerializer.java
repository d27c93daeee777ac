/*
 * Converts a Serializable object to a Base64 string of its Java-serialized bytes and back, so
 * objects can be stored as text; serialize and deserialize are inverses, with null and the empty
 * string mapped to each other.
 */
package com.galvotro.polls.surveys;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable object into a String for SharedPreferences and back, using Java
 * serialization encoded as Base64.
 */
public class ObjectSerializer {

    public static String serialize(Serializable obj) throws IOException {
        // Null becomes the empty string, which deserialize turns back into null.
        if (obj == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Returns null for a null or empty string.
     */
    public static Object deserialize(String str) throws IOException, ClassNotFoundException {
        if (str == null || str.length() == 0) return null;
        byte[] data;
        try {
            // A malformed Base64 string is rethrown as IOException, so callers catch one exception
            // type for every kind of bad input.
            data = Base64.decode(str, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException("Not a serialized object", e);
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
