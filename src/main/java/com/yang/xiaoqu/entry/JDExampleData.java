/*
 * Pins data to List<JDExample>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class JDExampleData extends BaseData<List<JDExample>> {
}
