/*
 * Wraps a dotted numeric version string and orders versions part by part as integers, treating
 * missing trailing parts as zero. equals uses the same comparison, so 1.2 equals 1.2.0.
 */
package com.obterio.app.util;

public class Version implements Comparable {

    private String version;

    @Override
    public int compareTo(Object another) {
        // Anything that is not a Version makes this cast throw ClassCastException.
        return compareVersions((Version) another);
    }

    public final String getVersion() {
        return version;
    }

    public Version(String version) {
        if (version == null) {
            throw new IllegalArgumentException("Version can not be null");
        }

        // Accepts only groups of digits separated by single dots, such as 10 or 1.2.3. Inputs like
        // 1..2, 1., v1 or an empty string are rejected.
        if (!version.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format");
        }

        this.version = version;
    }

    /**
     * Returns 1 when the other version is null. Parts are compared numerically, so 1.10 is greater
     * than 1.9, unlike string order. A part too large for an int makes parseInt throw
     * NumberFormatException.
     */
    public int compareVersions(Version that) {
        if (that == null) {
            return 1;
        }

        String[] thisParts = this.getVersion().split("\\.");
        String[] thatParts = that.getVersion().split("\\.");

        int length = Math.max(thisParts.length, thatParts.length);

        for (int i = 0; i < length; i++) {
            int thisPart = (i < thisParts.length) ? Integer.parseInt(thisParts[i]) : 0;
            int thatPart = (i < thatParts.length) ? Integer.parseInt(thatParts[i]) : 0;

            if (thisPart < thatPart) {
                return -1;
            }

            if (thisPart > thatPart) {
                return 1;
            }
        }

        return 0;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }

        if (that == null) {
            return false;
        }

        if (this.getClass() != that.getClass()) {
            return false;
        }

        return this.compareVersions((Version) that) == 0;
    }
}
