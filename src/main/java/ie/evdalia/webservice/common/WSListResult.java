package ie.evdalia.webservice.common;

import java.util.ArrayList;

/** One list of properties (name, text) per object of the answer's result. */
public class WSListResult {
	public final ArrayList<ArrayList<WSParam>> resultList = new ArrayList<ArrayList<WSParam>>();
}
