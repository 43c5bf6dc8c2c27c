/*
 * Declares a state's incoming and outgoing Link sets and its name set, with fields only.
 */
package it.unica.elements;

import java.util.Set;

public class State {
	
	private Set<Link> inLink;
	private Set<Link> outLink;
	private Set<String> name;

}
