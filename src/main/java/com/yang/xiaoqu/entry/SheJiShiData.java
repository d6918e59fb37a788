/*
 * Pins data to List<SheJiShi>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class SheJiShiData extends BaseData<List<SheJiShi>> {
}
