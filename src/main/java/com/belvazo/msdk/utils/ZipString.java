/*
 * Reverses Base64-of-gzip: the text is Base64-decoded, inflated with GZIPInputStream and read
 * fully into memory before UTF-8 decoding.
 */
package com.belvazo.msdk.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/** Config values kept as Base64 of their gzip. */
public class ZipString {

    public static String zipString2Json(String zipped) throws IOException {
        // Malformed Base64 throws IllegalArgumentException here, and bytes without a gzip header
        // make the GZIPInputStream constructor throw IOException.
        byte[] gzip = Base64.decode(zipped, Base64.DEFAULT);
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("utf-8");
        }
    }
}
