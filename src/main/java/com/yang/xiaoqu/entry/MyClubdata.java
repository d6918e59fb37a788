/*
 * Pins data to List<MyClub>, letting parsers resolve the element type.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class MyClubdata extends BaseData<List<MyClub>> {
}
