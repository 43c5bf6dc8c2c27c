/*
 * Checks that XMLParser.parse reads tests.xml from the given folder, writes one test_<agent>.c per
 * testcase there, and prints each generated file. The test copies tests.xml into a fresh temporary
 * folder, then compares the C text fragment by fragment: declarations, agent initialisation,
 * memory setup, messages, the call under test and the CUnit assertions.
 */
package it.unica.parser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import it.unica.StdOut;

/**
 * Job 2: un file test_<agentFileName>.c per ogni testcase di tests.xml
 */
public class XMLParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "UTF-8");
	}

	/**
	 * Puts the whole text in the failure message so a missing fragment can be located.
	 */
	private static void assertContains(String text, String... lines) {
		for (String line : lines)
			assertTrue(line + " in\n" + text, text.contains(line));
	}

	@Test
	public void writesOneTestFilePerTestcase() throws Exception {
		Files.copy(Paths.get("tests.xml"), new File(tmp.getRoot(), "tests.xml").toPath());
		String out = StdOut.capture(() -> XMLParser.parse(tmp.getRoot().getPath()));

		String household = read("test_Household.c");
		String firm = read("test_Firm.c");
		// Both generated files must appear verbatim in the printed output.
		assertContains(out, household, firm);

		// The numbered names mall_info1, prices2 and prices3 show that one counter advances for
		// each declaration within a testcase.
		assertContains(household, "#include \"../Suites.h\"\n",
				"void test_Household_consume(void) {\n",
				"\tMall_info mall_info1;\n", "\tdouble_array *prices2;\n", "\tdouble_array *prices3;\n",
				"\tunittest_init_Household_agent();\n",
				"\tset_wealth(100.0);\n",
				"\tinit_Mall_info(&mall_info1);\n\tmall_info1.id = 7;\n",
				"\tprices2 = get_prices();\n\tinit_double_array(prices2);\n\tadd_double(prices2,1.5);\n\tadd_double(prices2,2.5);\n",
				"\n\tHousehold_consume();\n\n",
				"\tCU_ASSERT_DOUBLE_EQUAL(get_wealth(), 80.0, 1e-6);\n",
				"\tprices3 = get_prices();\n\tCU_ASSERT_EQUAL((*prices3).array[0], 1.5);\n}\n");
		// The Household file must hold nothing from the Firm testcase, so no state leaks from one
		// testcase into another.
		assertFalse(household.contains("Firm"));

		// ogni testcase riparte da capo: contatore, funzioni e dichiarazioni
		assertContains(firm, "void test_Firm_sell(void) {\n",
				"\tLoan_array *loans1;\n",
				"\tunittest_init_Firm_agent();\n",
				"\tset_debt(50.0);\n",
				"\tloans1 = get_loans();\n\tinit_Loan_array(loans1);\n\tadd_Loan(loans1,1, 50.0);\n",
				"\tadd_sale_message(1, 20.0);\n\trc = MB_Iterator_Create(b_sale, &i_sale);\n",
				"\n\tFirm_sell();\n\n",
				"\tCU_ASSERT_DOUBLE_EQUAL(get_debt(), 30.0, 1e-6);\n",
				"\trc = MB_Iterator_Create(b_sale, &i_sale);\n\tSTART_SALE_MESSAGE_LOOP\n"
						+ "\t\tCU_ASSERT_EQUAL(sale_message->id,1);\n\tFINISH_SALE_MESSAGE_LOOP\n}\n");
		assertFalse(firm.contains("Household_consume"));
	}
}
