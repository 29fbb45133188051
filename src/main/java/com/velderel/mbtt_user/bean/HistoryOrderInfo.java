/*
 * Holds one page of past orders: a totalNumber string and a historyList of entries, each a flat
 * set of order fields. Entry fields are public, and all but order_status also have getter/setter
 * pairs that read or write the field without checks, so direct access and accessors see the same
 * value. Both classes are Serializable. The entry declares no serialVersionUID, so its id is
 * computed from the class shape, and serializing an entry also writes its enclosing
 * HistoryOrderInfo through the hidden outer reference.
 */
package com.velderel.mbtt_user.bean;

import java.io.Serializable;
import java.util.List;

public class HistoryOrderInfo implements Serializable {

    /**
     * A string, not a number, so callers must parse it before any arithmetic or any comparison
     * with the list size.
     */
    public String totalNumber;
    private static final long serialVersionUID = 1L;

    /**
     * It has no initializer, so it stays null until assigned; the field and the element type share
     * the name historyList.
     */
    public List<historyList> historyList;

    /**
     * A non-static inner class, so each instance belongs to an outer HistoryOrderInfo instance; it is
     * Serializable too, so a filled page can be passed whole.
     */
    public class historyList implements Serializable {
        /**
         * id and order_id are separate fields, each with its own accessor pair below.
         */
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
         * The only int field in the entry and the only field without a getter/setter pair, so it
         * is read and written directly.
         */
        public int order_status;

        /**
         * Each accessor returns or assigns the same public field as stored, with no copy,
         * conversion or null check.
         */
        public String getDelivery_person() {
            return delivery_person;
        }

        public void setDelivery_person(String delivery_person) {
            this.delivery_person = delivery_person;
        }

        public String getDelivery_type() {
            return delivery_type;
        }

        public void setDelivery_type(String delivery_type) {
            this.delivery_type = delivery_type;
        }

        public String getEnglish_site() {
            return english_site;
        }

        public void setEnglish_site(String english_site) {
            this.english_site = english_site;
        }

        public String getFrom_person() {
            return from_person;
        }

        /**
         * Setters overwrite without comparing to the old value, so calling one twice keeps only
         * the last value.
         */
        public void setFrom_person(String from_person) {
            this.from_person = from_person;
        }

        public String getFrom_phone() {
            return from_phone;
        }

        public void setFrom_phone(String from_phone) {
            this.from_phone = from_phone;
        }

        public String getFrom_post() {
            return from_post;
        }

        public void setFrom_post(String from_post) {
            this.from_post = from_post;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrder_address() {
            return order_address;
        }

        public void setOrder_address(String order_address) {
            this.order_address = order_address;
        }

        /**
         * Reads a field declared at the bottom of the class; Java lets methods use fields declared
         * after them.
         */
        public String getOrder_arrivetime() {
            return order_arrivetime;
        }

        public void setOrder_arrivetime(String order_arrivetime) {
            this.order_arrivetime = order_arrivetime;
        }

        public String getOrder_delivery_id() {
            return order_delivery_id;
        }

        public void setOrder_delivery_id(String order_delivery_id) {
            this.order_delivery_id = order_delivery_id;
        }

        public String getOrder_createtime() {
            return order_createtime;
        }

        public void setOrder_createtime(String order_createtime) {
            this.order_createtime = order_createtime;
        }

        public String getOrder_deliverytime() {
            return order_deliverytime;
        }

        public void setOrder_deliverytime(String order_deliverytime) {
            this.order_deliverytime = order_deliverytime;
        }

        public String getOrder_evaluate() {
            return order_evaluate;
        }

        public void setOrder_evaluate(String order_evaluate) {
            this.order_evaluate = order_evaluate;
        }

        /**
         * order_evaluatestar is held as a string, and no range is checked here.
         */
        public String getOrder_evaluatestar() {
            return order_evaluatestar;
        }

        public void setOrder_evaluatestar(String order_evaluatestar) {
            this.order_evaluatestar = order_evaluatestar;
        }

        public String getOrder_evaluatetime() {
            return order_evaluatetime;
        }

        public void setOrder_evaluatetime(String order_evaluatetime) {
            this.order_evaluatetime = order_evaluatetime;
        }

        /**
         * order_fee is a string, so any amount math needs parsing by the caller, and null comes
         * back as is.
         */
        public String getOrder_fee() {
            return order_fee;
        }

        public void setOrder_fee(String order_fee) {
            this.order_fee = order_fee;
        }

        public String getOrder_from() {
            return order_from;
        }

        public void setOrder_from(String order_from) {
            this.order_from = order_from;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_phone() {
            return order_phone;
        }

        public void setOrder_phone(String order_phone) {
            this.order_phone = order_phone;
        }

        public String getOrder_post() {
            return order_post;
        }

        public void setOrder_post(String order_post) {
            this.order_post = order_post;
        }

        public String getOrder_product() {
            return order_product;
        }

        public void setOrder_product(String order_product) {
            this.order_product = order_product;
        }

        public String getOrder_type() {
            return order_type;
        }

        public void setOrder_type(String order_type) {
            this.order_type = order_type;
        }

        public String getOrder_user_id() {
            return order_user_id;
        }

        public void setOrder_user_id(String order_user_id) {
            this.order_user_id = order_user_id;
        }

        public String getOrder_waybill() {
            return order_waybill;
        }

        public void setOrder_waybill(String order_waybill) {
            this.order_waybill = order_waybill;
        }

        /**
         * pay_status is returned as a string, with no mapping to any set of states.
         */
        public String getPay_status() {
            return pay_status;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public String getSite_company() {
            return site_company;
        }

        public void setSite_company(String site_company) {
            this.site_company = site_company;
        }

        public String getToken() {
            return token;
        }

        /**
         * Replaces the stored token with whatever is passed, including null.
         */
        public void setToken(String token) {
            this.token = token;
        }

        /**
         * These fields sit after the accessors that use them; their position changes nothing,
         * because field declarations are visible to every method of the class.
         */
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

    }
}
