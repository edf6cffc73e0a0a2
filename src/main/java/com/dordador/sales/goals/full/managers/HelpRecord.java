/*
 * Carries what a help screen shows: an icon resource, two titles and a content file name. The
 * constants are the Intent extra keys that HelpManager.showHelpWindow uses for those values.
 */
package com.dordador.sales.goals.full.managers;

public class HelpRecord {
	public int iconId;
	public String title1;
	public String title2;
	public String contentFile;
	public static final String ICON_ID = "iconId";
	public static final String TITLE1 = "title1";
	public static final String TITLE2 = "title2";
	public static final String CONTENT_FILE = "content";
	
	public HelpRecord(int iconId, String title1, String title2, String contentFile) {
		super();
		this.iconId = iconId;
		this.title1 = title1;
		this.title2 = title2;
		this.contentFile = contentFile;
	}
	
}
