/*
 * Gives the version string for the package type: type "1" selects version1, type "2" selects
 * version2, and any other type gives an empty string.
 */
package com.lorrorex.dns.ht;

public class Version {
    static String pkgtype = "1";
    static String version1 = "25.05.07.01";
    static String version2 = "19.09.04.01";

    public static String getPkgType() {
        return pkgtype;
    }

    public static String getVersion() {
        String version = "";
        String pkgtype = getPkgType();
        if (pkgtype.equals("1")) {
            version = version1;
        }
        if (pkgtype.equals("2")) {
            version = version2;
        }
        return version;
    }

}
