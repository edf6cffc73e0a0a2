/*
 * Turns a raw cursor string into the text CSVExporter writes for a field.
 */
package com.dordador.sales.goals.full.exporters;

public interface ValueConverter {
	String convert(String value);
}
