/*
 * Pins data to List<Feel>; passed between screens as a Serializable extra.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class FeelData extends BaseData<List<Feel>> {
}
