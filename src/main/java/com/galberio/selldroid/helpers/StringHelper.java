/*
 * Holds static helpers that rewrite strings one character at a time. One helper swaps quote,
 * semicolon and comma for other punctuation, and one escapes the five XML special characters. Five
 * more run the same loop over a lookup table, replacing each Polish diacritic found as a key and
 * leaving every other character untouched. The tables are filled once in the static initializer
 * when the class loads, so the methods need no setup. Every method except escapeXML returns null
 * for null input.
 */
package com.galberio.selldroid.helpers;

import java.util.HashMap;
import java.util.Map;

/*
 * Helper for String operations
 * 
 */
public class StringHelper {
	
	/**
	 * Maps the nine lowercase and nine uppercase Polish diacritics to plain ASCII letters. Both ź
	 * and ż fold to z, and Ź and Ż fold to Z, so the mapping cannot be reversed. These public maps
	 * are shared and mutable, so an entry added or removed changes the output for every caller.
	 */
	public static Map<Character,Character> plMap = new HashMap<Character,Character>();
	public static Map<Character,Character> cp852Map;
	public static Map<Character,Character> latMap;
	public static Map<Character,Character> mazMap;
	public static Map<Character,Character> winMap;
	
	static {
		plMap.put('\u0105', 'a'); plMap.put('\u0104','A');
		plMap.put('\u0107', 'c'); plMap.put('\u0106','C');
		plMap.put('\u0119', 'e'); plMap.put('\u0118','E');
		plMap.put('\u0142', 'l'); plMap.put('\u0141','L');
		plMap.put('\u0144', 'n'); plMap.put('\u0143','N');
		plMap.put('\u00F3', 'o'); plMap.put('\u00D3','O');
		plMap.put('\u015B', 's'); plMap.put('\u015A','S');
		plMap.put('\u017A', 'z'); plMap.put('\u0179','Z');
		plMap.put('\u017C', 'z'); plMap.put('\u017B','Z');

		// cp852Map, latMap, mazMap and winMap have the same 18 keys as plMap, each with its own
		// replacement char below 0x100, and each one is read by exactly one utfTO method.
		cp852Map = new HashMap<Character,Character>();
		cp852Map.put('\u0105', (char)0xA5); cp852Map.put('\u0104', (char)0xA4);
		cp852Map.put('\u0107', (char)0x86); cp852Map.put('\u0106', (char)0x8f);
		cp852Map.put('\u0119', (char)0xA9); cp852Map.put('\u0118', (char)0xA8);
		cp852Map.put('\u0142', (char)0x88); cp852Map.put('\u0141', (char)0x9D);
		cp852Map.put('\u0144', (char)0xE4); cp852Map.put('\u0143', (char)0xE3);
		cp852Map.put('\u00F3', (char)0xA2); cp852Map.put('\u00D3', (char)0xE0);
		cp852Map.put('\u015B', (char)0x98); cp852Map.put('\u015A', (char)0x97);
		cp852Map.put('\u017A', (char)0xAB); cp852Map.put('\u0179', (char)0x8D);
		cp852Map.put('\u017C', (char)0xbe); cp852Map.put('\u017B', (char)0xbd);
		
		latMap = new HashMap<Character,Character>();
		latMap.put('\u0105', (char)0xB1); latMap.put('\u0104', (char)0xA1);
		latMap.put('\u0107', (char)0xE6); latMap.put('\u0106', (char)0xC6);
		latMap.put('\u0119', (char)0xEA); latMap.put('\u0118', (char)0xCA);
		latMap.put('\u0142', (char)0xB3); latMap.put('\u0141', (char)0xA3);
		latMap.put('\u0144', (char)0xF1); latMap.put('\u0143', (char)0xD1);
		latMap.put('\u00F3', (char)0xF3); latMap.put('\u00D3', (char)0xD3);
		latMap.put('\u015B', (char)0xB6); latMap.put('\u015A', (char)0xA6);
		latMap.put('\u017A', (char)0xBC); latMap.put('\u0179', (char)0xAC);
		latMap.put('\u017C', (char)0xBF); latMap.put('\u017B', (char)0xAF);

		mazMap = new HashMap<Character,Character>();
		mazMap.put('\u0105', (char)0x86); mazMap.put('\u0104', (char)0x8F);
		mazMap.put('\u0107', (char)0x8D); mazMap.put('\u0106', (char)0x95);
		mazMap.put('\u0119', (char)0x91); mazMap.put('\u0118', (char)0x90);
		mazMap.put('\u0142', (char)0x92); mazMap.put('\u0141', (char)0x9C);
		mazMap.put('\u0144', (char)0xA4); mazMap.put('\u0143', (char)0xA5);
		mazMap.put('\u00F3', (char)0xA2); mazMap.put('\u00D3', (char)0xA3);
		mazMap.put('\u015B', (char)0x9E); mazMap.put('\u015A', (char)0x98);
		mazMap.put('\u017A', (char)0xA6); mazMap.put('\u0179', (char)0xA0);
		mazMap.put('\u017C', (char)0xA7); mazMap.put('\u017B', (char)0xA1);
		
		winMap = new HashMap<Character,Character>();
		winMap.put('\u0105', (char)0xB9); winMap.put('\u0104', (char)0xA5);
		winMap.put('\u0107', (char)0xE6); winMap.put('\u0106', (char)0xC6);
		winMap.put('\u0119', (char)0xEA); winMap.put('\u0118', (char)0xCA);
		winMap.put('\u0142', (char)0xB3); winMap.put('\u0141', (char)0xA3);
		winMap.put('\u0144', (char)0xF1); winMap.put('\u0143', (char)0xD1);
		winMap.put('\u00F3', (char)0xF3); winMap.put('\u00D3', (char)0xD3);
		winMap.put('\u015B', (char)0x9C); winMap.put('\u015A', (char)0x8C);
		winMap.put('\u017A', (char)0x9F); winMap.put('\u0179', (char)0x8F);
		winMap.put('\u017C', (char)0xBF); winMap.put('\u017B', (char)0xAF);
	}

