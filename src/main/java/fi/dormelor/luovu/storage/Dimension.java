package fi.dormelor.luovu.storage;

import java.io.Serializable;

/**
 * Simple Data Storage Class for attributes for related to Dimension tags
 */
public class Dimension implements Serializable {

	/**
	 * All fields start as empty strings rather than null.
	 */
	public String name = "";
	public String value = "";
	public String position = "";
	public String dimension = "";
	
}
