/*
 * Serializable wrapper around a list of ShippingNoteInfo entries from the location library, read
 * and written through one plain getter and setter.
 */
package com.pelmelix.zy.wccyr.bean;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.io.Serializable;
import java.util.List;

public class HyptInfo implements Serializable {
    private List<ShippingNoteInfo> infos;

    public List<ShippingNoteInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<ShippingNoteInfo> infos) {
        this.infos = infos;
    }
}
