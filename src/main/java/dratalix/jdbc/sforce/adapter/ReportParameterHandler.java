/*
 * A SAX handler that turns a report parameter page into lists of fields, keeping parse state
 * across callbacks. startElement opens a label, select or option context, characters feeds text to
 * whichever context is open, and endElement closes it and commits an option as a choice. Inputs
 * are collected by name in page order, so a label met before its input creates the field early and
 * the input then reuses it. endDocument settles the display names, so the getters give final
 * values only after parsing ends.
 */
package dratalix.jdbc.sforce.adapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a report's parameter page. The action of the first form is the redirect URL. Text inputs
 * and selects are the parameters, named by the text of the label whose "for" names them; options
 * are their choices. Hidden inputs are the values that are posted back.
 */
class ReportParameterHandler extends DefaultHandler {

	/**
	 * Keyed by field name in insertion order; a name seen in a label, a select and an input maps
	 * to one field.
	 */
	private final LinkedHashMap<String, SfField> inputs = new LinkedHashMap<String, SfField>();
	private final ArrayList<SfField> outputs = new ArrayList<SfField>();
	private String redirectUrl;
	private SfField label;
	private SfField select;
	private String option;
	private boolean selected;
	/**
	 * Collects option text only and is cleared at the start of each option.
	 */
	private final StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		String name = atts.getValue("name");
		// Only the first form with an action sets the URL; a form without one leaves it null, so a
		// later form is still considered.
		if (qName.equals("form") && redirectUrl == null) {
			redirectUrl = atts.getValue("action");
			// the URL is appended to the base URL, which ends with '/'
			if (redirectUrl != null && redirectUrl.startsWith("/")) {
				redirectUrl = redirectUrl.substring(1);
			}
		} else if (qName.equals("label") && atts.getValue("for") != null) {
			label = input(atts.getValue("for"));
		} else if (qName.equals("select") && name != null) {
			select = input(name);
		} else if (qName.equals("option") && select != null) {
			option = atts.getValue("value");
			selected = atts.getValue("selected") != null;
			text.setLength(0);
		} else if (qName.equals("input") && name != null) {
			String type = atts.getValue("type");
			// A missing value attribute becomes empty text.
			String value = atts.getValue("value") == null ? "" : atts.getValue("value");
			if ("hidden".equalsIgnoreCase(type)) {
				SfField field = new SfField(name);
				field.setValue(value);
				outputs.add(field);
			} else if (type == null || "text".equalsIgnoreCase(type)) {
				SfField field = input(name);
				field.setValue(value);
				field.setDefaultValue(value);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Inside a select all text goes to the option buffer, so label text nested there is not
		// collected.
		if (select != null) {
			text.append(ch, start, length);
		} else if (label != null) {
			label.appendDisplayName(new String(ch, start, length));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("label")) {
			label = null;
		} else if (qName.equals("select")) {
			select = null;
		} else if (qName.equals("option") && select != null) {
			String display = text.toString().trim();
			// An option without a value attribute uses its trimmed text, so <option> East
			// </option> gives value and display "East".
			String value = option == null ? display : option;
			// For a repeated value the first display text is kept, but the selected flag still
			// applies.
			if (!select.hasChoice(value)) {
				select.addChoice(value, display);
			}
			if (selected) {
				select.setValue(value);
				select.setDefaultValue(value);
			}
		}
	}

	@Override
	public void endDocument() {
		for (SfField field : inputs.values()) {
			String display = field.getDisplayName();
			// A null display name falls back to the actual name; others are trimmed of surrounding
			// whitespace.
			field.setDisplayName(display == null ? field.getActualName() : display.trim());
		}
	}

	private SfField input(String name) {
		SfField field = inputs.get(name);
		if (field == null) {
			field = new SfField(name);
			inputs.put(name, field);
		}
		return field;
	}

	SfField[] getInputFields() {
		return inputs.values().toArray(new SfField[inputs.size()]);
	}

	SfField[] getOutputFields() {
		return outputs.toArray(new SfField[outputs.size()]);
	}

	/**
	 * The same array as getInputFields.
	 */
	SfField[] getPreparedFields() {
		return getInputFields();
	}

	/**
	 * The same array as getOutputFields.
	 */
	SfField[] getValuedFields() {
		return getOutputFields();
	}

	String getRedirectUrl() {
		return redirectUrl;
	}
}
