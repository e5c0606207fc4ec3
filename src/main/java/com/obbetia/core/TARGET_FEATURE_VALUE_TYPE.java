/*
 * Declares an empty public class with no fields or methods.
 */
package com.obbetia.core;

public class TARGET_FEATURE_VALUE_TYPE {

}
