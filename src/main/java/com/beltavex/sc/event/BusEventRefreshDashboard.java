/*
 * Holds no state; an instance signals nothing beyond its class.
 */
package com.beltavex.sc.event;

public class BusEventRefreshDashboard {
}
