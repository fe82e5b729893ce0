/*
 * Holds update details (a version name and code, an apkUrl string, description text and a force
 * flag) and builds them from a Gson JsonObject in getFromJsonObject, which reads each key through
 * JsonMethed.
 */
package com.belrimex.model;

import com.belrimex.util.JsonMethed;
import com.google.gson.JsonObject;

public class UpdateInfo {
    /**
     * Strings default to empty, lastVerCode to 0 and force to false, so any field left unset by a
     * failed parse keeps these values.
     */
    private String verName = "";
    private int lastVerCode;
    private String apkUrl = "";
    private String updateContent = "";
    private boolean force;

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public int getLastVerCode() {
        return lastVerCode;
    }

    public void setLastVerCode(int lastVerCode) {
        this.lastVerCode = lastVerCode;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public static UpdateInfo getFromJsonObject(JsonObject jsonObject) {
        // A null input returns null. Any exception thrown while reading is caught, so callers get
        // a partly filled object in which the fields after the failure keep their defaults.
        if(jsonObject==null)return null;
        UpdateInfo updateInfo = new UpdateInfo();
        try {
            updateInfo.setVerName(JsonMethed.getJsonString(jsonObject.get("verName")));
            updateInfo.setLastVerCode(JsonMethed.getJsonInt(jsonObject.get("lastVerCode")));
            updateInfo.setApkUrl(JsonMethed.getJsonString(jsonObject.get("apkUrl")));
            updateInfo.setUpdateContent(JsonMethed.getJsonString(jsonObject.get("updateContent")));
            // force is true unless the value equals "0" exactly: "0" gives false, but "1", "" or a
            // null result all give true.
            updateInfo.setForce(!("0".equals(JsonMethed.getJsonString(jsonObject.get("force")))));
        }catch (Exception e){
            e.printStackTrace();
        }
        return updateInfo;
    }
}
