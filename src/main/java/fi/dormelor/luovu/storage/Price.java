package fi.dormelor.luovu.storage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Simple Data Storage Class for attributes for related to Price tags
 */
public class Price implements Serializable {

	private static final long serialVersionUID = -1547753266944786821L;

	public String price = "";
	public String vat = "";
	public String classification = "";
	/**
	 * Starts empty, not null; Dimension is Serializable, so the list serializes along with the
	 * price.
	 */
	public ArrayList<Dimension> dimensions = new ArrayList<>();


}
