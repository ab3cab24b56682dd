/*
 * Serializable bean pairing a service product type id with a type name, both plain Strings that
 * are set and read without checking.
 */
package com.zentazo.fskzhb.model.home;

import java.io.Serializable;

public class ProductType implements Serializable {

    /**
     * serviceProductTypeId : 3c3f5507d6504e8dbf99745270195215
     * serviceProductTypeName : 特殊护理
     */

    private String serviceProductTypeId;
    /**
     * The sample above shows this value can hold Chinese text, so it should be handled as Unicode.
     */
    private String serviceProductTypeName;

    public String getServiceProductTypeId() {
        return serviceProductTypeId;
    }

    public void setServiceProductTypeId(String serviceProductTypeId) {
        this.serviceProductTypeId = serviceProductTypeId;
    }

    public String getServiceProductTypeName() {
        return serviceProductTypeName;
    }

    public void setServiceProductTypeName(String serviceProductTypeName) {
        this.serviceProductTypeName = serviceProductTypeName;
    }
}
