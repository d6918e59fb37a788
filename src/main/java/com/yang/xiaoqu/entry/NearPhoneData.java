/*
 * Pins data to List<NearPhone>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class NearPhoneData extends BaseData<List<NearPhone>> {
}
