/*
 * Public class with no fields or methods declared.
 */
package com.obbetia.core;

public class Actions {
}
