/*
 * Checks the skeleton generator end to end. Each test copies model.xml into a fresh temporary
 * folder, runs Main.main on that copy with stdout captured, and inspects both the printed report
 * and any files written there. The first test requires a unittests folder holding one C file per
 * function file, each listing every agent's role, functions and memory variables. The second
 * requires that a wrong argument count only prints a message.
 */
package it.unica.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import it.unica.StdOut;

/**
 * Job 1: scheletri di unit test dal model.xml (la cartella di lavoro dei test e' examples/)
 */
public class MainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Working on a copy keeps generated output inside the temporary folder, because the report
	 * names a unittests/ folder next to the model path it receives.
	 */
	private String copyModel() throws Exception {
		File model = new File(tmp.getRoot(), "model.xml");
		Files.copy(Paths.get("model.xml"), model.toPath());
		return model.getPath();
	}

	@Test
	public void writesOneSkeletonPerFunctionFile() throws Exception {
		String model = copyModel();
		String out = StdOut.capture(() -> Main.main(new String[]{model}));

		assertTrue(out, out.contains("Test Folder: " + tmp.getRoot().getPath() + "/unittests/"));
		assertTrue(out, out.contains("Agents parsed: 2\nFunctions parsed: 4\nMemory variables parsed: 3\n"));
		File unittests = new File(tmp.getRoot(), "unittests");
		String[] files = unittests.list();
		Arrays.sort(files);
		assertArrayEquals(new String[]{"firm_functions.c", "household_functions.c"}, files);

		String c = new String(Files.readAllBytes(new File(unittests, "firm_functions.c").toPath()), "UTF-8");
		assertTrue(c.startsWith("#include <CUnit/Basic.h>\n"));
		assertTrue(c.contains("#include \"Household_agent_header.h\"\n\n/*************Household Role *************/"));
		assertTrue(c.contains("#include \"Firm_agent_header.h\"\n\n/*************Firm Role *************/"));
		assertTrue(c.contains("void unittest_Household_consume_From_start_To_end()\n"));
		assertTrue(c.contains("void unittest_Firm_get_loan_From_Firm_Credit_03_To_Firm_End_External_Financing()\n"));
		assertTrue(c.contains("add_Firm_agent_internal(init_Firm_agent());\n"));
		// ogni agente ha solo le proprie funzioni e variabili di memoria
		assertEquals(4, c.split("void unittest_").length - 1);
		assertEquals(1, c.split("add_Household_agent_internal").length - 1);
		assertTrue(c.contains("/*id = ;\nwealth = ;\n*/"));
		assertTrue(c.contains("/*debt = ;\n*/"));
		// la chiamata usa il nome della funzione C, senza stati
		assertTrue(c.contains("\nFirm_sell();\n"));
		assertFalse(c.contains("_To_end();"));
		// nome del modello, costanti e messaggi non sono agenti, funzioni o variabili
		for (String other : new String[]{"MiniEconomy", "interest_rate", "sale", "amount"})
			assertFalse(other, c.contains(other));
	}

	@Test
	public void wrongArgumentCountWritesNothing() throws Exception {
		String model = copyModel();
		String out = StdOut.capture(() -> Main.main(new String[]{model, "extra"}));

		assertTrue(out, out.contains("The tool requires only one parameter"));
		// Rejected arguments must leave the folder untouched, so no unittests directory may
		// appear.
		assertFalse(new File(tmp.getRoot(), "unittests").exists());
	}
}
