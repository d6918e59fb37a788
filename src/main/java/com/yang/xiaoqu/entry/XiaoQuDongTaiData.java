/*
 * Pins data to List<XiaoQuDongTai>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class XiaoQuDongTaiData extends BaseData<List<XiaoQuDongTai>> {
}
