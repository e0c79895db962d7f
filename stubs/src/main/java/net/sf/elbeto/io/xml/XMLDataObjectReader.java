/*
 * Stand-in for the data-object core library, which can't be had: a small working replacement
 * with only the members that the project calls.
 */
package net.sf.elbeto.io.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.elbeto.DataFactory;
import net.sf.elbeto.DataObject;
import net.sf.elbeto.DataType;
import net.sf.elbeto.io.DataObjectReader;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;

/**
 * Reads &lt;type.Name&gt;&lt;property&gt;value&lt;/property&gt;...&lt;/type.Name&gt;, one child element a value.
 */
public class XMLDataObjectReader implements DataObjectReader<QName> {

	@Override
	public DataObject read(InputStream in, DataFactory factory, DataType type) throws IOException {
		Element root;
		try {
			root = SAXReader.createDefault().read(in).getRootElement();
		} catch (DocumentException e) {
			throw new IOException("Cannot read data object", e);
		}
		DataObject o = (type != null ? type : factory.getMandatoryType(root.getName())).newInstance();
		Map<String, List<String>> texts = new LinkedHashMap<String, List<String>>();
		for (Element element : root.elements()) {
			if (!texts.containsKey(element.getName())) {
				texts.put(element.getName(), new ArrayList<String>());
			}
			texts.get(element.getName()).add(element.getText());
		}
		for (Map.Entry<String, List<String>> entry : texts.entrySet()) {
			o.setAsString(entry.getKey(), entry.getValue().toArray(new String[entry.getValue().size()]));
		}
		return o;
	}
}
