/*
 * Stand-in for the data-object core library, which can't be had: a small working replacement
 * with only the members that the project calls.
 */
package net.sf.elbeto.io.json;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.elbeto.DataFactory;
import net.sf.elbeto.DataObject;
import net.sf.elbeto.DataType;
import net.sf.elbeto.io.DataObjectReader;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Reads {"type.Name": {"property": value, "repeated": [value, ...]}}.
 */
public class JSONDataObjectReader implements DataObjectReader<String> {

	private final ObjectMapper mapper = new ObjectMapper();

	@Override
	public DataObject read(InputStream in, DataFactory factory, DataType type) throws IOException {
		Map.Entry<String, JsonNode> root = mapper.readTree(in).fields().next();
		DataObject o = (type != null ? type : factory.getMandatoryType(root.getKey())).newInstance();
		Iterator<Map.Entry<String, JsonNode>> fields = root.getValue().fields();
		while (fields.hasNext()) {
			Map.Entry<String, JsonNode> field = fields.next();
			List<String> texts = new ArrayList<String>();
			if (field.getValue().isArray()) {
				for (JsonNode item : field.getValue()) {
					texts.add(item.asText());
				}
			} else {
				texts.add(field.getValue().asText());
			}
			o.setAsString(field.getKey(), texts.toArray(new String[texts.size()]));
		}
		return o;
	}
}
