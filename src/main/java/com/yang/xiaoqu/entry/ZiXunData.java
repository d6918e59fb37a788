/*
 * Pins data to List<ZiXun>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class ZiXunData extends BaseData<List<ZiXun>> {
}
