/*
 * Declares a named transition from one State to another, with fields only.
 */
package it.unica.elements;

public class Link {

	private State from;
	private State to;
	private String name;
	
}
