/*
 * Groups two lists of training items, banner and recommended, together with a separate item count.
 * The setters store their arguments as given.
 */
package com.zentazo.fskzhb.model.train;

import java.util.List;

public class TrainHomeData {

    private List<TrainItemData> dataMapListBanner;

    private List<TrainItemData> dataMapListRecommend;

    /**
     * Stored independently of the two lists. Neither the count setter nor the list setters
     * recompute it, so it can differ from their sizes.
     */
    private int itemCount;

    public List<TrainItemData> getDataMapListBanner() {
        return dataMapListBanner;
    }

    public List<TrainItemData> getDataMapListRecommend() {
        return dataMapListRecommend;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setDataMapListBanner(List<TrainItemData> dataMapListBanner) {
        this.dataMapListBanner = dataMapListBanner;
    }

    public void setDataMapListRecommend(List<TrainItemData> dataMapListRecommend) {
        this.dataMapListRecommend = dataMapListRecommend;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
