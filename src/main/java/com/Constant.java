/*
 * Groups public static, non-final switches and a key string in one place.
 */
package com;

public class Constant {

 public static boolean testing = false;
 public static String key = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

 public static boolean isalphabate = true;
 public static boolean isTreeDisplay = true;
}
