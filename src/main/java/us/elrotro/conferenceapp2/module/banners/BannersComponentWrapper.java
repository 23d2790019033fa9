package us.elrotro.conferenceapp2.module.banners;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An element of the configuration's banners components: the component with its banners.
 */
public class BannersComponentWrapper {

    @SerializedName("component")
    private BannersComponentModel component;

    @SerializedName("list")
    private List<BannerModel> list;

    public BannersComponentModel getComponent() {
        return component;
    }

    public List<BannerModel> getList() {
        return list;
    }
}
