/*
 * Loads the example application's Spring context over a mock servlet context and sends requests to
 * ExampleController through MockMvc. Each response is compared with exact JSON text, or with XML
 * text it must contain. Objects are bound from form fields, from sido/json or sido/xml bodies, or
 * written through the converter that the Accept header picks. A failure inside a handler reaches
 * the test wrapped in NestedServletException, and assertFails matches the message of its cause. A
 * new context is built before every test, but doObjectFromFormFields also calls the static
 * DOFactory.setDefaultFactory.
 */
package net.sf.elbeto.spring.example;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.sf.elbeto.DataObject;
import net.sf.elbeto.pojo.DOFactory;
import net.sf.elbeto.pojo.DOObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.util.StreamUtils;
import org.springframework.web.context.support.GenericWebApplicationContext;
import org.springframework.web.util.NestedServletException;

/**
 * Runs the example's own context in a DispatcherServlet.
 */
public class ExampleControllerTest {

    /**
     * Used both as request content types and as Accept values.
     */
    private static final String JSON = "sido/json";
    private static final String XML = "sido/xml";
    /**
     * ANN_TAGGED and ANN_XML hold the same Person in the two formats; comparisons are on whole
     * strings, so property order counts.
     */
    private static final String ANN = "{\"example.Person\":{\"name\":\"Ann\"}}";
    private static final String ANN_TAGGED = "{\"example.Person\":{\"name\":\"Ann\",\"tags\":[\"a\",\"b\"]}}";
    private static final String ANN_XML = "<example.Person><name>Ann</name><tags>a</tags><tags>b</tags></example.Person>";

    private MockMvc mvc;

    @Before
    public void startExample() throws IOException {
        // Each test gets a context freshly read from example-context.xml.
        mvc = start(exampleContext());
    }

    /**
     * Read as text rather than loaded directly, so that configurationWithAndWithoutRef can edit
     * the XML before it is parsed.
     */
    private static String exampleContext() throws IOException {
        return StreamUtils.copyToString(new ClassPathResource("example-context.xml").getInputStream(),
                StandardCharsets.UTF_8);
    }

    private static MockMvc start(final String contextXml) {
        GenericWebApplicationContext context = new GenericWebApplicationContext(new MockServletContext());
        // Definitions must be loaded before refresh, which creates the beans; MockMvc then serves
        // the context's controllers and adapters.
        new XmlBeanDefinitionReader(context).loadBeanDefinitions(new ByteArrayResource(contextXml.getBytes(StandardCharsets.UTF_8)));
        context.refresh();
        return MockMvcBuilders.webAppContextSetup(context).build();
    }

    private void assertFails(final String message, final RequestBuilder request) {
        // The assertion is on the cause because the servlet layer wraps the handler's exception.
        NestedServletException e = assertThrows(NestedServletException.class, () -> mvc.perform(request));
        assertThat(e.getCause().getMessage(), containsString(message));
    }

    @Test
    public void configurationWithAndWithoutRef() throws Exception {
        // The regex deletes every id and ref attribute naming exampleFactory, together with its
        // leading space, so the same checks must pass when beans find the factory without a named
        // reference.
        MockMvc withoutRef = start(exampleContext().replaceAll(" (id|ref)=\"exampleFactory\"", ""));
        for (MockMvc m : new MockMvc[] { mvc, withoutRef }) {
            m.perform(get("/object").param("sido:type", "example.Person").param("name", "Ann")).andExpect(content().string(ANN));
            m.perform(get("/pojo").param("name", "Ann")).andExpect(content().string(ANN));
        }
    }

    @Test
    public void dataObjectFromFormFields() throws Exception {
        // The unknown field is absent from the expected output, and the two tags values become one
        // JSON array.
        mvc.perform(get("/object").param("sido:type", "example.Person").param("name", "Ann").param("tags", "a", "b")
                .param("unknown", "x")).andExpect(content().string(ANN_TAGGED));
        // No country is sent, yet FR comes back from the annotation's init, and the text 30 comes
        // back as the number 30.
        mvc.perform(get("/person").param("name", "Ann").param("age", "30"))
                .andExpect(content().string("{\"example.Person\":{\"country\":\"FR\",\"name\":\"Ann\",\"age\":30}}"));
    }

    @Test
    public void dataObjectFromFormFieldsFails() {
        // With no name the annotation's validation fails, listing the missing property; without
        // sido:type, /object has no type; an unknown type name fails with that name in the
        // message.
        assertFails("Cannot validate DataObject person: [name is required]", get("/person"));
        assertFails("Type for DataObject object is required", get("/object"));
        assertFails("nope", get("/object").param("sido:type", "nope"));
    }

    @Test
    public void dataObjectFromBody() throws Exception {
        // The JSON document names its own type, so no sido:type parameter is needed.
        mvc.perform(post("/object").contentType(JSON).content(ANN_TAGGED)).andExpect(content().string(ANN_TAGGED));
        mvc.perform(post("/object").param("sido:type", "example.Person").contentType(XML).content(ANN_XML))
                .andExpect(content().string(ANN_TAGGED));
        // A charset parameter on the content type still selects the XML reading.
        mvc.perform(post("/person").contentType(XML + ";charset=UTF-8").content(ANN_XML)).andExpect(content().string(ANN_TAGGED));
        // The document names a type x, yet the expected failure is validating person.
        assertFails("Cannot validate DataObject person", post("/person").contentType(JSON).content("{\"x\":{}}"));
    }

    @Test
    public void doObjectFromFormFields() throws Exception {
        mvc.perform(get("/pojo").param("name", "Ann")).andExpect(content().string(ANN));
        assertFails("Cannot validate DataObject person", get("/pojo"));

        // The factory handed over creates an anonymous DOObject rather than a Person, so the next
        // request must fail the type check on the handler parameter.
        DOFactory.setDefaultFactory(new DOFactory(DOFactory.getContextFactory().getDataFactory(), true) {
            @Override
            public DOObject create(final DataObject o) {
                return new DOObject(o) {
                };
            }
        });
        assertFails("is not of the expected type " + Person.class.getName(), get("/pojo").param("name", "Ann"));
    }

    @Test
    public void bodiesThroughConverters() throws Exception {
        // The JSON body is read and, because of the Accept header, written back as XML with that
        // content type.
        String xml = mvc.perform(post("/body").contentType(JSON).content(ANN_TAGGED).accept(XML))
                .andExpect(content().contentType(XML)).andReturn().getResponse().getContentAsString();
        assertThat(xml, containsString(ANN_XML));

        // Sending the XML back as a body and asking for JSON gives the original text again.
        mvc.perform(post("/body").contentType(XML).content(xml).accept(JSON)).andExpect(content().string(ANN_TAGGED));
        // A Person returned by /pojo goes through the XML converter too.
        mvc.perform(get("/pojo").param("name", "Ann").accept(XML)).andExpect(content().string(containsString("<name>Ann</name>")));
    }
}
