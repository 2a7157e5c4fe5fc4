/*
 * Names each cache file by the 32-digit hex MD5 of the full address plus its path's extension, so
 * the same address always maps to the same file.
 */
package com.calritor.daili.util;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Names a video's cache file: the MD5 of its url, keeping the url's file extension. */
public class CacheNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String url) {
        // For example, "a/b.mp4?t=1" gives path "a/b.mp4" and extension ".mp4", but the hash still
        // covers the query.
        String path = url.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        // The dot must fall in the last path segment, and the extension, dot included, may be at
        // most five characters; otherwise the name gets no extension.
        String ext = dot > path.lastIndexOf('/') && path.length() - dot <= 5 ? path.substring(dot) : "";
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // %032x pads with leading zeros, so every hash is exactly 32 characters.
            return String.format("%032x", new BigInteger(1, md5)) + ext;
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
