/*
 * Stand-in for the data-object core library, which can't be had: a small working replacement
 * with only the members that the project calls.
 */
package net.sf.elbeto.io.json;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;

import net.sf.elbeto.DataObject;
import net.sf.elbeto.io.DataObjectWriter;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Writes what {@link JSONDataObjectReader} reads, leaving the stream open.
 */
public class JSONDataObjectWriter implements DataObjectWriter<String> {

	private final ObjectMapper mapper = new ObjectMapper().configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, false);

	@Override
	public void write(DataObject o, OutputStream out) throws IOException {
		mapper.writeValue(out, Collections.singletonMap(o.getType().getName(), o.getValues()));
	}
}
