package it.unica.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import it.unica.StdOut;

/**
 * Job 3: percorso di Firm nel stategraph_colour.dot di examples/ (la cartella di lavoro dei test)
 */
public class Prova1Test {

	@Test
	public void followsFirmUntilEndExternalFinancing() {
		String out = StdOut.capture(() -> Prova1.main(new String[0]));

		// Exact equality, so any extra line or a different order of transitions fails the test.
		assertEquals("From Firm_Credit_02 to Firm_Credit_03 using Firm_Firm_ask_loan\n"
				+ "From Firm_Credit_03 to Firm_End_External_Financing using Firm_Firm_get_loan\n", out);
	}
}
