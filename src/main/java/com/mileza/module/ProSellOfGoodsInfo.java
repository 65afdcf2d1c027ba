package com.mileza.module;

import java.io.Serializable;

/**
 * A good for sale, or a group header row when group is true. values is the JSON text of the
 * value column array; status is the row's selection in batch mode.
 */
public class ProSellOfGoodsInfo implements Serializable {

    private String id;
    private String name;
    private String image;
    private String values;
    private String type;
    private boolean group;
    private boolean status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
