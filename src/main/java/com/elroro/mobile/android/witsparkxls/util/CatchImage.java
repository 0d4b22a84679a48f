package com.elroro.mobile.android.witsparkxls.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the images an HTML text shows.
 */
public class CatchImage {

    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']?([^\"'\\s>]+)",
            Pattern.CASE_INSENSITIVE);

    /**
     * The src of every img tag, in order.
     */
    public static List<String> getImages(String html) {
        List<String> images = new ArrayList<String>();
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            images.add(matcher.group(1));
        }
        return images;
    }

    /**
     * The first img tag's src, or "" when there is none.
     */
    public static String getFirstImage(String html) {
        List<String> images = getImages(html);
        return images.isEmpty() ? "" : images.get(0);
    }
}
