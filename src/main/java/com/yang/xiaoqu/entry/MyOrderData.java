/*
 * Pins data to List<MyOrder>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class MyOrderData extends BaseData<List<MyOrder>> {
}
