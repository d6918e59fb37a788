/*
 * Pins data to List<Manager>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class ManagerData extends BaseData<List<Manager>> {
}
