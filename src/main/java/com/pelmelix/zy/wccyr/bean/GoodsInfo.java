/*
 * Serializable holder for an order's list of GoodsBean entries, exposed through one plain getter
 * and setter.
 */
package com.pelmelix.zy.wccyr.bean;

import java.io.Serializable;
import java.util.List;

/**
* 功能 订单货物列表
*/
public class GoodsInfo implements Serializable {

    private List<GoodsBean> infos;

    public List<GoodsBean> getInfos() {
        return infos;
    }

    public void setInfos(List<GoodsBean> infos) {
        this.infos = infos;
    }
}
