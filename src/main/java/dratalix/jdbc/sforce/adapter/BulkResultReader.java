/*
 * Parses CSV in two modes. readResults(BufferedReader) reads a whole body, header included, into
 * an InMemoryResultSet. setStreams, setStartIndex and readResults() instead set up a lazy reader
 * that BulkBatchResultSet pulls through next, across several streams in turn. index is the next
 * stream to open and in is the one being read, so both setters must run before readResults().
 * readRow is the one tokenizer for both modes.
 */
package dratalix.jdbc.sforce.adapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import dratalix.phoenix6_00_1327.api.ApiErrors;
import dratalix.phoenix6_00_1327.api.ApiException;

/**
 * Reads CSV bodies (report exports and bulk results): a quoted header row, then one record per
 * line. Quoted cells may hold commas, line breaks and doubled quotes. A blank line or the end of
 * the stream ends the data.
 */
class BulkResultReader {

	private final ErrorFactory errors;
	private InputStream[] streams;
	private int index;
	private BufferedReader in;

	BulkResultReader(ErrorFactory errors) {
		this.errors = errors;
	}

	/**
	 * Reads a whole CSV body whose first character, the quote opening the header, is consumed.
	 */
	InMemoryResultSet readResults(BufferedReader reader) throws ApiException {
		in = reader;
		// readRow(true) starts inside a quoted cell, because the header's opening quote was
		// already consumed.
		InMemoryResultSet result = new InMemoryResultSet(readRow(true), errors);
		for (String[] row = readRow(false); row != null; row = readRow(false)) {
			result.addRow(row);
		}
		result.complete();
		return result;
	}

	void setStreams(InputStream[] streams) {
		this.streams = streams;
	}

	void setStartIndex(int index) {
		this.index = index;
	}

	/**
	 * Reads the streams in order, lazily. Columns are taken by position, so headers are skipped.
	 */
	BulkBatchResultSet readResults() throws ApiException {
		// If no stream holds CSV, in stays null and next returns null at once.
		if (openNext()) {
			// Discards the header row of the first stream.
			readRow(false);
		}
		return new BulkBatchResultSet(this);
	}

	/**
	 * Returns the next record of the streams, or null after the last.
	 */
	String[] next() throws ApiException {
		if (in == null) {
			return null;
		}
		String[] row = readRow(false);
		// When a stream runs out, the next CSV stream is opened, its header skipped and its first
		// record read. A stream with only a header yields null again, and the loop moves on.
		while (row == null && openNext()) {
			readRow(false);
			row = readRow(false);
		}
		return row;
	}

	void close() {
		try {
			if (in != null) {
				in.close();
			}
			// Closes the streams that were never opened, starting at index.
			while (index < streams.length) {
				streams[index++].close();
			}
		} catch (IOException ignore) {
		}
		in = null;
	}

	/**
	 * Opens the next stream that holds CSV. A body that does not start with a quote has no rows
	 * (the Bulk API answers an empty query with a line of text).
	 */
	private boolean openNext() throws ApiException {
		try {
			if (in != null) {
				in.close();
				in = null;
			}
			while (index < streams.length) {
				in = new BufferedReader(new InputStreamReader(streams[index++], StandardCharsets.UTF_8));
				// One character is peeked. A quote is reset so that readRow reads it; any other
				// start closes and skips that stream.
				in.mark(1);
				if (in.read() == '"') {
					in.reset();
					return true;
				}
				in.close();
				in = null;
			}
			return false;
		} catch (IOException e) {
			throw ApiErrors.wrap(e);
		}
	}

	/**
	 * quoted starts the tokenizer in the quoted state. Example: "a""b",c gives the cells a"b and
	 * c.
	 */
	private String[] readRow(boolean quoted) throws ApiException {
		ArrayList<String> cells = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		try {
			int c = in.read();
			// Only outside a quoted start does end of stream, or an empty line, mean no more
			// records.
			if (!quoted && (c == -1 || c == '\r' || c == '\n')) {
				return null;
			}
			for (;; c = in.read()) {
				if (quoted) {
					if (c == '"') {
						in.mark(1);
						// A doubled quote is a literal quote. Otherwise the reset hands the next
						// character to the unquoted branches.
						if (in.read() == '"') {
							cell.append('"');
						} else {
							in.reset();
							quoted = false;
						}
					} else if (c == -1) {
						// Code 9055 is "The server did not answer with CSV data".
						throw errors.newSfError(9055);
					} else {
						cell.append((char) c);
					}
				} else if (c == '"') {
					quoted = true;
				} else if (c == ',') {
					cells.add(cell.toString());
					cell.setLength(0);
				} else if (c == '\n' || c == -1) {
					cells.add(cell.toString());
					return cells.toArray(new String[cells.size()]);
				} else if (c != '\r') {
					cell.append((char) c);
				}
			}
		} catch (IOException e) {
			throw ApiErrors.wrap(e);
		}
	}
}
