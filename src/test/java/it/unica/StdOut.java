/*
 * Runs a program with System.out redirected to an in-memory buffer, restores the old stream even
 * on exceptions, and returns the printed text.
 */
package it.unica;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Cattura quello che un programma stampa su System.out
 */
public class StdOut {

	public static String capture(Runnable program){
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			program.run();
		} finally {
			System.setOut(old);
		}
		return buffer.toString();
	}
}
