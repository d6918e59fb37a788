/*
 * Pins data to List<ComeHelp>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class ComeHelpData extends BaseData<List<ComeHelp>> {
}
