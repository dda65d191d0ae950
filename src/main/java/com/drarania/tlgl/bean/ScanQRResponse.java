/*
 * Extends GMResponse with the fields of a scanned QR code: its type code, plain-text body and
 * creator user ID, bound from the lower-case JSON keys qrtype, qrmainbody and qrcreator.
 */
package com.drarania.tlgl.bean;

import com.drarania.tlgl.entity.GMResponse;

import unnamed.JsonField;

public class ScanQRResponse extends GMResponse {
    /**
     * 口令码
     */
    @JsonField("qrtype")
    public String qrType;
    /**
     * 口令明文
     */
    @JsonField("qrmainbody")
    public String qrMainBody;
    /**
     * 用户Id
     */
    @JsonField("qrcreator")
    public String qrCreator;

    public String getQrCreator() {
        return qrCreator;
    }

    public String getQrMainBody() {
        return qrMainBody;
    }

    public String getQrType() {
        return qrType;
    }
}
