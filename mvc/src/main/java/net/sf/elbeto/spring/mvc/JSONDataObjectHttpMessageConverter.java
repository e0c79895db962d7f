/*
 * Binds the sido/json media type, with UTF-8 charset, to the JSON DataObject reader and writer,
 * leaving conversion to the superclass.
 */
package net.sf.elbeto.spring.mvc;

import java.nio.charset.Charset;

import net.sf.elbeto.DataFactory;
import net.sf.elbeto.io.json.JSONDataObjectReader;
import net.sf.elbeto.io.json.JSONDataObjectWriter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * Reads and writes DataObjects as sido/json.
 */
public class JSONDataObjectHttpMessageConverter<T> extends AbstractDataObjectHttpMessageConverter<T, String> {

    /**
     * The configuration parser supplies the factory as an explicit constructor reference.
     */
    @Autowired
    public JSONDataObjectHttpMessageConverter(final DataFactory factory) {
        super(new MediaType("sido", "json", Charset.forName("UTF-8")), factory, new JSONDataObjectReader(),
                new JSONDataObjectWriter());
    }
}
