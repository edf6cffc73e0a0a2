package com.dordador.sales.goals.full.exporters;

/**
 * Called by CSVExporter only after the file is written and closed; never called when the export
 * throws.
 */
public interface AfterExportListener {
	public void afterExport(); // called after exporting is done
}
