/*
 * Serializable holder for a user's profile, login, location and company fields, all public strings
 * with no logic.
 */
package com.velderel.mbtt_user.bean;

import java.io.Serializable;

public class UserMapBean implements Serializable {

    /**
     * A fixed id, so deserialization matches as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -758459502806858414L;
    public String id;
    public String mobile;
    public String username;
    public String doorpic;
    public String workpic;
    public String nickname;
    public String userpwd;
    public String recommend_code;
    public String userpic;
    public String createtime;
    public String sex;
    public String age;
    public String address;
    public String userbalance;
    public String status;
    public String province;
    public String city;
    public String area;
    public String company_id;
    public String site_company;
    public String site_phone;
    public String contect_phone;
    /**
     * Coordinates are strings, so callers must parse them before doing any math.
     */
    public String latitude;
    public String longitude;
    public String token;

}
