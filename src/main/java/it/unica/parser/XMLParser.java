/*
 * Reads a tests.xml file from a given folder with a SAX parser and turns each testcase element
 * into a C source file of unit tests. startElement raises a boolean flag for each recognized
 * element name and endElement lowers it, so the raised flags record which elements enclose the
 * current text. characters picks an emitting branch from that combination and appends C code to
 * toWrite, while local declarations collect in variableDeclaration until the enclosing function
 * element closes. When a testcase closes, the buffer is printed, written to test_<agentFileName>.c
 * in the folder, and the per-testcase fields are reset.
 */
package it.unica.parser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser extends DefaultHandler{

	/**
	 * Output buffer for the current testcase, starting with the include lines; endElement restores
	 * this same text after each testcase is written, so a change here must be repeated there.
	 */
	public String toWrite = "#include \"../Suites.h\"\n"
			   + "#include \"../header.h\"\n"
			   + "#include \"../Household_agent_header.h\"\n"
			   + "#include \"my_library_header.h\"\n\n";

	/**
	 * Static so parse can set it before the handler instance exists; endElement reads it to build
	 * each output path.
	 */
	private static String testFolder = "";

	/**
	 * Each boolean flag below is true only while its element is open; characters tests
	 * combinations of them to decide what to emit.
	 */
	private boolean testcase = false;
	private boolean agentFileName = false;
	private String filename = "";

	private boolean function = false;
	private boolean functionName = false;
	private String functionString = "";

	private boolean variable = false;
	private boolean name = false;
	private boolean value = false;

	private boolean fixture = false;
	private String variableDeclaration = "";
	private boolean ADT =false;
	private boolean type = false;
	private boolean field = false;
	/**
	 * Suffix appended to generated variable names so each ADT, arrayADT or array assertion gets a
	 * distinct name; starts at 1 per testcase, e.g. two ADTs of type Point become point1 and
	 * point2.
	 */
	private int ADTCounter = 1;
	private String ADTType = "";

	private boolean arrayADT = false;
	private String arrayADTType = "";
	private String arrayADTName = "";

	private boolean message = false;
	private String messageName = "";

	private boolean assertion = false;
	private boolean op = false;
	private String operatorType = "";

	private boolean array = false;

	private boolean index = false;

	private String assertionArrayType = "";

	private String messageField = "";

	private boolean agentName = false;
	private String agentNameString = "";

	
	private boolean tests = false;
	
	/**
	 * Expects the folder path as the first argument; with no arguments args[0] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args){
		parse(args[0]);
	}

	public static void parse(String folder){
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser saxParser;
		
		try 
		{
			// Must be set before parsing starts, because endElement uses it to place the generated
			// files.
			testFolder = folder; 
			// External entities are not resolved while reading the test description
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser = factory.newSAXParser();
			// A fresh handler is created per call, so its instance state starts from the field
			// initializers; parse errors are printed and parse returns normally.
			saxParser.parse(new File(folder + "/tests.xml"), new XMLParser());
		} 	
		catch(ParserConfigurationException pce) 
		{
			pce.printStackTrace();
		} 
		catch (SAXException se) 
		{
			se.printStackTrace();
		} 
		catch (IOException ie) 
		{
			ie.printStackTrace();
		}
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}


	@Override
	public void startElement(String uri,
			String localName, String qName, Attributes attributes)
					throws SAXException {

		// Checked outside the else-if chain; element names not listed here change no flag and are
		// ignored.
		if(qName.equals("tests"))
			tests = true;
		if (qName.equals("testcase"))
			testcase = true;
		else if (qName.equals("agentFileName"))
			agentFileName = true;
		else if (qName.equals("function"))
			function = true;
		else if (qName.equals("functionName"))
			functionName = true;
		else if(qName.equals("fixture"))
			fixture = true;
		else if(qName.equals("variable"))
			variable = true;
		else if(qName.equals("name"))
			name = true;
		else if(qName.equals("value"))
			value = true;
		else if(qName.equals("ADT"))
			ADT = true;
		else if(qName.equals("type"))
			type = true;
		else if(qName.equals("field"))
			field = true;
		else if(qName.equals("arrayADT"))
			arrayADT = true;
		else if(qName.equals("message"))
			message = true;
		else if(qName.equals("assertion"))
			assertion = true;
		else if(qName.equals("op"))
			op = true;
		else if(qName.equals("array"))
			array = true;
		else if(qName.equals("index"))
			index = true;
		else if(qName.equals("agentName"))
			agentName = true;

	}

	@Override
	public void endElement(String uri,
			String localName, String qName)
					throws SAXException {


		// The flag check makes only a matching open testcase trigger the write.
		if (qName.equals("testcase") && testcase) {
			System.out.println(toWrite);

			try {
				String file = testFolder + '/' + filename;
				// FileWriter replaces any existing file of the same name.
				BufferedWriter out = new BufferedWriter(new FileWriter(file));
				
				out.write(toWrite);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Reset together with every field below so the next testcase starts from the same
			// state as a new handler.
			toWrite = "#include \"../Suites.h\"\n"
					   + "#include \"../header.h\"\n"
					   + "#include \"../Household_agent_header.h\"\n"
					   + "#include \"my_library_header.h\"\n\n";

			testcase = false;
			agentFileName = false;
			filename = "";

			function = false;
			functionName = false;
			functionString = "";

			variable = false;
			name = false;
			value = false;

			fixture = false;
			variableDeclaration = "";
			ADT =false;
			type = false;
			field = false;
			ADTCounter = 1;
			ADTType = "";

			arrayADT = false;
			arrayADTType = "";
			arrayADTName = "";

			message = false;
			messageName = "";

			assertion = false;
			op = false;
			operatorType = "";

			array = false;

			index = false;

			assertionArrayType = "";

			messageField = "";

			agentName = false;
			agentNameString = "";

			ADTOp = "";
		}
		else if(qName.equals("agentFileName") && agentFileName)
			agentFileName = false;
		else if(qName.equals("function") && function){
			function = false;

			// The marker comment emitted in the function header is kept and the collected
			// declarations are inserted right after it, placing them at the top of the function
			// body.
			toWrite = toWrite.replace("/*Local variables declaration*/", "/*Local variables declaration*/\t"+variableDeclaration);
			toWrite += "}\n\n";
			variableDeclaration="";
		}
		else if(qName.equals("functionName") && functionName)
			functionName = false;

		else if(qName.equals("fixture") && fixture){
			// Closing a fixture clears the ADT and array names and emits a call to the test's own
			// function, e.g. functionName compute gives "compute();".
			fixture = false;
			ADTType = "";
			arrayADTName = "";
			arrayADTType = "";
			toWrite += "\n\t"+functionString+"();\n\n";
		}
		else if(qName.equals("variable") && variable)
			variable = false;
		else if(qName.equals("name") && name)
			name = false;
		else if(qName.equals("value") && value)
			value = false;
		else if(qName.equals("ADT") && ADT){
			ADT = false;
			// Advances the suffix so the next ADT declaration gets a fresh variable name.
			ADTCounter++;
		}
		else if(qName.equals("type") && type)
			type = false;
		else if(qName.equals("field") && field)
			field = false;
		else if(qName.equals("arrayADT") && arrayADT){
			arrayADT = false;
			arrayADTName = "";
			arrayADTType = "";
			ADTCounter++;
		}
		else if(qName.equals("message") && message)
			message = false;
		else if(qName.equals("assertion") && assertion)
			assertion = false;
		else if(qName.equals("op") && op)
			op = false;
		else if(qName.equals("array") && array)
			array = false;
		else if(qName.equals("index") && index)
			index = false;
		else if(qName.equals("agentName"))
			agentName = false;
		else if(qName.equals("tests") && tests)
			tests = false;
	}



	/**
	 * Hold an ADT assertion's op and name until its field text arrives, since the assert call is
	 * written only then.
	 */
	private String ADTOp = "";
	private String ADTName;

	// Appends the C test code matching the text of the currently open elements
	@Override
	public void characters(char ch[],
			int start, int length) throws SAXException {

		// Branches are tried in order and the first match wins, so their order decides which
		// combination of open elements claims a piece of text.
		if(tests && testcase){
			if(agentFileName){
				String s = new String(ch, start, length);
				// Agent file name Firm, for example, yields test_Firm.c.
				filename = "test_"+s+".c";
			}
			else if(functionName){
				functionString = new String(ch, start, length);
				// Uses agentNameString, so an agentName element must come before functionName for
				// the init call to name the agent.
				toWrite += "void test_"+functionString+"(void) {\n\n"
						+ "\t/*Local variables declaration*/\n"
						+ "\tunittest_init_"+agentNameString+"_agent();\n\n"
						+ "\t/*Variables inizialization*/\n";
			}
			else if(name && fixture && variable){
				String s = new String(ch, start, length);
				// Paired with the value branch: name x then value 5 produces "\tset_x(5);".
				toWrite += "\tset_"+s;
			}
			else if(value && fixture && variable){
				String s = new String(ch, start, length);
				toWrite += "("+s+");\n";
			}
			else if(ADT && type){
				ADTType = new String(ch, start, length);
				// With type Point and ADTCounter 1 this declares "Point point1;" and emits
				// "init_Point(&point1);".
				variableDeclaration+="\n\t"+ADTType+" "+ADTType.toLowerCase()+ADTCounter+";\n";
				toWrite += "\tinit_"+ADTType+"(&"+ADTType.toLowerCase()+ADTCounter+");\n";
			}
			else if(ADT && field && name){
				String s = new String(ch, start, length);
				// Field name then value yields a line such as "\tpoint1.x = 3;".
				toWrite += "\t"+ADTType.toLowerCase()+ADTCounter+"."+s+" = ";
			}
			else if(ADT && field && value){
				String s = new String(ch, start, length);
				toWrite += s+";\n";
			}
			else if(fixture && arrayADT && name){
				// The name must come before the type, because the type branch builds the
				// declaration from arrayADTName.
				arrayADTName = new String(ch, start, length);
			}
			else if(fixture && arrayADT && type){
				arrayADTType = new String(ch, start, length);
				variableDeclaration+="\t"+arrayADTType+"_array *"+arrayADTName+ADTCounter+";\n";
				// For int and double arrays the emitted text ends with "\n\t" so the add_ lines
				// written by the value branch start indented.
				if(arrayADTType.equals("int") || arrayADTType.equals("double")){
					toWrite += "\t"+arrayADTName+ADTCounter+" = get_"+arrayADTName+"();\n"
							+ "\tinit_"+arrayADTType+"_array("+arrayADTName+ADTCounter+");\n\t";
				}
				else {
					toWrite += "\t"+arrayADTName+ADTCounter+" = get_"+arrayADTName+"();\n"
							+ "\tinit_"+arrayADTType+"_array("+arrayADTName+ADTCounter+");";
				}
			}
			else if(fixture && arrayADT && value){
				String s = new String(ch, start, length);
				if(arrayADTType.equals("int") || arrayADTType.equals("double")){
					// Values are split on commas without trimming: type int, name list, counter 2
					// and value "1,2,3" give add_int(list2,1); add_int(list2,2);
					// add_int(list2,3);.
					String []values = s.split(",");					
					for(int x = 0; x < values.length; x++){
						toWrite += "add_"+arrayADTType+"("+arrayADTName+ADTCounter+","+values[x]+");\n\t";
					}
				}
				else
					toWrite += "\n\tadd_"+arrayADTType+"("+arrayADTName+ADTCounter+","+s+");\n";
			}
			else if(fixture && message && name){
				messageName = new String(ch, start, length);
				// The opening parenthesis is closed by the value branch, which also emits the
				// iterator creation for the same message name.
				toWrite += "\n\t/* Messages */\n"
						+ "\tadd_"+messageName+"_message(";
			}
			else if(fixture && message && value){
				String s = new String(ch, start, length);
				toWrite += s+");\n\trc = MB_Iterator_Create(b_"+messageName+", &i_"+messageName+");\n";
			}
			else if(assertion && variable && type){
				// Stored with a leading underscore so it slots into the macro name: type double
				// and op equal produce "CU_ASSERT_DOUBLE_EQUAL(", then name x adds "get_x(), " and
				// value 5 adds "5);".
				operatorType = "_"+new String(ch, start, length);
			}
			else if(assertion && variable && op){
				String s = new String(ch, start, length);
				toWrite += "\tCU_ASSERT"+operatorType.toUpperCase() + "_"+s.toUpperCase()+"(";
			}
			else if(assertion && variable && name){
				String s = new String(ch, start, length);
				toWrite += "get_"+s+"(), ";
			}
			else if(assertion && variable && value){
				String s = new String(ch, start, length);
				toWrite += s+");\n";
			}
			else if(assertion && ADT && op){
				ADTOp = new String(ch, start, length);
			}
			else if(assertion && ADT && name){
				ADTName = new String(ch, start, length);
			}
			else if(assertion && ADT && field){
				String s = new String(ch, start, length);
				// The op is used as written while the ADT name is upper-cased, e.g. op EQUAL, name
				// p, field x gives "CU_ASSERT_EQUAL(P.x,".
				toWrite += "\tCU_ASSERT_"+ADTOp+"("+ADTName.toUpperCase()+"."+s+",";
			}
			else if(assertion && ADT && value){
				String s = new String(ch, start, length);
				toWrite += s+");\n";
			}
			else if(assertion && array && type){
				assertionArrayType = new String(ch, start, length);
				assertionArrayType += "_array";
			}
			else if(assertion && array && op){
				operatorType = new String(ch, start, length);
			}
			else if(assertion && array && name){
				String s = new String(ch, start, length);
				// Type, op and name must precede index and value: type int, name xs and counter 3
				// declare "int_array *xs3;" and emit "xs3 = get_xs();" before the assertion opens
				// on (*xs3).array.
				assertionArrayType += " *"+s+ADTCounter+";\n";
				variableDeclaration += "\t"+assertionArrayType;
				toWrite += "\t"+s+ADTCounter+" = get_"+s+"();\n";
				s += ADTCounter;
				toWrite += "\tCU_ASSERT_"+operatorType.toUpperCase()+"((*"+s+").array";
			}
			else if(assertion && array && index){
				String s = new String(ch, start, length);
				toWrite += "["+s+"]";
			}
			else if(assertion && array && value){
				String s = new String(ch, start, length);
				toWrite += ", "+s+");\n";
				// Advances the suffix so a later array assertion declares a new pointer.
				ADTCounter++;
			}
			else if(assertion && arrayADT && op){
				operatorType = new String(ch, start, length);
			}
			else if(assertion && arrayADT && type){
				assertionArrayType = new String(ch, start, length);
				assertionArrayType += "_array";
			}
			else if(assertion && arrayADT && name){
				String s = new String(ch, start, length);
				assertionArrayType += " *"+s+ADTCounter+";\n";
				variableDeclaration += "\t"+assertionArrayType;
				toWrite += "\t"+s+ADTCounter+" = get_"+s+"();\n";
				s += ADTCounter;
				toWrite += "\tCU_ASSERT_"+operatorType.toUpperCase()+"((*"+s+").array";
			}
			else if(assertion && arrayADT && index){
				String s = new String(ch, start, length);
				toWrite += "["+s+"]";
			}
			else if(assertion && arrayADT && field){
				String s = new String(ch, start, length);
				// Adds member access after the indexed element, e.g. "(*items1).array[0]->id".
				toWrite += "->"+s;
			}
			else if(assertion && arrayADT && value){
				String s = new String(ch, start, length);
				toWrite += ", "+s+");\n";
				ADTCounter++;
			}
			else if(assertion && message && name){
				// Name and field are only stored; the value branch emits the whole iterator and
				// message loop.
				messageName = new String(ch, start, length);
			}
			else if(assertion && message && field){
				messageField = new String(ch, start, length);
			}
			else if(assertion && message && value){
				String s = new String(ch, start, length);
				toWrite += "\n\trc = MB_Iterator_Create(b_"+messageName+", &i_"+messageName+");\n"
						+ "\tSTART_"+messageName.toUpperCase()+"_MESSAGE_LOOP\n"
						+ "\t\tCU_ASSERT_EQUAL("+messageName.toLowerCase()+"_message->"+messageField.toLowerCase()+","+s+");\n"
						+ "\tFINISH_"+messageName.toUpperCase()+"_MESSAGE_LOOP\n";
			}
			else if(agentName){
				// Reached only when no earlier branch matched; stores the agent name used by later
				// function headers.
				agentNameString = new String(ch, start, length);
			}
		}
	}

}
