/*
 * Describes one training item with text fields for duration, links, presenter, catalog id and
 * project name, plus an integer view count. Every accessor reads or writes its field directly.
 */
package com.zentazo.fskzhb.model.train;

public class TrainItemData {
    /**
     * Kept as raw text and never converted to a number or a time unit.
     */
    private String duration;
    private String fileUrl;
    private String imageUrl;
    private String presenter;
    private String trainingCatalogId;
    private String trainingProjectName;
    /**
     * A primitive int, so it reads 0 when never set, and a missing value cannot be told apart from
     * a real zero.
     */
    private int viewNum;

    public String getDuration() {
        return duration;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPresenter() {
        return presenter;
    }

    public String getTrainingCatalogId() {
        return trainingCatalogId;
    }

    public String getTrainingProjectName() {
        return trainingProjectName;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPresenter(String presenter) {
        this.presenter = presenter;
    }

    public void setTrainingCatalogId(String trainingCatalogId) {
        this.trainingCatalogId = trainingCatalogId;
    }

    public void setTrainingProjectName(String trainingProjectName) {
        this.trainingProjectName = trainingProjectName;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }
}
