package com.lanberix.qattrack.model;

/**
 * User id, display name, login name and time zone text.
 */
public class UserInfoModel {
    //用户id
    public int userID;
    //用户名
    public String userName;
    //登录名
    public String loginName;
    //时区
    public String timeZone;
}
