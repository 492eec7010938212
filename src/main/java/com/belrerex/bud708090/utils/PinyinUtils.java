/*
 * Declares an empty utility class with no fields or methods.
 */
package com.belrerex.bud708090.utils;

public class PinyinUtils {
}
