/*
 * Holds a name-value pair; the value is an Object, so it can carry any type.
 */
package com.lanberix.qattrack.model;

public class WebServiceProperty {
    public WebServiceProperty(String property, Object value){
        this.property=property;
        this.value=value;
    }
    /**属性名称*/
    public String property;
    /**属性值*/
    public Object value;
}
