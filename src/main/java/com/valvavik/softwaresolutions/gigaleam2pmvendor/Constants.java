/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

public class Constants {
}
