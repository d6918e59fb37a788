/*
 * Unlike the other wrappers, data here is a single UserInfo, not a list.
 */
package com.yang.xiaoqu.entry;

public class UserInfoData extends BaseData<UserInfo> {
}
