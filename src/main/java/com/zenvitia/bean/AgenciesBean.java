package com.zenvitia.bean;

import com.calridor.bean.NetImage;

/**
 * Read-only agency record with no setters. The sub-channel string is wrapped in a NetImage once,
 * at construction. With the four-argument constructor, extra1 and extra2 stay null.
 */
public final class AgenciesBean {

    private final String tag = "xy-AgenciesBean:";
    /**
     * 机构名称
     */
    private String agencyName;

    /**
     * 机构ID
     */
    private String agencyId;

    /**
     * 子频道
     */
    private NetImage agencyUrl;

    /**
     * 版块logo
     */
    private String logo;

    private String extra1;

    private String extra2;

    public AgenciesBean(String agencyName, String agencyId, String subChNetFile, String logo) {

        this.agencyName = agencyName;
        this.agencyId = agencyId;
        this.agencyUrl = new NetImage(subChNetFile);
        this.logo = logo;
    }

    public AgenciesBean(String agencyName, String agencyId, String subChNetFile, String logo, String extra1, String extra2) {

        this.agencyName = agencyName;
        this.agencyId = agencyId;
        this.agencyUrl = new NetImage(subChNetFile);
        this.logo = logo;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getAgencyId() {
        return agencyId;
    }

    public NetImage getAgencyUrl() {
        return agencyUrl;
    }

    public String getLogo() {
        return logo;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }
}
