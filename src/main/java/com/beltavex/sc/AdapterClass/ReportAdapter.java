/*
 * Declares ReportAdapter with no fields or methods.
 */
package com.beltavex.sc.AdapterClass;

public class ReportAdapter {
}
