/*
 * Serializable record of one circle member: identity, contact, picture, location and company
 * strings, plus an int is_owner.
 */
package com.velderel.mbtt_user.bean;

import java.io.Serializable;

public class Circle_Member_Bean implements Serializable {
    public String delivery_id;
    public String username;
    public String mobile;
    /**
     * Coordinates are strings, so callers must parse them before doing any math.
     */
    public String latitude;
    public String longitude;
    public String site_company;
    public String userpic;
    public String circle_id;
    public String sex;
    public int is_owner;
    private static final long serialVersionUID = -928200076257601797L;
}
