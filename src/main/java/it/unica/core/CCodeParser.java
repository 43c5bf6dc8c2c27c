/*
 * Reads an XML agent model with SAX and collects agent, function, memory variable and function
 * file names into lists. Boolean flags mark which element is open: startElement raises them,
 * endElement lowers them, and characters records text only under the right combination of flags.
 * Each function and variable is stored with the latest agent name, at the same index, in a
 * parallel list. Call parse before the getters.
 */
package it.unica.core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CCodeParser extends DefaultHandler {

	/**
	 * Each flag is true between the start and end tag it is named for, but some rise only under a
	 * parent, e.g. name only inside xagent and outside function and memory.
	 */
	private boolean xagent = false;
	private boolean function = false;
	private boolean name = false;
	private boolean description = false;
	private boolean memory = false;
	private boolean roles = false;
	private boolean functionName = false;
	private boolean variable = false;
	private boolean variableName = false;
	private boolean currentState = false;
	private boolean nextState = false;
	private boolean functionFiles = false;
	private boolean file = false;

	/**
	 * Static, so all instances share these lists: the handler made inside parse fills the same
	 * lists the caller's getters return, and any new CCodeParser empties them.
	 */
	private static ArrayList<String> xAgentNames;
	private static ArrayList<String> functionNames;
	private static ArrayList<String> variableNames;
	private static ArrayList<String> fileNames;
	//Agente di ogni funzione e di ogni variabile di memoria, allo stesso indice
	private static ArrayList<String> functionAgents;
	private static ArrayList<String> variableAgents;

	//Variabili temporanee
	private String fName;

	public CCodeParser(){
		xAgentNames = new ArrayList<String>();
		functionNames = new ArrayList<String>();
		variableNames = new ArrayList<String>();
		fileNames = new ArrayList<String>();
		functionAgents = new ArrayList<String>();
		variableAgents = new ArrayList<String>();
	}

	/**
	 * Configuration, parse and I/O errors are only printed, so the lists keep whatever was
	 * collected before the failure.
	 */
	public void parse(String model) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// Do not resolve external entities from the model file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			SAXParser saxParser = factory.newSAXParser();
			// The fresh handler's constructor resets the shared lists just before reading, so the
			// results of an earlier parse are lost.
			saxParser.parse(new File(model), new CCodeParser());

		} catch (ParserConfigurationException e) {
			e.printStackTrace();

		} catch (SAXException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("xagent") && xagent){
			xagent = false;
		}else if (qName.equals("function") && function){
			function = false;
		}else if (qName.equals("name") && name){
			name = false;
		}else if (qName.equals("description") && description){
			description = false;
		}else if (qName.equals("memory") && memory){
			memory = false;
		}else if (qName.equals("roles") && roles){
			roles = false;
		}else if (qName.equals("name") && function && !name){
			functionName = false;
		}else if (qName.equals("variable") && variable){
			variable = false;
		}else if (qName.equals("name") && variableName){
			variableName = false;
		}else if (qName.equals("currentState") && currentState){
			currentState = false;
		}else if (qName.equals("nextState") && nextState){
			nextState = false;
		}else if (qName.equals("functionFiles") && functionFiles){
			functionFiles = false;
		}else if (qName.equals("file") && file){
			file = false;
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {


		if (qName.equals("xagent")){
			xagent=true;
		}else if (qName.equals("function")){
			function =true;
		}else if (qName.equals("name") && xagent && !function && !memory){
			name=true;
		}else if (qName.equals("description") && xagent){
			description=true;
		}else if (qName.equals("memory")){
			memory=true;
		}else if (qName.equals("roles") && xagent){
			roles=true;
		}else if (qName.equals("name") && function){
			functionName=true;
		}else if (qName.equals("variable") && memory && xagent){
			variable=true;
		}else if (qName.equals("name") &&  variable){
			variableName = true;
		}else if (qName.equals("currentState") && function){
			currentState = true;
		}else if (qName.equals("nextState") && function){
			nextState = true;
		}else if (qName.equals("functionFiles")){
			functionFiles = true;
		}else if (qName.equals("file") && functionFiles){
			file = true;
		}

	}

	@Override
	public void startDocument() throws SAXException {
	}



	@Override
	public void characters(char[] buf, int offset, int len)
			throws SAXException {
		String s;
		
		if (xagent && name && !function && !description && !memory && !roles){
			s= new String(buf, offset, len);
			xAgentNames.add(s);
		}else if(functionName){
			s= new String(buf, offset, len);
			// fName takes the function name, then the currentState and nextState text in turn,
			// e.g. consume, start and end give consume_From_start_To_end, which is stored once
			// nextState is read.
			fName=s;
		}else if(variableName){
			s= new String(buf, offset, len);
			variableNames.add(s);
			// Pairs the variable with the last agent name read; before any agent name has been
			// read, get(-1) throws IndexOutOfBoundsException.
			variableAgents.add(xAgentNames.get(xAgentNames.size()-1));
		}else if(currentState){
			s= new String(buf, offset, len);
			fName=fName + "_From_" + s;
		}else if(nextState){
			s= new String(buf, offset, len);
			fName=fName + "_To_" + s;
			functionNames.add(fName);
			functionAgents.add(xAgentNames.get(xAgentNames.size()-1));
		}else if(file){
			s= new String(buf, offset, len);
			fileNames.add(s);
		}

	}

	public ArrayList<String> getXAgentNames(){return xAgentNames;}
	public ArrayList<String> getFunctionNames(){return functionNames;}
	public ArrayList<String> getVariableNames(){return variableNames;}
	public ArrayList<String> getFileNames(){return fileNames;}
	public ArrayList<String> getFunctionAgents(){return functionAgents;}
	public ArrayList<String> getVariableAgents(){return variableAgents;}

}
