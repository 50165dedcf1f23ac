/*
 * Holds one fault record: id, code, detail text and time.
 */
package com.lanberix.qattrack.model;

public class FaultModel {

    //故障列表id
    public int id;
    //故障码
    public String faultCodeStr;
    //故障详情
    public String faultDetailStr;
    //故障时间
    public String deviceUtcTimeStr;
}
