/*
 * Stand-in for the data-object core library, which can't be had: a small working replacement
 * with only the members that the project calls.
 */
package net.sf.elbeto.io.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import net.sf.elbeto.DataObject;
import net.sf.elbeto.io.DataObjectWriter;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Writes what {@link XMLDataObjectReader} reads, in UTF-8, leaving the stream open.
 */
public class XMLDataObjectWriter implements DataObjectWriter<QName> {

	@Override
	public void write(DataObject o, OutputStream out) throws IOException {
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement(o.getType().getName());
		for (Map.Entry<String, Object> entry : o.getValues().entrySet()) {
			Collection<?> values = entry.getValue() instanceof Collection ? (Collection<?>) entry.getValue()
					: Collections.singleton(entry.getValue());
			for (Object value : values) {
				root.addElement(entry.getKey()).setText(String.valueOf(value));
			}
		}
		XMLWriter writer = new XMLWriter(out, OutputFormat.createCompactFormat());
		writer.write(document);
		writer.flush();
	}
}
