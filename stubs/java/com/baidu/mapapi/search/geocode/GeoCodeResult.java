/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCodeResult: the answer to
 * a geocode (address to point) search. This stand-in only answers reverse geocodes.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
