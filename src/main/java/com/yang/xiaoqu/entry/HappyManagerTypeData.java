/*
 * Pins data to List<HappyManagerType>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class HappyManagerTypeData extends BaseData<List<HappyManagerType>> {
}
