/*
 * Holds one business offer's description as seven plain string fields, each with a getter and
 * setter and no validation or conversion. The prices are kept as text exactly as set, so any code
 * that compares or computes with originalPrice or salePrice has to parse them first. Every field
 * starts null and stays null until its setter is called, and the setters accept null.
 */
package com.soldaren.util.cailing;

public class BizInfo {
    private String bizCode;
    private String bizType;
    private String originalPrice;
    private String salePrice;
    private String description;
    private String resource;
    private String hold2;

    public String getBizCode() {
        return bizCode;
    }

    public String getBizType() {
        return bizType;
    }

    public String getDescription() {
        return description;
    }

    public String getHold2() {
        return hold2;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getResource() {
        return resource;
    }

    public String getSalePrice() {
        return salePrice;
    }
    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public void setHold2(String hold2) {
        this.hold2 = hold2;
    }


    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

}
