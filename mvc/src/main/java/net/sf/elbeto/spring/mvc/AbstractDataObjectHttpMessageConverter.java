package net.sf.elbeto.spring.mvc;

import java.io.IOException;

import net.sf.elbeto.DataFactory;
import net.sf.elbeto.DataObject;
import net.sf.elbeto.io.DataObjectReader;
import net.sf.elbeto.io.DataObjectWriter;
import net.sf.elbeto.pojo.DOFactory;
import net.sf.elbeto.pojo.DOObject;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;

/**
 * Reads a body of its media type into a DataObject, or into the DOObject that the context DOFactory
 * creates for it, and writes a DataObject or DOObject in that format.
 * 
 * @param <N> node name type of the reader and writer
 */
public abstract class AbstractDataObjectHttpMessageConverter<T, N> extends AbstractHttpMessageConverter<T> {

    private final DataFactory factory;
    private final DataObjectReader<N> reader;
    private final DataObjectWriter<N> writer;

    protected AbstractDataObjectHttpMessageConverter(final MediaType mediaType, final DataFactory factory,
            final DataObjectReader<N> reader, final DataObjectWriter<N> writer) {
        super(mediaType);
        this.factory = factory;
        this.reader = reader;
        this.writer = writer;
    }

    @Override
    protected boolean supports(final Class<?> clazz) {
        return DataObject.class.isAssignableFrom(clazz) || DOObject.class.isAssignableFrom(clazz);
    }

    /**
     * The body names its own type.
     */
    @Override
    protected T readInternal(final Class<? extends T> clazz, final HttpInputMessage inputMessage) throws IOException {
        DataObject o = reader.read(inputMessage.getBody(), factory, null);
        return clazz.cast(DOObject.class.isAssignableFrom(clazz) ? DOFactory.getContextFactory().create(o) : o);
    }

    @Override
    protected void writeInternal(final T t, final HttpOutputMessage outputMessage) throws IOException {
        writer.write(t instanceof DOObject ? ((DOObject) t).getDataObject() : (DataObject) t, outputMessage.getBody());
    }
}
