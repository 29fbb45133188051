/*
 * Holds a circle's details as public strings with no logic. It is Serializable with a fixed
 * serialVersionUID, so changing the class does not change the computed id.
 */
package com.velderel.mbtt_user.bean;

import java.io.Serializable;

public class Cicle_Info_Bean implements Serializable {
    private static final long serialVersionUID = 395793212003685392L;
    public String id;
    public String circlename;
    public String circletime;
    public String circlecontent;
    public String circleownername;
    public String circlenotice;
    public String circlepic;
    public String circleowner;
    public String circlenum;

}
