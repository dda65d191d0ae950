/*
 * Wraps a string id and classifies it by prefix: type maps the prefix to a Type_ value, and
 * getXMPPNode maps it to a node name. Both check prefixes in a fixed order and fall back to 0 or
 * an empty string. simpleId must not be null for either.
 */
package com.drarania.tlgl.bean;

import java.io.Serializable;

public class Id implements Serializable {
    public static final int Type_none = 0;
    public static final int Type_cyj_qun = 17;
    public static final int Type_cyj_single = 1;
    public static final int Type_hjbp_tl = 3;
    public static final int Type_hjsj_tl = 4;
    public static final int Type_hjtm_tl = 2;
    public static final int Type_pub = 23;
    public static final int Type_tl_gonghui = 22;
    public static final int Type_tl_qun = 21;
    public static final int Type_tl_single = 5;

    public String simpleId;

    public Id(String simpleId) {
        this.simpleId = simpleId;
    }

    /**
     * The four hyphenated group prefixes map to the same names with underscores, so "qz-tl..."
     * gives "qz_tl". Any other id, such as "cyj_..." or "tl_...", gives "".
     */
    public String getXMPPNode() {
        if (simpleId.startsWith("qz-cyj")) {
            return "qz_cyj";
        }
        if (simpleId.startsWith("qz-tl")) {
            return "qz_tl";
        }
        if (simpleId.startsWith("gh-tl")) {
            return "gh_tl";
        }
        if (simpleId.startsWith("gh-cyj")) {
            return "gh_cyj";
        }
        return "";
    }

    @Override
    public String toString() {
        // Returns the raw id, which JidBase.getJid uses as the jid.
        return simpleId;
    }

    /**
     * Returns literals equal to the constants: "cyj_" gives 1, both cyj group prefixes 17, "qz-tl"
     * 21, "gh-tl" 22, "tl_" 5, "pub_" 23, and anything else 0. Type_hjbp_tl, Type_hjsj_tl and
     * Type_hjtm_tl are never returned here.
     */
    public int type() {
        if (simpleId.startsWith("cyj_")) {
            return 1;
        }
        if ((simpleId.startsWith("qz-cyj")) || (simpleId.startsWith("gh-cyj"))) {
            return 17;
        }
        if (simpleId.startsWith("qz-tl")) {
            return 21;
        }
        if (simpleId.startsWith("gh-tl")) {
            return 22;
        }
        if (simpleId.startsWith("tl_")) {
            return 5;
        }
        if (simpleId.startsWith("pub_")) {
            return 23;
        }
        return 0;
    }
}
