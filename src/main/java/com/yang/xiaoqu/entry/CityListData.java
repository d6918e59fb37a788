/*
 * Pins data to List<City>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class CityListData extends BaseData<List<City>> {
}
