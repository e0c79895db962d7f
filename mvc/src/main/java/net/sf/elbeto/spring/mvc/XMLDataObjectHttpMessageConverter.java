/*
 * Binds the sido/xml media type, with UTF-8 charset, to the XML DataObject reader and writer,
 * using dom4j QName where the JSON converter uses String.
 */
package net.sf.elbeto.spring.mvc;

import java.nio.charset.Charset;

import net.sf.elbeto.DataFactory;
import net.sf.elbeto.io.xml.XMLDataObjectReader;
import net.sf.elbeto.io.xml.XMLDataObjectWriter;

import org.dom4j.QName;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * Reads and writes DataObjects as sido/xml.
 */
public class XMLDataObjectHttpMessageConverter<T> extends AbstractDataObjectHttpMessageConverter<T, QName> {

    /**
     * The configuration parser supplies the factory as a constructor reference.
     */
    @Autowired
    public XMLDataObjectHttpMessageConverter(final DataFactory factory) {
        super(new MediaType("sido", "xml", Charset.forName("UTF-8")), factory, new XMLDataObjectReader(),
                new XMLDataObjectWriter());
    }
}
