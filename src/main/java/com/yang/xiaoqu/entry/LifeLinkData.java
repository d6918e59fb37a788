/*
 * Pins data to List<LifeLink>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class LifeLinkData extends BaseData<List<LifeLink>> {
}
