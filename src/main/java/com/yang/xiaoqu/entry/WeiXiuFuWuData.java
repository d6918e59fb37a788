/*
 * Pins data to a List of JuLeBu, sharing that item type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class WeiXiuFuWuData extends BaseData<List<JuLeBu>> {
}
