/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.yang.xiaoqu.entry;

public class WuYeGuanLi {
}
