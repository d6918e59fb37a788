/*
 * Pins data to List<XiaoQuJuLuBu>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class XiaoQuJuLuBuData extends BaseData<List<XiaoQuJuLuBu>> {
}
