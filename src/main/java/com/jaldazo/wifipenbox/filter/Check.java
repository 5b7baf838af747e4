package com.jaldazo.wifipenbox.filter;

/**
 * The writing screen's own track filter. The screen keeps one, but no dot goes through it: live
 * dots are filtered by CheckFilter and the screen's own filterDot.
 */
public class Check {
}
