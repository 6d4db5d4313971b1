/*
 * Declares an empty helper class with no fields or methods.
 */
package com.zendetra.tzfgt.utils.helper;

public class ImageBrowerHelper {
}
