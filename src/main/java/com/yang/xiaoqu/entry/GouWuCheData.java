/*
 * Pins data to List<GouWuChe>; GouWuCheActivity parses responses with this class.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class GouWuCheData extends BaseData<List<GouWuChe>> {
}
