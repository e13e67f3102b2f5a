package com.zenvitia.bean;

import com.calridor.bean.NetImage;

/**
 * Read-only agency record with no setters. The logo path is wrapped in a NetImage once,
 * at construction. With the four-argument constructor, address and introduction stay null.
 */
public final class AgenciesBean {

    private final String tag = "xy-AgenciesBean:";
    /**
     * 机构ID
     */
    private String agencyId;

    /**
     * 机构名称
     */
    private String agencyName;

    /**
     * 机构logo
     */
    private NetImage logoImage;

    /**
     * 电话
     */
    private String phone;

    private String address;

    private String introduction;

    public AgenciesBean(String agencyId, String agencyName, String logoPath, String phone) {

        this.agencyId = agencyId;
        this.agencyName = agencyName;
        this.logoImage = new NetImage(logoPath);
        this.phone = phone;
    }

    public AgenciesBean(String agencyId, String agencyName, String logoPath, String phone, String address, String introduction) {

        this.agencyId = agencyId;
        this.agencyName = agencyName;
        this.logoImage = new NetImage(logoPath);
        this.phone = phone;
        this.address = address;
        this.introduction = introduction;
    }

    public String getAgencyId() {
        return agencyId;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public NetImage getLogoImage() {
        return logoImage;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getIntroduction() {
        return introduction;
    }
}
