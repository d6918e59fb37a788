/*
 * Pins data to List<YeZhuLiuYan>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class YeZhuLiuYanData extends BaseData<List<YeZhuLiuYan>> {
}
