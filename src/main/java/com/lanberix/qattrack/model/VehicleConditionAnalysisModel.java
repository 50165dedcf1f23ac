package com.lanberix.qattrack.model;

/**
 * One field per data column of the VehicleConditionAnalysis table, excluding indexId, userStr and
 * deviceId. All are stored as text.
 */
public class VehicleConditionAnalysisModel {
    //故障码数量
    public String faultCountStr;

    //设备时间
    public String deviceUtcTimeStr;

    //车速
    public String vssStr;

    //转速
    public String rpmStr;

    //引擎温度
    public String ectStr;

    //电压
    public String vpwrStr;

    //负荷
    public String loadingStr;

    //油量百分比
    public String fuelLvStr;

    //运行时间
    public String runTimeStr;

    //油量
    public String fuelStr;

    //里程
    public String distanceStr;
}
