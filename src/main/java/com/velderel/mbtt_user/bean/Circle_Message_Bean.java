/*
 * Public string fields for one circle message with its sender and circle ids; it is not
 * Serializable.
 */
package com.velderel.mbtt_user.bean;

public class Circle_Message_Bean {
    public String id;
    public String circlepic;
    public String circlename;
    public String content;
    public String addtime;
    public String delivery_id;
    public String delivery_username;
    public String userpic;
    public String circle_id;
}
