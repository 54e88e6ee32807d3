package com.alct.mdp.model;

/**
 * Stand-in for the ALCT (MDP) platform SDK (not served):  goods signed for.
 */
public class Goods {

    private String goodsName;
    private String quantity;
    private String receivedQuantity;
    private String damageQuantity;
    private String lostQuantity;
    private String unit;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setReceivedQuantity(String receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    public void setDamageQuantity(String damageQuantity) {
        this.damageQuantity = damageQuantity;
    }

    public void setLostQuantity(String lostQuantity) {
        this.lostQuantity = lostQuantity;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
