/*
 * Generates CUnit test skeletons in C from CCodeParser's lists. write opens each file and, through
 * the static writer out that all helpers share, emits a header, then for each agent an include
 * and, for each function of that agent, a unittest_ function whose commented pre-condition block
 * lists the agent's memory variables. The helpers must only run while write has out open.
 */
package it.unica.core;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class CTestWriter {

	private static BufferedWriter out ;

	public static void write(String path, ArrayList<String> fileNames, ArrayList<String> agentNames, ArrayList<String> functionNames, ArrayList<String> variableNames, ArrayList<String> functionAgents, ArrayList<String> variableAgents){


		// Every file gets the same full content; the name only sets where it is written.
		for(String fileName : fileNames){
			try {
				createTestFolder(path);
				// Append mode keeps existing content, so a second run adds another copy of the
				// tests after it.
				out = new BufferedWriter(new FileWriter(path+fileName, true));

				writeHeader();
				for(String agentName : agentNames){
					writeAgentHeader(agentName);
					for(int f = 0; f < functionNames.size(); f++){
						// functionAgents and variableAgents give the owning agent at the same
						// index as each function or variable name.
						if(!functionAgents.get(f).equals(agentName)) continue;
						writeFunctionBody(functionNames.get(f),agentName);
						for(int v = 0; v < variableNames.size(); v++){
							if(variableAgents.get(v).equals(agentName)) writeVariablesInizialization(variableNames.get(v));
						}
						writeEvaluationAndAssertion(functionNames.get(f));
					}
				}

				// An IOException while opening, flushing or closing silently ends work on this
				// file and the loop moves on to the next.
				out.flush();
				out.close();
			} catch (IOException e) {
			}
		}
	}


	private static void createTestFolder(String path){
		File f = new File(path);
		// mkdir makes only the last directory of the path and returns false, ignored here, when it
		// already exists.
		f.mkdir();
	}

	/**
	 * This method write the header of the test file
	 */
	private static void writeHeader(){


		String toWrite = "#include <CUnit/Basic.h>\n"+
				"#include \"header.h\"\n"+
				"#include \"my_library_header.h\"\n" ;

		try {
			out.write(toWrite);
		} catch (IOException e) {
			System.out.println("Error during file header creation\n");
		}

	}

	
	private static void writeAgentHeader(String agentName){
		
		String toWrite = "#include " + "\"" + agentName
				+"_agent_header.h\"\n"+"\n"
				+"/*************"+agentName+" Role *************/\n\n"+
				"/*************** Unit tests **********************/";
		
		
		
		try {
			out.write(toWrite);
		} catch (IOException e) {
			System.out.println("Error during agent creation\n");
		}
	
	
	}

	/**
	 * this method write a function body for each functions
	 */
	private static void writeFunctionBody(String functionName, String agentName){
		


		String toWrite ="\n\nvoid unittest_"+ functionName+"()\n"
				+"{\n"+
				"/************* At start of unit test, add one agent **************/\n"+
				"add_"+agentName+"_agent_internal(init_"+agentName+"_agent());\n"+
				"current_xmachine = *p_xmachine;\n"+"\n"+
				"/***** Variables: Memory pre-conditions **************************/\n\n"
				+"/*";
		
		
		try {
			out.write(toWrite);
		} catch (IOException e) {
			System.out.println("Error during function body creation\n");
		}

	}
	
	/**
	 * this method write the inizialization for each agent memory variables
	 */
	private static void writeVariablesInizialization(String variableName){
		
		String toWrite = variableName+" = ;\n";
			
		try {
			out.write(toWrite);
		} catch (IOException e) {
			System.out.println("Error during variables creation\n");
		}
	
		
	}
	
	private static void writeEvaluationAndAssertion(String functionName){
		
		// The call uses the text before _From_, e.g. consume_From_start_To_end gives consume(); a
		// name lacking _From_ makes indexOf return -1 and substring throw
		// StringIndexOutOfBoundsException.
		String toWrite = "*/\n\n"
				+"/***** Messages: pre-conditions **********************************/\n\n"
				+"/***** Function evaluation ***************************************/\n"
				+functionName.substring(0, functionName.indexOf("_From_"))+"();\n\n"+
				"/***** Variables: Memory post-conditions *****/\n\n"
				+"/* -- WRITE ASSERTION HERE -- */\n\n"
				+"\n/************* At end of unit test, free the agent **************/\n"+
				"free_agent();\n\n"+
				"/************* At end of unit tests, free all Messages **********/\n"+
				"free_messages();\n}\n\n\n";

		try {
			out.write(toWrite);
		} catch (IOException e) {
			System.out.println("Error during evaluation creation\n");
		}	
		
	}


}
