/*
 * Pins data to List<PingLun>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class PingLunData extends BaseData<List<PingLun>> {
}
