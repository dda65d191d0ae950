/*
 * Grant-list reply extending GrantBaseResp. Its Data payload holds grants in both directions, the
 * maximum grantee count, a phone number and a whitelist flag.
 */
package com.drarania.tlgl.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 全景授权授权列表对象
 */
public class GrantListResp extends GrantBaseResp {
    public static class Data implements Serializable {
        public ArrayList<GrantInfo> listGrantEeVOS;/*被授权信息列表*/
        public ArrayList<GrantInfo> listGrantOrVOS;/*授权信息列表*/
        public int grantMax;/*最大授权人数*/
        public String cnMaster;
        public String isWhite;/*白名单 是:1*/

        public String getCnMaster() {
            return cnMaster;
        }

        /**
         * Int field that defaults to 0 if never filled.
         */
        public int getGrantMax() {
            return grantMax;
        }

        public ArrayList<GrantInfo> getListGrantEeVOS() {
            return listGrantEeVOS;
        }

        public ArrayList<GrantInfo> getListGrantOrVOS() {
            return listGrantOrVOS;
        }

        /**
         * True only when isWhite is exactly "1"; null or anything else gives false.
         */
        public boolean isInWhite() {
            return TextUtils.equals(isWhite, "1");
        }
    }

    public Data data;

    public Data getData() {
        return data;
    }
}
