/*
 * Pins data to List<QuanZiHuaTi>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class QuanZiHuaTiData extends BaseData<List<QuanZiHuaTi>> {
}
