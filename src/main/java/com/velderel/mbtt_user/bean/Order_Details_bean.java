/*
 * Flat holder for one order's details as public fields. Unlike OrderInfo entries, order_status is
 * a String here, and the class adds company_id and username but has no delivery_type or token. It
 * is not Serializable.
 */
package com.velderel.mbtt_user.bean;

public class Order_Details_bean {
    public String id;
    public String order_user_id;
    public String order_id;
    public String order_type;
    public String order_post;
    public String order_from;
    public String order_evaluate;
    public String order_evaluatestar;
    public String site_company;
    public String english_site;
    public String from_person;
    public String from_phone;
    public String order_address;
    public String order_phone;
    public String order_product;
    public String from_post;
    public String order_waybill;
    public String order_status;
    public String order_createtime;
    public String order_arrivetime;
    public String order_deliverytime;
    public String order_evaluatetime;
    public String order_fee;
    public String delivery_person;
    public String order_delivery_id;
    public String pay_status;
    public String company_id;
    public String username;
}
