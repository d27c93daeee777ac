package com.galvotro.polls.surveys;

import android.os.Build;

/**
 * The device's readable name for feedback mails.
 */
public class Devices {

    /**
     * Build.MANUFACTURER followed by Build.MODEL, capitalised. When the model already starts with
     * the maker ("samsung" / "samsung SM-G960F") the maker is not repeated.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        return Character.isUpperCase(first) ? s : Character.toUpperCase(first) + s.substring(1);
    }
}
