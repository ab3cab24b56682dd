/*
 * Serializable bean for one banner entry, returned as a list by NurseApiService.getBanners and
 * held by Home; all four fields are Strings, so the class serializes without further work.
 */
package com.zentazo.fskzhb.model.home;

import java.io.Serializable;

public class FSKBanner implements Serializable {

    /**
     * relationImageId : 1e21267d91cf3f3659dcf646e005d247
     * relationKeyId : 74625da7a8cd90487e348127d38f4280
     * relationType : h
     */

    private String relationImageId;
    /**
     * Not shown in the sample above, so it may stay null when a response omits it.
     */
    private String relationImageUrl;
    /**
     * Opaque id string; nothing here validates or parses it.
     */
    private String relationKeyId;
    /**
     * Kept as a raw String; no check limits its values.
     */
    private String relationType;

    public String getRelationImageId() {
        return relationImageId;
    }

    public void setRelationImageId(String relationImageId) {
        this.relationImageId = relationImageId;
    }

    public String getRelationImageUrl() {
        return relationImageUrl;
    }

    public void setRelationImageUrl(String relationImageUrl) {
        this.relationImageUrl = relationImageUrl;
    }

    public String getRelationKeyId() {
        return relationKeyId;
    }

    public void setRelationKeyId(String relationKeyId) {
        this.relationKeyId = relationKeyId;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }
}
