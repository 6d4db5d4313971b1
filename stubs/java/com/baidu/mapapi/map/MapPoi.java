/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi: a labelled place on the base map
 * that can be tapped. This stand-in draws no base map, so there are no such places to tap.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
