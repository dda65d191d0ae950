/*
 * Wraps an update check reply: a numeric status, and in UpdateInfo the version, package and log,
 * with int flags read as booleans.
 */
package com.drarania.tlgl.bean;

public class UpdateInfoResp {

    public int code;
    public UpdateInfo data;

    public boolean isSuccess() {
        // Only 200 counts, and data is returned as stored even when this is false.
        return code == 200;
    }

    public UpdateInfo getData() {
        return data;
    }

    public static class UpdateInfo {

        public String appVersion;
        public int patchVersion;
        public String packageName;
        public int isMandatory;
        public int isUpdate;
        public String updateLog;

        public String getAppVersion() {
            return appVersion;
        }

        public int getPatchVersion() {
            return patchVersion;
        }

        public String getPackageName() {
            return packageName;
        }

        public boolean isMandatory() {
            // Exactly 1 means true and any other value reads false; isUpdate() follows the same
            // rule.
            return isMandatory == 1;
        }

        public boolean isUpdate() {
            return isUpdate == 1;
        }

        public String getUpdateLog() {
            return updateLog;
        }
    }
}
