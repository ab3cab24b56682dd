/*
 * Aggregate bean that groups an item count, a banner list, a list of AppointmentNurse entries and
 * a list of RecommendItem entries. Unlike FSKBanner and ProductType, it does not implement
 * Serializable. Each getter hands back the stored list reference, so changes made through it
 * affect this object, and lists read as null until set.
 */
package com.zentazo.fskzhb.model.home;

import com.zentazo.fskzhb.model.nurse.AppointmentNurse;

import java.util.List;

public class Home  {

    /**
     * appointmentNurseList : [[{"serviceDesc":"","serviceInfo":"","serviceProductId":"000af23e0c235fecf202d0b7a48912c8","serviceProductName":"","shopNum":"","typeJurisdiction":""}]]
     * itemCount : 1
     * recommendItems : [{"briefInfo":"","maxPrice":"","minPrice":"","productImgUrl":"","serviceProductId":"000af23e0c235fecf202d0b7a48912c8","serviceProductName":""}]
     */

    private int itemCount;
    /**
     * Same FSKBanner type that NurseApiService.getBanners delivers.
     */
    private List<FSKBanner> banners;
    /**
     * Same element type that NurseApiService.appointmentNurse returns in its list.
     */
    private List<AppointmentNurse> appointmentNurseList;

    public List<RecommendItem> getRecommendItems() {
        return recommendItems;
    }

    public void setRecommendItems(List<RecommendItem> recommendItems) {
        this.recommendItems = recommendItems;
    }

    /**
     * Declared after its accessors, which Java allows; the order of members has no effect.
     */
    private List<RecommendItem> recommendItems;

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public List<FSKBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<FSKBanner> banners) {
        this.banners = banners;
    }

    public List<AppointmentNurse> getAppointmentNurseList() {
        return appointmentNurseList;
    }

    public void setAppointmentNurseList(List<AppointmentNurse> appointmentNurseList) {
        this.appointmentNurseList = appointmentNurseList;
    }



}
