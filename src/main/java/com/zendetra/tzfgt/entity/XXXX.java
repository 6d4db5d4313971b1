/*
 * Declares an empty public class with no fields or methods beyond the implicit default
 * constructor.
 */
package com.zendetra.tzfgt.entity;

public class XXXX {

}
