/*
 * Holds one shipment's goods record as a Serializable bean with plain getters and setters,
 * covering identifiers, region codes, the driver ID, goods details, counts and images. Every count
 * is kept as a String, so nothing here checks that it is numeric or that the received, damaged and
 * lost counts fit the quantity.
 */
package com.pelmelix.zy.wccyr.bean;

import java.io.Serializable;
import java.util.List;

/**
* 功能 订单货物
*/
public class GoodsBean implements Serializable {

    /**
     * 运单号
     */
    private String shippingNoteNumber;

    /**
     * 分段分单号
     */
    private String serialNumber;

    /**
     * 起点区划代码
     */
    private String startCountrySubdivisionCode;

    /**
     * 终点区划代码
     */
    private String endCountrySubdivisionCode;

    /**
     * 司机身份证号
     */
    private String driverIdcard;

    /**
     * 货物名称
     */
    private String goodsName;

    /**
     * 数量
     */
    private String quantity;

    /**
     * 签收数量
     */
    private String receivedQuantity;

    /**
     * 损坏数量
     */
    private String damageQuantity;

    /**
     * 丢失数量
     */
    private String lostQuantity;

    /**
     * 单位
     */
    private String unit;

    /**
     * 回单、卸货图片（data URI）
     */
    private List<String> base64Url;

    /**
     * Every field starts null, and only the setters change it; the bean fills nothing itself.
     */
    public String getShippingNoteNumber() {
        return shippingNoteNumber;
    }

    public void setShippingNoteNumber(String shippingNoteNumber) {
        this.shippingNoteNumber = shippingNoteNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getStartCountrySubdivisionCode() {
        return startCountrySubdivisionCode;
    }

    public void setStartCountrySubdivisionCode(String startCountrySubdivisionCode) {
        this.startCountrySubdivisionCode = startCountrySubdivisionCode;
    }

    public String getEndCountrySubdivisionCode() {
        return endCountrySubdivisionCode;
    }

    public void setEndCountrySubdivisionCode(String endCountrySubdivisionCode) {
        this.endCountrySubdivisionCode = endCountrySubdivisionCode;
    }

    public String getDriverIdcard() {
        return driverIdcard;
    }

    public void setDriverIdcard(String driverIdcard) {
        this.driverIdcard = driverIdcard;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * Returned as stored; a caller needing a number must parse it and handle null or non-numeric
     * text.
     */
    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(String receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    public String getDamageQuantity() {
        return damageQuantity;
    }

    public void setDamageQuantity(String damageQuantity) {
        this.damageQuantity = damageQuantity;
    }

    public String getLostQuantity() {
        return lostQuantity;
    }

    public void setLostQuantity(String lostQuantity) {
        this.lostQuantity = lostQuantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this bean;
     * null when never set.
     */
    public List<String> getBase64Url() {
        return base64Url;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show here too.
     */
    public void setBase64Url(List<String> base64Url) {
        this.base64Url = base64Url;
    }
}
