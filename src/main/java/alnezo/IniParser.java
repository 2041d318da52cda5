/*
 * Parses INI-style text, read as UTF-8, into top-level properties and per-section Properties. load
 * streams the input through a small state machine. '#' or ';' starts a comment that runs to the
 * end of the line, and '=' or ':' ends a key. A backslash takes the next char literally, and '['
 * up to ']' opens a section that holds every later key. getProperty reads section values only.
 */
package alnezo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * INI file parser class
 */
public class IniParser {
	/**
	 * Holds keys seen before any section header.
	 */
	private Properties properties = new Properties();
	/**
	 * Maps each section name to its keys; a repeated header replaces the earlier section with an
	 * empty one.
	 */
	private Map<String, Properties> sectionMap = new HashMap<String, Properties>();
	
	/**
	 * key-value saved in Properties object
	 * section mapped into Properties object as well
	 */
	public void load(InputStream stream) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(stream, "utf-8"));
		char[] buffer = new char[4096];
		int cnt = br.read(buffer, 0, 4096);
		ParseState state = ParseState.NORMAL;
		StringBuilder sb = new StringBuilder();
		String key = null;
		String sectionName = null;
		boolean isSection = false;
		
		// The buffer is refilled until read returns -1, so state, key and partial text carry
		// across 4096-char chunks.
		while (cnt >= 0) {
			for (int i = 0; i < cnt; i++) {
				char c = buffer[i];
				
				// Inside a comment every char up to a line break is skipped. The break then falls
				// through and ends the line normally, so "k = v # note" stores k as v.
				if (state == ParseState.COMMENT) {
					if (c == '\r' || c == '\n') {
						state = ParseState.NORMAL;
					}
					else {
						continue;
					}
				}
				
				if (state == ParseState.ESCAPE) {
					sb.append(c);
					if (c == '\r') {
						state = ParseState.ESC_CRNL;
					}
					else {
						state = ParseState.NORMAL;
					}
				} else { 
					if (c == '\n' || c == '\r') {
						// After an escaped CR, an LF is also kept in the value, so a backslash
						// before CRLF carries the value onto the next line.
						if (state == ParseState.ESC_CRNL && c == '\n') {
							sb.append(c);
							state = ParseState.NORMAL;
							continue;
						}
						
						// A line break stores the trimmed text as the value of the pending key;
						// text with no key, such as a line without '=', is dropped.
						if (sb.length() > 0) {
							String tempValue = sb.toString().trim();
							sb = new StringBuilder();
							if (key != null) {
								if (sectionName == null) {
									setProperty(key, tempValue);
								}
								else {
									setSectionProperty(sectionName, key, tempValue);
								}
							}
						}
						key = null;
						continue;
					}
					else if (c == '#' || c == ';') {
						state = ParseState.COMMENT;
					}
					else if (c == '=' || c == ':') {
						// Only the first '=' or ':' on a line splits key from value. Example: "
						// name = a:b " stores name as "a:b".
						if (key == null) {
							key = sb.toString().trim();
							sb = new StringBuilder();
						} else {
							sb.append(c);
						}
					}
					else if (c == '\\') {
						state = ParseState.ESCAPE;
					}
					else if (c == '[') {
						// '[' discards the text gathered so far on the line and starts collecting
						// a section name.
						sb = new StringBuilder();
						isSection = true;
						continue;
					}
					else if (c == ']') {
						// A ']' without an open '[' is ordinary text.
						if (isSection) {
							sectionName = sb.toString().trim();
							
							sb = new StringBuilder();
							sectionMap.put(sectionName, new Properties());
							isSection = false;
							continue;
						}
						sb.append(c);
					}
					else {
						sb.append(c);
					}
				}
			}
			cnt = br.read(buffer, 0, 4096);
		}
		
		// Flushes the last line when the input doesn't end with a line break.
		if (sb.length() > 0) {
			String tempValue = sb.toString().trim();
			if (key != null) {
				if (sectionName == null) {
					setProperty(key, tempValue);
				}
				else {
					setSectionProperty(sectionName, key, tempValue);
				}
			}
		}
	}

	/**
	 * Get section:property
	 */
	public String getProperty(String section, String key) {
		// Returns null when either the section or the key is absent.
		Properties sec = sectionMap.get(section);
		return sec == null ? null : sec.getProperty(key);
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public void setSectionProperty(String section, String key, String value) {
		// Creates the section on first use, so values can be set for sections that never had a
		// header.
		Properties sec = sectionMap.get(section);
		if (sec == null) {
			sec = new Properties();
			sectionMap.put(section, sec);
		}
		sec.setProperty(key, value);
	}
}
