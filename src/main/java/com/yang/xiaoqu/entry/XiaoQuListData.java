/*
 * Pins data to List<XiaoQu>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class XiaoQuListData extends BaseData<List<XiaoQu>> {
}
