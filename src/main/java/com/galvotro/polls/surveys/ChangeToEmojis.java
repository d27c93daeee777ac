package com.galvotro.polls.surveys;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeToEmojis {

    public ChangeToEmojis() {
    }

    /**
     * Turns each literal backslash-u plus four hex digits into that char; two such escapes can
     * form one surrogate-pair emoji. orig must be non-null.
     */
    public String unescapeString(String orig) {
        Matcher m = Pattern.compile("\\\\u([0-9A-Fa-f]{4})").matcher(orig);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            try {

                char tmp[] = Character.toChars(Integer.parseInt(m.group(1), 16));

                m.appendReplacement(sb, Matcher.quoteReplacement(new String(tmp)));

            } catch (NumberFormatException e) {
                System.err.println("Confused: " + e);
            }
        }

        m.appendTail(sb);
        return sb.toString();
    }
}
