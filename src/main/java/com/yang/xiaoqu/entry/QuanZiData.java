/*
 * Pins data to List<QuanZi>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class QuanZiData extends BaseData<List<QuanZi>> {
}
