/*
 * Stand-in for the data-object core library, which can't be had: a small working replacement
 * with only the members that the project calls.
 */
package net.sf.elbeto.factory;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.elbeto.DataFactory;
import net.sf.elbeto.DataType;
import net.sf.elbeto.Property;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Reads XML schema documents of this form:
 * <pre>
 * &lt;schema&gt;
 *   &lt;type name="example.Person" class="a.DOObject.Subclass"&gt;
 *     &lt;property name="name" type="string" required="true"/&gt;
 *     &lt;property name="country" default="FR"/&gt;
 *     &lt;property name="tags" repeated="true"/&gt;
 *   &lt;/type&gt;
 * &lt;/schema&gt;
 * </pre>
 * A property's type is string (when left out), int, long, double or boolean; class is optional.
 */
public class UniversalDataFactoryReader implements DataFactoryReader {

	private static final Map<String, Class<?>> VALUE_TYPES = new HashMap<String, Class<?>>();

	static {
		VALUE_TYPES.put("string", String.class);
		VALUE_TYPES.put("int", Integer.class);
		VALUE_TYPES.put("long", Long.class);
		VALUE_TYPES.put("double", Double.class);
		VALUE_TYPES.put("boolean", Boolean.class);
	}

	@Override
	public void read(Collection<URL> urls, DataFactory factory) throws IOException {
		for (URL url : urls) {
			Element schema;
			try {
				schema = SAXReader.createDefault().read(url).getRootElement();
			} catch (DocumentException e) {
				throw new IOException("Cannot read schema " + url, e);
			}
			for (Element eType : schema.elements("type")) {
				DataType type = new DataType(eType.attributeValue("name"), eType.attributeValue("class"));
				for (Element eProperty : eType.elements("property")) {
					Class<?> valueType = VALUE_TYPES.get(eProperty.attributeValue("type", "string"));
					if (valueType == null) {
						throw new IOException(String.format("Unknown value type in %s: %s", url, eProperty.asXML()));
					}
					type.addProperty(new Property<Object>(eProperty.attributeValue("name"), valueType,
							Boolean.parseBoolean(eProperty.attributeValue("required")),
							Boolean.parseBoolean(eProperty.attributeValue("repeated")), eProperty.attributeValue("default")));
				}
				factory.addType(type);
			}
		}
	}
}
