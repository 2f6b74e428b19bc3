/*
 * Declares an empty utility class with no fields or methods.
 */
package com.jalrinix.base.util;

public class SQLUtil {

}
