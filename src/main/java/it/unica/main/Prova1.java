/*
 * Walks the Firm agent's transitions in a dot state graph file, starting at one fixed state and
 * printing each step's next state and transition function until the fixed last state is reached.
 * The file is read in a single pass, so a step is found only if its line comes after the previous
 * step's line.
 */
package it.unica.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class Prova1 {


	public static void main(String[] args) {
		
		
		
		File file = new File("stategraph_colour.dot");
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String text = null;

			String currentState = "Firm_Credit_02";
			String agentName = "Firm";
			String nextState = "";
			String lastState = "Firm_End_External_Financing";
			String transitionFunction = "";
			boolean transitions = false;
			boolean execution = true;

			while ((text = reader.readLine()) != null && execution) {


				if(text.contains("/* Transitions */")){
					transitions=true;
				}
				// Matching skips the first character; e.g. the text " Firm_Firm_Credit_02 ->
				// f_Firm_Credit_02_S;" yields function f and next state S.
				if(transitions&&text.startsWith(agentName+"_"+currentState, 1)){

					String funzione  = text.split(agentName+"_"+currentState)[1];
					transitionFunction = funzione.split("_"+currentState+"_")[0]; 
					transitionFunction = transitionFunction.replace("-> ", "");
					transitionFunction = transitionFunction.replaceAll("[ ;,.]", "");
					// Without a part after _currentState_, nextState stays empty, so currentState
					// becomes empty for the next match.
					if(funzione.split("_"+currentState+"_").length>1){
						nextState =funzione.split("_"+currentState+"_")[1];
						nextState = nextState.split(" ")[0];
						nextState = nextState.replaceAll("[ ;,.]", "");
					}

					System.out.println("From "+currentState+" to "+nextState+" using "+transitionFunction);
					if(nextState.equals(lastState)){
						execution = false;
					}
					currentState = nextState;
					nextState = "";
					transitionFunction = "";
				}

			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
