/*
 * Holds one page of current orders: a totalNumber string and a currentList of entries that have
 * public fields only and no accessors. The entry repeats the fields of HistoryOrderInfo's
 * historyList and adds orderid. Serializing an entry also writes its enclosing OrderInfo through
 * the inner class's hidden outer reference.
 */
package com.velderel.mbtt_user.bean;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {

    public String totalNumber;
    private static final long serialVersionUID = 1L;

    public List<currentList> currentList;

    /**
     * A non-static inner class with the same name as the list field; Serializable like its outer class.
     */
    public class currentList implements Serializable {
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
        /**
         * An int, unlike the string fields around it.
         */
        public int order_status;
        public String delivery_person;
        public String delivery_type;
        public String order_arrivetime;
        public String order_delivery_id;
        public String order_createtime;
        public String order_deliverytime;
        public String order_evaluatetime;
        public String order_fee;
        public String pay_status;
        public String token;
        /**
         * A field separate from order_id; nothing here links the two.
         */
        public String orderid;
    }
}
