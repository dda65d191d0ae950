/*
 * Extends GMResponse with the fields of a scanned QR code: its type code, plain-text body and
 * creator user ID, bound from the lower-case JSON keys qrtype, qrmainbody and qrcreator.
 */
package com.drarania.tlgl.bean;

import com.drarania.tlgl.entity.GMResponse;

import com.google.gson.annotations.SerializedName;

public class ScanQRResponse extends GMResponse {
    /**
     * 口令码
     */
    @SerializedName("qrtype")
    public String qrType;
    /**
     * 口令明文
     */
    @SerializedName("qrmainbody")
    public String qrMainBody;
    /**
     * 用户Id
     */
    @SerializedName("qrcreator")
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
