/*
 * Command-line entry point: takes the model file path, derives a unittests folder beside it,
 * parses the model and writes the test files. Parsing runs only when exactly one argument is
 * given.
 */
package it.unica.core;

public class Main {


	public static void main(String[] args) {
		String path = "";
		String testPath = "";
		String os = System.getProperty("os.name");

		//Se si opera su Linux o Mac OS
		if (os.equals("Linux") || os.contains("Mac OS")){

			if (args.length > 0) {
				path = args[0];
			}

			// Removes the file name and appends the folder, e.g. /home/u/model.xml gives
			// /home/u/unittests/, or unittests\ on Windows; on other systems path and testPath
			// stay empty.
			testPath = path.replaceAll("[A-Z,a-z,0-9,_,-]*.xml", "") +"unittests/";

			printResourcesUsed(path, testPath);
			//Se si utilizza Windows
		}else if(os.contains("Windows")){
			if (args.length > 0) {
				path = args[0];
			}

			testPath = path.replaceAll("[A-Z,a-z,0-9,_,-]*.xml", "") +"unittests\\";  
			printResourcesUsed(path, testPath);
		}

		// With no arguments or several, only the usage message is printed, after the paths shown
		// above.
		if(args.length == 1){
			CCodeParser cCP = new CCodeParser();
			cCP.parse(path);
			System.out.println("\nAgents parsed: "+cCP.getXAgentNames().size());
			System.out.println("Functions parsed: "+cCP.getFunctionNames().size());
			System.out.println("Memory variables parsed: "+cCP.getVariableNames().size()+"\n");
			System.out.println("\nWriting Unittests");

			CTestWriter.write(testPath, cCP.getFileNames(), cCP.getXAgentNames(), cCP.getFunctionNames(), cCP.getVariableNames(), cCP.getFunctionAgents(), cCP.getVariableAgents());
		}else{
			System.out.println("\nThe tool requires only one parameter\n"
					+ "You must specify the full PATH for the model.xml file\n");
		}


	}

	private static void printResourcesUsed(String path, String testPath){
		System.out.println("Resources used:");
		System.out.println("XML Model: "+path);
		System.out.println("Test Folder: "+testPath+"\n");

	}
}
