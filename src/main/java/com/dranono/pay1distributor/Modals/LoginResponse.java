package com.dranono.pay1distributor.Modals;

/**
 * authenticate response (also read for the description of createRetDistNewLeads). group_ids may
 * hold a comma list; passflag "0" means the password must be changed.
 */
public class LoginResponse {

    private String token;
    private String user_id;
    private String shopname;
    private String mobile;
    private String profile_id;
    private String group_ids;
    private String passflag;
    private String description;

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getShopname() {
        return shopname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProfile_id() {
        return profile_id;
    }

    public String getGroup_ids() {
        return group_ids;
    }

    public String getPassflag() {
        return passflag;
    }

    public String getDescription() {
        return description;
    }
}
