/*
 * Holds a group's id and name.
 */
package com.lanberix.qattrack.model;

public class UserGroupModel {
    //分组ID
    public int id;
    //分组名称
    public String name;
}
