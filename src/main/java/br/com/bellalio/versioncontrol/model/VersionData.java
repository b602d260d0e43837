/*
 * Holds the version-control values read from response headers. getFrom looks up the X-MIP-VC-*
 * keys by their exact names and turns the two numeric ones into ints, using -1 when a header is
 * absent or is not a number.
 */
package br.com.bellalio.versioncontrol.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Version-control data sent by the server in the X-MIP-VC-* response headers.
 */
public class VersionData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String message, status, updateUrl;

    public int versionCode = -1, contentLength = -1;

    public VersionData() {
    }

    public VersionData(String message, String status, String updateUrl, int versionCode, int contentLength) {
        this.message = message;
        this.status = status;
        this.updateUrl = updateUrl;
        this.versionCode = versionCode;
        this.contentLength = contentLength;
    }

    public static VersionData getFrom(Map<String, String> headers) {
        return new VersionData(headers.get("X-MIP-VC-MESSAGE"), headers.get("X-MIP-VC-STATUS"),
                headers.get("X-MIP-VC-UPDATE-URL"), toInt(headers.get("X-MIP-VC-VERSION-CODE")),
                toInt(headers.get("X-MIP-VC-CONTENT-LENGTH")));
    }

    /**
     * A null value throws on trim and non-numeric text throws NumberFormatException; both are
     * caught, so " 42 " gives 42 while null or "abc" gives -1.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
