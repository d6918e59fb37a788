/*
 * Pins data to List<NearShop>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class NearShopData extends BaseData<List<NearShop>> {
}
