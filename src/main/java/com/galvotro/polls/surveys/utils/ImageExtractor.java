package com.galvotro.polls.surveys.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the preview image of a web page: the content of its og:image meta tag.
 */
public class ImageExtractor {

    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern OG_IMAGE = Pattern.compile("(?:property|name)\\s*=\\s*[\"']og:image(?::url)?[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern CONTENT = Pattern.compile("content\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE);
    // Only the head of the page is read; the meta tags sit there.
    private static final int MAX_CHARS = 256 * 1024;

    /**
     * Fetches pageUrl ("http://" is added when it has no scheme) and returns the absolute og:image
     * URL, or null when the page has none. Blocking: call it off the main thread.
     */
    public static String extractImageUrl(String pageUrl) throws IOException {
        if (pageUrl == null || pageUrl.trim().length() == 0) {
            return null;
        }
        pageUrl = pageUrl.trim();
        if (!pageUrl.startsWith("http://") && !pageUrl.startsWith("https://")) {
            pageUrl = "http://" + pageUrl;
        }
        URL url = new URL(pageUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setInstanceFollowRedirects(true);
        StringBuilder html = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null && html.length() < MAX_CHARS) {
                    html.append(line).append('\n');
                    if (line.toLowerCase().contains("</head>")) {
                        break;
                    }
                }
            } finally {
                reader.close();
            }
        } finally {
            conn.disconnect();
        }

        Matcher meta = META.matcher(html);
        while (meta.find()) {
            String tag = meta.group();
            if (!OG_IMAGE.matcher(tag).find()) {
                continue;
            }
            Matcher content = CONTENT.matcher(tag);
            if (content.find()) {
                String image = content.group(1) != null ? content.group(1) : content.group(2);
                image = image.trim().replace("&amp;", "&");
                if (image.length() > 0) {
                    // Relative addresses are resolved against the page that was read.
                    return new URL(conn.getURL(), image).toString();
                }
            }
        }
        return null;
    }
}
