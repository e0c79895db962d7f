/*
 * Builds small Spring contexts, either from XML using the sido namespace or from ready-made
 * singleton objects, and checks which DataFactory and DOFactory they produce. The factory element
 * must load every listed path, or a pattern of paths, into its own or a referenced factory. The
 * do-factory element and DOFactoryLoader must make a DOFactory the one that
 * DOFactory.getContextFactory returns, following a set lookup order. Two tests use
 * DataFactoryLoader and ResourcePatternComparator directly, without a context.
 */
package net.sf.elbeto.spring;

import static org.hamcrest.CoreMatchers.endsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.elbeto.DataFactory;
import net.sf.elbeto.pojo.DOFactory;
import net.sf.elbeto.support.DataFactories;

import org.junit.Test;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public class SiDOSpringNamespaceTest {

	/**
	 * The test's elements replace %s; the schema locations let the parser validate the sido
	 * elements.
	 */
	private static final String BEANS = "<beans xmlns='http://www.springframework.org/schema/beans'"
			+ " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
			+ " xmlns:context='http://www.springframework.org/schema/context'"
			+ " xmlns:sido='http://elbeto.sf.net/schema/spring' xsi:schemaLocation='"
			+ "http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans.xsd"
			+ " http://www.springframework.org/schema/context http://www.springframework.org/schema/context/spring-context.xsd"
			+ " http://elbeto.sf.net/schema/spring http://elbeto.sf.net/schema/spring/sido-spring.xsd'>"
			+ "<context:annotation-config/>%s</beans>";

	/**
	 * assertAllTypes needs one.A, two.B and ten.C from these two paths together.
	 */
	private static final String PATHS = "<sido:path>classpath:schemas/one.xml</sido:path>"
			+ "<sido:path>classpath:schemas/schema-*.xml</sido:path>";

	/**
	 * Having no id, this bean gets a generated name, so two copies can be defined without
	 * clashing.
	 */
	private static final String DATA_FACTORY = "<bean class='net.sf.elbeto.support.DataFactories' factory-method='typedFactory'/>";

	private static GenericXmlApplicationContext context(final String beans) {
		GenericXmlApplicationContext context = new GenericXmlApplicationContext();
		// With overriding off, two definitions with the same name fail instead of one silently
		// replacing the other.
		context.setAllowBeanDefinitionOverriding(false);
		context.load(new ByteArrayResource(String.format(BEANS, beans).getBytes()));
		context.refresh();
		return context;
	}

	private static GenericApplicationContext contextWith(final Object... beans) {
		GenericApplicationContext context = new GenericApplicationContext();
		// Objects are registered as singletons without definitions, so loaders find them only by
		// type.
		for (Object bean : beans) {
			context.getBeanFactory().registerSingleton("bean" + bean.hashCode(), bean);
		}
		context.refresh();
		return context;
	}

	private static void assertAllTypes(final DataFactory factory) {
		for (String type : new String[] { "one.A", "two.B", "ten.C" }) {
			assertNotNull(factory.getMandatoryType(type));
		}
	}

	@Test
	public void factoryElementLoadsEveryPathIntoTheFactory() {
		// A factory element without an id is registered as sidoDataFactory.
		assertAllTypes(context("<sido:factory>" + PATHS + "</sido:factory>").getBean("sidoDataFactory", DataFactory.class));

		// The added id names the data factory bean mine, and ref makes the element load its paths
		// into that bean.
		GenericXmlApplicationContext withRef = context(DATA_FACTORY.replace("<bean", "<bean id='mine'")
				+ "<sido:factory ref='mine'>" + PATHS + "</sido:factory>");
		assertAllTypes(withRef.getBean("mine", DataFactory.class));

		// Each of the two elements gets only its own path.
		GenericXmlApplicationContext two = context("<sido:factory id='a'><sido:path>classpath:schemas/one.xml</sido:path></sido:factory>"
				+ "<sido:factory id='b'><sido:path>classpath:schemas/schema-2.xml</sido:path></sido:factory>");
		assertNotNull(two.getBean("a", DataFactory.class).getMandatoryType("one.A"));
		assertNotNull(two.getBean("b", DataFactory.class).getMandatoryType("two.B"));
	}

	@Test
	public void doFactoryElementMakesItsFactoryTheDefault() {
		GenericXmlApplicationContext context = context("<sido:factory id='f'/><sido:do-factory id='d' ref='f'/>");
		// The do-factory's bean becomes the context factory, and it wraps the referenced data
		// factory.
		assertSame(context.getBean("d"), DOFactory.getContextFactory());
		assertSame(context.getBean("f"), DOFactory.getContextFactory().getDataFactory());

		context = context("<sido:factory id='f'/><sido:do-factory id='d' ref='f'/><sido:do-factory id='e' ref='f'/>");
		// When two do-factory elements exist, the last one wins.
		assertSame(context.getBean("e"), DOFactory.getContextFactory());

		context = context("<sido:do-factory/>");
		// Without an id, the bean is named sidoDOFactory.
		assertSame(context.getBean("sidoDOFactory"), DOFactory.getContextFactory());
	}

	@Test
	public void loaderBeanUsesTheSingleDataFactoryOfTheContext() {
		String loader = "<bean class='net.sf.elbeto.spring.DOFactoryLoader'/>";
		GenericXmlApplicationContext context = context(DATA_FACTORY + loader);
		// A loader with no properties takes the context's single DataFactory.
		assertSame(context.getBean(DataFactory.class), DOFactory.getContextFactory().getDataFactory());

		BeanCreationException e = assertThrows(BeanCreationException.class, () -> context(DATA_FACTORY + DATA_FACTORY + loader));
		// Two DataFactory beans make the loader fail, with a message ending in the count found.
		assertThat(e.getMostSpecificCause().getMessage(), endsWith(": 2"));
	}

	@Test
	public void loaderLookupOrder() {
		DOFactory property = new DOFactory(DataFactories.typedFactory(), true);
		DOFactory bean = new DOFactory(DataFactories.typedFactory(), true);
		DataFactory dataFactory = DataFactories.typedFactory();
		DOFactoryLoader loader = new DOFactoryLoader(contextWith(bean, dataFactory));

		// The defaultDOFactory property wins over a DOFactory bean in the context.
		loader.setDefaultDOFactory(property);
		loader.load();
		assertSame(property, DOFactory.getContextFactory());

		loader.setDefaultDOFactory(null);
		// With the property cleared, the DOFactory bean is used.
		loader.load();
		assertSame(bean, DOFactory.getContextFactory());

		DataFactory dataFactoryProperty = DataFactories.typedFactory();
		loader = new DOFactoryLoader(contextWith(dataFactory));
		// The defaultDataFactory property wins over a DataFactory bean.
		loader.setDefaultDataFactory(dataFactoryProperty);
		loader.load();
		assertSame(dataFactoryProperty, DOFactory.getContextFactory().getDataFactory());

		// Even an empty context gives a context factory with a data factory.
		new DOFactoryLoader(contextWith()).load();
		assertNotNull(DOFactory.getContextFactory().getDataFactory());
	}

	@Test
	public void pathsAreSplitOnCommasSemicolonsAndWhiteSpace() throws IOException {
		DataFactoryLoader loader = new DataFactoryLoader(contextWith());
		// Commas, semicolons, new lines and tabs all separate the paths.
		loader.setPaths("classpath:schemas/one.xml,classpath:schemas/schema-2.xml;\n\tclasspath:schemas/schema-10.xml");
		List<String> read = new ArrayList<String>();
		// The reader only records file names, with directories stripped, so no schema is parsed.
		loader.setReader((urls, factory) -> urls.forEach((URL url) -> read.add(url.getPath().replaceAll(".*/", ""))));

		assertNotNull(loader.load());
		// The paths are read in the order given.
		assertEquals(Arrays.asList("one.xml", "schema-2.xml", "schema-10.xml"), read);
	}

	@Test
	public void comparatorOrdersResourcesByTheirNumber() {
		ResourcePatternComparator<Long> comparator = new ResourcePatternComparator<Long>();
		// The MessageFormat pattern parses the number out of a file name, so 2 sorts before 10
		// even though schema-10 comes first as text.
		comparator.setPattern("schema-{0,number,integer}.xml");
		Resource two = new FileSystemResource("schema-2.xml");
		Resource ten = new FileSystemResource("schema-10.xml");
		List<Resource> resources = Arrays.asList(ten, two);

		resources.sort(comparator);
		assertEquals(Arrays.asList(two, ten), resources);

		comparator.setAscending(false);
		resources.sort(comparator);
		assertEquals(Arrays.asList(ten, two), resources);

		// A name that does not match the pattern is rejected.
		assertThrows(IllegalArgumentException.class, () -> comparator.compare(new FileSystemResource("other.xml"), two));
	}
}