	/**
	 * Every ' becomes ", every ; becomes : and every , becomes ., so "a'b;c,d" yields a"b:c.d. No
	 * replacement produces a character that a later call replaces, so the order of the three calls
	 * does not change the result.
	 */
	public static String escape(String str){
		if(str == null) return null;
		return str.replace("'", "\"").replace(";", ":").replace(",", ".");
	}
	
	/** Replace xml special characters to generate correct xml syntax */
	public static String escapeXML(String xml){
		// The ampersand must be replaced first, or the & inside each later &gt;, &lt;, &quot; or
		// &apos; would be escaped again; for example "a<b&c" becomes "a&lt;b&amp;c". replaceAll
		// reads its first argument as a regex, but none of these five characters is special there.
		// A null argument throws NullPointerException.
		return xml.replaceAll("&", "&amp;").replaceAll(">", "&gt;")
			.replaceAll("<", "&lt;").replaceAll("\"", "&quot;").replaceAll("'", "&apos;");
	}
	
	/**
	 * Change any Polish character to something more usable, for example Ł -> L.
	 * @param s string that contain Polish diacritics
	 * @return the same string but without diacritics
	 */
	public static String escapePolishLetters(String s){
		if(s == null) return null;
		// setCharAt keeps the length fixed, so the index loop visits each original char once.
		// Lookup is per UTF-16 char, which is enough because every key is a single char in the
		// Basic Multilingual Plane; for example "Łódź" becomes "Lodz".
		StringBuilder buff = new StringBuilder(s);
		for(int i=0; i<buff.length(); i++){
			if(plMap.containsKey(buff.charAt(i))){
				buff.setCharAt(i, plMap.get(buff.charAt(i)));
			}
		}
		return buff.toString();
	}
	
	/**
	 * Runs the same loop as escapePolishLetters but reads latMap. The result is still a Java
	 * String whose replaced chars are single values below 0x100, and which bytes they become
	 * depends on the charset the caller later encodes with.
	 */
	public static String utfTOlatin(String s){
		if(s == null) return null;
		StringBuilder buff = new StringBuilder(s);
		for(int i=0; i<buff.length(); i++){
			if(latMap.containsKey(buff.charAt(i))){
				buff.setCharAt(i, latMap.get(buff.charAt(i)));
			}
		}
		return buff.toString();
	}
	
	public static String utfTOcp852(String s){
		if(s == null) return null;
		StringBuilder buff = new StringBuilder(s);
		for(int i=0; i<buff.length(); i++){
			if(cp852Map.containsKey(buff.charAt(i))){
				buff.setCharAt(i, cp852Map.get(buff.charAt(i)));
			}
		}
		return buff.toString();
	}
	
	public static String utfTOmaz(String s){
		if(s == null) return null;
		StringBuilder buff = new StringBuilder(s);
		for(int i=0; i<buff.length(); i++){
			if(mazMap.containsKey(buff.charAt(i))){
				buff.setCharAt(i, mazMap.get(buff.charAt(i)));
			}
		}
		return buff.toString();
	}
	
	public static String utfTOwin(String s){
		if(s == null) return null;
		StringBuilder buff = new StringBuilder(s);
		for(int i=0; i<buff.length(); i++){
			if(winMap.containsKey(buff.charAt(i))){
				buff.setCharAt(i, winMap.get(buff.charAt(i)));
			}
		}
		return buff.toString();
	}
}
